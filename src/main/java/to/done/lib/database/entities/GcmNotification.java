/*
 * Maps stored push messages to the gcm_notification table through OrmLite, with getters and
 * setters for everything except the id.
 */
package to.done.lib.database.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A received push message, kept for the promotions list. createdAt is in epoch milliseconds.
 */
@DatabaseTable(tableName = "gcm_notification")
public class GcmNotification {

	/**
	 * Generated by the database, so it stays null until the row is created.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * A boxed Long, so it is null if never set.
	 */
	@DatabaseField(columnName = "created_at")
	private Long createdAt;

	@DatabaseField(columnName = "photo_url")
	private String photoUrl;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "msg")
	private String msg;

	public Long getCreatedAt() {
		return createdAt;
	}

	public Long getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
