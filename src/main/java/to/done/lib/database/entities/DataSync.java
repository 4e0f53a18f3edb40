/*
 * Maps the data_sync table for OrmLite: an outlet id and a nullable last-sync time per row.
 */
package to.done.lib.database.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per outlet, made when the outlets are saved. last_product_sync holds the epoch
 * milliseconds of the last menu download and stays null until then.
 */
@DatabaseTable(tableName = "data_sync")
public class DataSync {

	/**
	 * Generated on insert, so rows are not keyed by outlet.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField(columnName = "outlet_id")
	private Long outletId;

	@DatabaseField(columnName = "last_product_sync")
	private Long lastProductSync;

	public void setOutletId(Long outletId) {
		this.outletId = outletId;
	}
}
