/*
 * Holds one category as read from JSON through Gson keys and as stored in the category table
 * through ORMLite columns, with plain getters and setters and no logic of its own. The two
 * mappings overlap without matching. posName travels in JSON only. fromTime, toTime and outletId
 * are columns with no explicit JSON key. products lives in neither, so only setProducts fills it.
 */
package to.done.lib.database.entities.products;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so a whole category can pass through Java serialization; transient fields such as
 * products are dropped on that path and come back null.
 */
@DatabaseTable(tableName = "category")
public class Category implements Serializable {
    @SerializedName("company_id")
    @DatabaseField(columnName = "company_id")
    private Long companyId;
    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private String createdAt;
    @SerializedName("description")
    @DatabaseField(columnName = "description")
    private String description;
    @SerializedName("display")
    @DatabaseField(columnName = "display")
    private String display;
    /**
     * Primary key column, named after the field because no columnName is given.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private Long id;
    @SerializedName("modified_at")
    @DatabaseField(columnName = "modified_at")
    private String modifiedAt;
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    @SerializedName("parent_category_id")
    @DatabaseField(columnName = "parent_category_id")
    private Long parentCategoryId;
    @SerializedName("photo_url")
    @DatabaseField(columnName = "photo_url")
    private String photoUrl;
    /**
     * JSON only: with no column, a Category loaded from the table has posName null until
     * setPosName.
     */
    @SerializedName("pos_name")
    private String posName;
    @SerializedName("row_status")
    @DatabaseField(columnName = "row_status")
    private String rowStatus;
    /**
     * Field initializers run in the no-argument constructor that Gson uses, so a payload without
     * selection_min or selection_max keeps 0 and -1 here, while an explicit JSON null replaces
     * them with null.
     */
    @SerializedName("selection_min")
    @DatabaseField(columnName = "selection_min")
    private Long selectionMin = 0L;
    @SerializedName("selection_max")
    @DatabaseField(columnName = "selection_max")
    private Long selectionMax = -1L;
    @SerializedName("sr")
    @DatabaseField(columnName = "sr")
    private Integer sr;
    /**
     * Transient, so Java serialization and default Gson skip it. It reaches the object only from
     * its column or setOutletId, and as a primitive long it is 0 otherwise.
     */
    @DatabaseField(columnName = "outlet_id")
    private transient long outletId;
    @DatabaseField(columnName = "from_time")
    private String fromTime;
    @DatabaseField(columnName = "to_time")
    private String toTime;

    /**
     * Not a column and transient, so it is absent from the table, JSON and Java serialization
     * alike; it stays null until setProducts.
     */
    private transient List<Product> products;

    public Long getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplay() {
        return display;
    }

    public String getFromTime() {
        return fromTime;
    }

    public Long getId() {
        return id;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getName() {
        return name;
    }

    public long getOutletId() {
        return outletId;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPosName() {
        return posName;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getRowStatus() {
        return rowStatus;
    }

    public Long getSelectionMax() {
        return selectionMax;
    }

    public Long getSelectionMin() {
        return selectionMin;
    }

    public Integer getSr() {
        return sr;
    }

    public String getToTime() {
        return toTime;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutletId(long outletId) {
        this.outletId = outletId;
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setRowStatus(String rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setSelectionMax(Long selectionMax) {
        this.selectionMax = selectionMax;
    }

    public void setSelectionMin(Long selectionMin) {
        this.selectionMin = selectionMin;
    }

    public void setSr(Integer sr) {
        this.sr = sr;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
