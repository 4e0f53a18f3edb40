/*
 * Gson reads these seven keys and OrmLite stores them in outlet_product_mapping; the class has no
 * getters or setters.
 */
package to.done.lib.database.entities.outlet;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product as an outlet sells it, with the outlet's price. Its id is the outlet_product_id the
 * cart and the orders use. A row with a parent_outlet_product_id is a customization option of
 * that parent; default_selected = 1 marks the option chosen by default.
 */
@DatabaseTable(tableName = "outlet_product_mapping")
public class OutletProductMapping {

	/**
	 * Primary key, taken from the JSON id.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private Long id;

	/**
	 * Indexed to speed up lookups by product id.
	 */
	@SerializedName("product_id")
	@DatabaseField(columnName = "product_id", index = true)
	private Long productId;

	/**
	 * Indexed to speed up finding a parent's options; null on a row that is not an option.
	 */
	@SerializedName("parent_outlet_product_id")
	@DatabaseField(columnName = "parent_outlet_product_id", index = true)
	private Long parentOutletProductId;

	@SerializedName("outlet_id")
	@DatabaseField(columnName = "outlet_id")
	private Long outletId;

	@SerializedName("sort_no")
	@DatabaseField(columnName = "sort_no")
	private Long sortNo;

	/**
	 * Boxed, so it is null if the JSON omits price.
	 */
	@SerializedName("price")
	@DatabaseField(columnName = "price")
	private Double price;

	/**
	 * Null or any value other than 1 means the option is not chosen by default.
	 */
	@SerializedName("default_selected")
	@DatabaseField(columnName = "default_selected")
	private Integer defaultSelected;
}
