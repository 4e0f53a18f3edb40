/*
 * Carries one area record that Gson parses from JSON. It holds ids for area, city, company,
 * country, state and subarea, plus the area and subarea names. The class carries the ORMLite table
 * name "area", but its fields carry only Gson names. toString returns just the subarea name, so
 * any code that prints the object shows that name.
 */
package to.done.lib.database.entities.areas;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "area")
public class SolrArea {

	@SerializedName("id")
	private long id;
	
	/**
	 * The area id is a String, while every other id here is a primitive long that stays 0 when its
	 * key is absent.
	 */
	@SerializedName("area_id")
	private String areaId;
	
	@SerializedName("area_name")
	private String areaName;
	
	@SerializedName("city_id")
	private long cityId;
	
	@SerializedName("company_id")
	private long companyId;
	
	@SerializedName("country_id")
	private long countryId;
	
	@SerializedName("state_id")
	private long stateId;
	
	@SerializedName("subarea_id")
	private long subareaId;
	
	@SerializedName("subarea_name")
	private String subareaName;

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public long getCityId() {
		return cityId;
	}

	public long getCompanyId() {
		return companyId;
	}

	public long getCountryId() {
		return countryId;
	}

	public long getId() {
		return id;
	}

	public long getStateId() {
		return stateId;
	}

	public long getSubareaId() {
		return subareaId;
	}

	public String getSubareaName() {
		return subareaName;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setStateId(long stateId) {
		this.stateId = stateId;
	}

	public void setSubareaId(long subareaId) {
		this.subareaId = subareaId;
	}

	public void setSubareaName(String subareaName) {
		this.subareaName = subareaName;
	}
	
	/**
	 * Returns subareaName as it is, so the result is null when the JSON had no "subarea_name".
	 */
	@Override
	public String toString() {
		return subareaName;
	}
}
