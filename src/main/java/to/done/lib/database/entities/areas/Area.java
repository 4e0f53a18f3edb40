/*
 * OrmLite maps this class to the area table, and Gson reads it from JSON; only id and area_name
 * come from the JSON.
 */
package to.done.lib.database.entities.areas;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An area an outlet delivers to. The outlet id is not in the JSON; it is stamped on each row when
 * the outlet's areas are saved.
 */
@DatabaseTable(tableName = "area")
public class Area {

	/**
	 * Primary key, taken from the JSON id.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private Long id;

	@SerializedName("area_name")
	@DatabaseField(columnName = "area_name")
	private String areaName;

	/**
	 * A primitive, so it is 0 until setOutletId runs; the id and area_name keys never fill it.
	 */
	@DatabaseField(columnName = "outlet_id")
	private long outletId;

	public String getAreaName() {
		return areaName;
	}

	public Long getId() {
		return id;
	}

	public void setOutletId(long outletId) {
		this.outletId = outletId;
	}
}
