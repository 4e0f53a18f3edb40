/*
 * Gson reads a product attribute from JSON, and OrmLite stores it in product_attribute.
 * productCount is kept only in memory. Setters cover the fields a caller may fill by hand; display
 * type, photo and sr have none.
 */
package to.done.lib.database.entities.products;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product attribute (veg, spicy, ...) of an attribute group. display_type tells how the product
 * cell and the filter show it (see DBManager.FILTER_TEXT and the two constants after it).
 */
@DatabaseTable(tableName = "product_attribute")
public class ProductAttribute {
    /**
     * Primary key, taken from the JSON id.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private Long id;
    /**
     * Both timestamps stay as the JSON text; nothing here parses them.
     */
    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private String createdAt;
    @SerializedName("modified_at")
    @DatabaseField(columnName = "modified_at")
    private String modifiedAt;
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    @SerializedName("value_type")
    @DatabaseField(columnName = "value_type")
    private String valueType;
    /**
     * Holds a ProductAttributeGroup id.
     */
    @SerializedName("product_attribute_group_id")
    @DatabaseField(columnName = "product_attribute_group_id")
    private Long productAttributeGroupId;
    @SerializedName("photo_url")
    @DatabaseField(columnName = "photo_url")
    private String photoUrl;
    /**
     * Stored as sent; no getter reads it here.
     */
    @SerializedName("sr")
    @DatabaseField(columnName = "sr")
    private Integer sr;
    /**
     * Boxed, so getDisplayType returns null when the JSON lacks display_type.
     */
    @SerializedName("display_type")
    @DatabaseField(columnName = "display_type")
    private Integer displayType;
    /**
     * Neither stored nor serialized; only ProductAttributeMapper fills it from products_count.
     */
    private transient int productCount;

    public Integer getDisplayType() {
        return displayType;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getProductAttributeGroupId() {
        return productAttributeGroupId;
    }

    /**
     * 0 until setProductCount runs, and lost when the row is loaded again from the table.
     */
    public int getProductCount() {
        return productCount;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The key is not generated, so an attribute built by hand needs setId before it is stored.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductAttributeGroupId(Long productAttributeGroupId) {
        this.productAttributeGroupId = productAttributeGroupId;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
