/*
 * OrmLite stores pairs of product and category ids, read by Gson from JSON, under a generated
 * local key.
 */
package to.done.lib.database.entities.products;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Each row puts one product in one category; customization options are products in the
 * customization categories.
 */
@DatabaseTable(tableName = "product_category_mapping")
public class ProductCategoryMapping {
    /**
     * A local key generated on insert; rows are found by their two ids.
     */
    @DatabaseField(generatedId = true)
    private Long id;
    /**
     * Both id columns are indexed, so lookups by product or by category avoid a full table scan.
     */
    @SerializedName("product_id")
    @DatabaseField(columnName = "product_id", index = true)
    private Long productId;
    @SerializedName("category_id")
    @DatabaseField(columnName = "category_id", index = true)
    private Long categoryId;
}
