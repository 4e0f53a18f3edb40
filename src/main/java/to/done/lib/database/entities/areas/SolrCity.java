/*
 * Gson and OrmLite both map city_id and city_name; toString supplies the display text.
 */
package to.done.lib.database.entities.areas;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city of the company, read from the Solr search reply and kept in the city table.
 */
@DatabaseTable(tableName = "city")
public class SolrCity {

	/**
	 * Primary key. The city id is also the filter of the company's subarea search.
	 */
	@SerializedName("city_id")
	@DatabaseField(id = true, columnName = "city_id")
	private long cityId;

	@SerializedName("city_name")
	@DatabaseField(columnName = "city_name")
	private String cityName;

	public long getCityId() {
		return cityId;
	}

	/**
	 * A city built here has cityId 0 and only this name, as the prompt row does.
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * The text shown for this object is the city name alone.
	 */
	@Override
	public String toString() {
		// Null when no name was set.
		return cityName;
	}
}
