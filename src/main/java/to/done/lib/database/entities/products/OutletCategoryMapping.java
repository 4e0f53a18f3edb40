/*
 * Links one outlet to one category as a row of the outlet_category_mapping table, parsed from JSON
 * under the same snake_case names it stores as columns. Both the outlet and category id columns
 * are indexed, so rows can be looked up by either side without scanning the whole table.
 */
package to.done.lib.database.entities.products;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "outlet_category_mapping")
public class OutletCategoryMapping {
    @SerializedName("category_id")
    @DatabaseField(columnName = "category_id", index = true)
    private Long categoryId;
    @SerializedName("client_platform")
    @DatabaseField(columnName = "client_platform")
    private String clientPlatform;
    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private String createdAt;
    /**
     * Primary key of the mapping row itself, separate from the outlet and category ids it joins.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private Long id;
    @SerializedName("modified_at")
    @DatabaseField(columnName = "modified_at")
    private String modifiedAt;
    @SerializedName("outlet_id")
    @DatabaseField(columnName = "outlet_id", index = true)
    private Long outletId;
    @SerializedName("row_status")
    @DatabaseField(columnName = "row_status")
    private String rowStatus;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getClientPlatform() {
        return clientPlatform;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public Long getOutletId() {
        return outletId;
    }

    public String getRowStatus() {
        return rowStatus;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setClientPlatform(String clientPlatform) {
        this.clientPlatform = clientPlatform;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setOutletId(Long outletId) {
        this.outletId = outletId;
    }

    public void setRowStatus(String rowStatus) {
        this.rowStatus = rowStatus;
    }
}
