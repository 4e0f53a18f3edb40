/*
 * OrmLite stores pairs of product and attribute ids, read by Gson from JSON, under a generated
 * local key.
 */
package to.done.lib.database.entities.products;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Each row gives one product one attribute.
 */
@DatabaseTable(tableName = "product_attribute_mapping")
public class ProductAttributeMapping {
    /**
     * A local key generated on insert; rows are found by their two ids.
     */
    @DatabaseField(generatedId = true)
    private Long id;
    /**
     * Both id columns are indexed to speed up lookups from either side.
     */
    @SerializedName("product_id")
    @DatabaseField(columnName = "product_id", index = true)
    private Long productId;
    @SerializedName("product_attribute_id")
    @DatabaseField(columnName = "product_attribute_id", index = true)
    private Long productAttributeId;
}
