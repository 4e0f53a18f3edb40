/*
 * Models one orderable product in three layers. Fields with @DatabaseField form the product table
 * row. Fields with only a Gson key arrive from JSON but are never stored. Transient fields hold
 * run-time state that callers set, such as default values, a selected flag, a customization count,
 * a sort number and a price with customizations. Getters and setters carry no logic. The one rule
 * lives in equals, which treats two products as the same when their outletProductId matches and
 * their customization lists carry the same outlet product ids.
 */
package to.done.lib.database.entities.products;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import to.done.lib.database.tos.Customization;

@DatabaseTable(tableName = "product")
public class Product implements Serializable {

    /**
     * JSON only, like comments, commentsAllowed, posName and sr below: none has a column, so all
     * are null on a Product loaded from the table.
     */
    @SerializedName("category_id")
    private Long categoryId;
    @SerializedName("code")
    @DatabaseField(columnName = "code")
    private String code;
    @SerializedName("comments")
    private String comments;
    @SerializedName("comments_allowed")
    private Integer commentsAllowed;
    @SerializedName("company_id")
    @DatabaseField(columnName = "company_id")
    private Long companyId;
    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private String createdAt;
    /**
     * Primitive int, so a new Product, or one parsed from JSON without current_stock, holds 0
     * rather than null.
     */
    @SerializedName("current_stock")
    @DatabaseField(columnName = "current_stock")
    private int currentStock;
    @SerializedName("description")
    @DatabaseField(columnName = "description")
    private String description;
    /**
     * Primary key of the product table; equals ignores it and compares outletProductId instead.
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
    /**
     * A stored column, unlike outletProductId below.
     */
    @SerializedName("outlet_id")
    @DatabaseField(columnName = "outlet_id")
    private Long outletId;
    /**
     * Lives in JSON only. A Product loaded from the table has it null until setOutletProductId, and
     * equals then finds it equal to no other product.
     */
    @SerializedName("outlet_product_id")
    private Long outletProductId;
    @SerializedName("photo_url")
    @DatabaseField(columnName = "photo_url")
    private String photoUrl;
    @SerializedName("pos_name")
    private String posName;
    /**
     * Boxed, so a payload without price leaves it null rather than 0.
     */
    @SerializedName("price")
    @DatabaseField(columnName = "price")
    private Double price;
    @SerializedName("row_status")
    @DatabaseField(columnName = "row_status")
    private String rowStatus;
    @SerializedName("sr")
    private Integer sr;

    /**
     * Starts as an empty list so that equals can call size() on a freshly built Product; Gson
     * replaces it with the parsed list when the customization key is present.
     */
    @SerializedName("customization")
    private List<Customization> customizations = new ArrayList<>();

    /**
     * Neither transient nor annotated, so Java serialization keeps it and Gson reads and writes it
     * under the key shownInList.
     */
    private boolean shownInList;
    /**
     * Each transient field from here on is skipped by Java serialization and default Gson, so
     * after either round trip it is back to null or false and must be set again through its
     * setter.
     */
    private transient List<ProductAttribute> productAttributes;
    private transient Long defaultSelected;
    private transient String defaultName;
    private transient String defaultDescription;
    private transient Double defaultPrice;
    private transient Long defaultProductId;
    private transient Long defaultOutletProductId;
    private transient Long defaultParentOutletProductId;
    /**
     * Carries a Gson key but is transient, so default Gson leaves it out and it is filled only
     * through setParentOutletProductId.
     */
    @SerializedName("parent_outlet_product_id")
    private transient Long parentOutletProductId;
    private transient List<Category> customizationscategoryList;
    private transient boolean selected;
    private transient Integer custCount;
    private transient Long sortNo;
    private transient Double priceWithCustomization;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCode() {
        return code;
    }

    public String getComments() {
        return comments;
    }

    public Integer getCommentsAllowed() {
        return commentsAllowed;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getCurrentStock() {
        return currentStock;
    }

    public Integer getCustCount() {
        return custCount;
    }

    public List<Customization> getCustomizations() {
        return customizations;
    }

    public List<Category> getCustomizationscategoryList() {
        return customizationscategoryList;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public Long getDefaultOutletProductId() {
        return defaultOutletProductId;
    }

    public Long getDefaultParentOutletProductId() {
        return defaultParentOutletProductId;
    }

    public Double getDefaultPrice() {
        return defaultPrice;
    }

    public Long getDefaultProductId() {
        return defaultProductId;
    }

    public Long getDefaultSelected() {
        return defaultSelected;
    }

    public String getDescription() {
        return description;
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

    public Long getOutletId() {
        return outletId;
    }

    public Long getOutletProductId() {
        return outletProductId;
    }

    public Long getParentOutletProductId() {
        return parentOutletProductId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPosName() {
        return posName;
    }

    public Double getPrice() {
        return price;
    }

    public Double getPriceWithCustomization() {
        return priceWithCustomization;
    }

    public List<ProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public String getRowStatus() {
        return rowStatus;
    }

    public Long getSortNo() {
        return sortNo;
    }

    public Integer getSr() {
        return sr;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShownInList() {
        return shownInList;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCommentsAllowed(Integer commentsAllowed) {
        this.commentsAllowed = commentsAllowed;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrentStock(int currentStock) {
        this.currentStock = currentStock;
    }

    public void setCustCount(Integer custCount) {
        this.custCount = custCount;
    }

    public void setCustomizations(List<Customization> customizations) {
        this.customizations = customizations;
    }

    public void setCustomizationscategoryList(List<Category> customizationscategoryList) {
        this.customizationscategoryList = customizationscategoryList;
    }

    public void setDefaultDescription(String defaultDescription) {
        this.defaultDescription = defaultDescription;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public void setDefaultOutletProductId(Long defaultOutletProductId) {
        this.defaultOutletProductId = defaultOutletProductId;
    }

    public void setDefaultParentOutletProductId(Long defaultParentOutletProductId) {
        this.defaultParentOutletProductId = defaultParentOutletProductId;
    }

    public void setDefaultPrice(Double defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public void setDefaultProductId(Long defaultProductId) {
        this.defaultProductId = defaultProductId;
    }

    public void setDefaultSelected(Long defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setOutletId(Long outletId) {
        this.outletId = outletId;
    }

    public void setOutletProductId(Long outletProductId) {
        this.outletProductId = outletProductId;
    }

    public void setParentOutletProductId(Long parentOutletProductId) {
        this.parentOutletProductId = parentOutletProductId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceWithCustomization(Double priceWithCustomization) {
        this.priceWithCustomization = priceWithCustomization;
    }

    public void setProductAttributes(List<ProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }

    public void setRowStatus(String rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShownInList(boolean shownInList) {
        this.shownInList = shownInList;
    }

    public void setSortNo(Long sortNo) {
        this.sortNo = sortNo;
    }

    public void setSr(Integer sr) {
        this.sr = sr;
    }

    // Equal when the outlet product ids match and the customizations pair up by outlet product id
    @Override
    public boolean equals(Object obj) {
        // A product with a null outletProductId still equals itself through this reference check,
        // even though the id test below would reject it.
        if (this == obj) {
            return true;
        }
        // A subclass instance passes this test and is compared on the same fields.
        if (!(obj instanceof Product)) {
            return false;
        }
        if (obj == null) {
            return false;
        }

        Product product = (Product) obj;
        // A null outletProductId on either side gives false. Products whose customization lists
        // differ in size are never equal.
        if (outletProductId != null && outletProductId.equals(product.outletProductId) && getCustomizations().size() == product.getCustomizations().size()) {
            // counters counts every pair, one customization from each list, whose outlet product
            // ids match. Example: [5, 7] against [7, 5] gives 5-7 no, 5-5 yes, 7-7 yes, 7-5 no, so
            // counters ends at 2. Each repeated id adds one match per partner it meets.
            int counters = 0;
            for(Customization customization : getCustomizations()){
                for(Customization customization1 : product.getCustomizations()){
                    // longValue() compares the numbers; == on two boxed Long objects would compare
                    // references and could fail for equal values.
                    if(customization.getOutletProductId().longValue()==customization1.getOutletProductId().longValue()){
                        counters++;
                    }
                }
            }
            // The sizes are already equal here, so the ternary yields that common size n and the
            // test asks for exactly n matching pairs: 2 in the example above, so those products
            // are equal. Two empty lists give 0 == 0, so matching outletProductId values alone
            // then make the products equal.
            if (counters == (getCustomizations().size()>product.getCustomizations().size()?getCustomizations().size():product.getCustomizations().size())) {
                return true;
            }else {
                return false;
            }
        } else {
            return false;
        }
    }
}
