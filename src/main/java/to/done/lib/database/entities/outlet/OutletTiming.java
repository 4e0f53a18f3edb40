/*
 * Maps one opening-hours row of an outlet, linked by outletId, to JSON through Gson and to the
 * ORMLite table "outlet_timing", keyed by id. The day of week, open time, close time and duration
 * are kept as the strings that were received. No parsing or comparison of those times happens in
 * this class, and each accessor just reads or writes one field.
 */
package to.done.lib.database.entities.outlet;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "outlet_timing")
public class OutletTiming {

	@DatabaseField(id = true)
	@SerializedName("id")
	private Long id;
	
	@DatabaseField(columnName = "created_at")
	@SerializedName("created_at")
	private String createdAt;

	@DatabaseField(columnName = "modified_at")
	@SerializedName("modified_at")
	private String modifiedAt;
	
	@DatabaseField(columnName = "row_status")
	@SerializedName("row_status")
	private String rowStatus;
	
	/**
	 * Outlet keeps its timings in a transient list with no column, so in storage the link between
	 * the two exists only through this column.
	 */
	@DatabaseField(columnName = "outlet_id")
	@SerializedName("outlet_id")
	private Long outletId;
	
	/**
	 * The JSON key "outlet_message" and the column "outlet_msg" differ, so incoming JSON and
	 * stored rows each depend on their own annotation when this field changes.
	 */
	@DatabaseField(columnName = "outlet_msg")
	@SerializedName("outlet_message")
	private String outletMessage;
	
	/**
	 * The day is a String with no format enforced here, so any matching against the current day
	 * must use whatever form the server sends.
	 */
	@DatabaseField(columnName = "day_of_week")
	@SerializedName("day_of_week")
	private String dayOfWeek;
	
	@DatabaseField(columnName = "duration")
	@SerializedName("duration")
	private String duration;
	
	/**
	 * The open and close times are raw strings, so a range that passes midnight or uses an odd
	 * format is not checked by this class.
	 */
	@DatabaseField(columnName = "open_time")
	@SerializedName("open_time")
	private String openTime;
	
	@DatabaseField(columnName = "close_time")
	@SerializedName("close_time")
	private String closeTime;
	
	/**
	 * Primitive int, so JSON lacking "show_menu" leaves 0; no other value is given any meaning
	 * here.
	 */
	@DatabaseField(columnName = "show_menu")
	@SerializedName("show_menu")
	private int showMenu;

	public String getCloseTime() {
		return closeTime;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public String getDuration() {
		return duration;
	}

	public Long getId() {
		return id;
	}

	public String getModifiedAt() {
		return modifiedAt;
	}

	public String getOpenTime() {
		return openTime;
	}

	public Long getOutletId() {
		return outletId;
	}

	public String getOutletMessage() {
		return outletMessage;
	}

	public String getRowStatus() {
		return rowStatus;
	}

	public int getShowMenu() {
		return showMenu;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setModifiedAt(String modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setOutletId(Long outletId) {
		this.outletId = outletId;
	}

	public void setOutletMessage(String outletMessage) {
		this.outletMessage = outletMessage;
	}

	public void setRowStatus(String rowStatus) {
		this.rowStatus = rowStatus;
	}

	public void setShowMenu(int showMenu) {
		this.showMenu = showMenu;
	}
}
