/*
 * Gson reads id, subarea_name and area_id from JSON, and OrmLite stores them in the subarea table
 * with an outlet id set afterwards. toString gives the name for display.
 */
package to.done.lib.database.entities.areas;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A locality inside an area. Like Area, the outlet id is stamped on each row when saved.
 */
@DatabaseTable(tableName = "subarea")
public class Subarea {

	/**
	 * Primary key, taken from the JSON id.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private Long id;

	@SerializedName("subarea_name")
	@DatabaseField(columnName = "subarea_name")
	private String subareaName;

	/**
	 * A boxed Long, so it is null when the JSON has no area_id.
	 */
	@SerializedName("area_id")
	@DatabaseField(columnName = "area_id")
	private Long areaId;

	/**
	 * A primitive, so it is 0 until setOutletId runs.
	 */
	@DatabaseField(columnName = "outlet_id")
	private long outletId;

	public Long getAreaId() {
		return areaId;
	}

	public Long getId() {
		return id;
	}

	public String getSubareaName() {
		return subareaName;
	}

	public void setOutletId(long outletId) {
		this.outletId = outletId;
	}

	/**
	 * Besides JSON, the only way to set the name, as for a prompt row.
	 */
	public void setSubareaName(String subareaName) {
		this.subareaName = subareaName;
	}

	/**
	 * The text shown for this object is the subarea name alone.
	 */
	@Override
	public String toString() {
		// Null if neither the JSON nor setSubareaName supplied a name.
		return subareaName;
	}
}
