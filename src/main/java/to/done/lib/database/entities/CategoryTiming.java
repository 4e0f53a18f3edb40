/*
 * Holds one timing record that Gson reads from JSON: a numeric id plus start and end times kept as
 * strings, each reached through a plain getter and setter.
 */
package to.done.lib.database.entities;

import com.google.gson.annotations.SerializedName;

public class CategoryTiming {

	@SerializedName("id")
	private long id;
	
	/**
	 * Gson fills this field from the "from_time" key, while the field and its accessors are
	 * spelled formTime, so the annotation is what ties them to the JSON.
	 */
	@SerializedName("from_time")
	private String formTime;
	
	@SerializedName("to_time")
	private String toTime;

	public String getFormTime() {
		return formTime;
	}

	public long getId() {
		return id;
	}

	public String getToTime() {
		return toTime;
	}

	public void setFormTime(String formTime) {
		this.formTime = formTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
}
