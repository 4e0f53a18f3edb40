/*
 * Gson and OrmLite map id and display_text; only the text has a getter.
 */
package to.done.lib.database.entities.order;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One order status the server knows (pending, accepted, dispatched, rejected, ...). Orders refer to
 * it by order_status_id; the display text is what the order lists show.
 */
@DatabaseTable(tableName = "order_status")
public class OrderStatus {

	/**
	 * Primary key, taken from the JSON id.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private Long id;

	/**
	 * Null when the JSON had no display_text.
	 */
	@SerializedName("display_text")
	@DatabaseField(columnName = "display_text")
	private String displayText;

	public String getDisplayText() {
		return displayText;
	}
}
