/*
 * Gson request body asking for one outlet's menu: the outlet id plus one last-updated timestamp
 * per menu table (outlet, outlet type, categories, products, attribute groups, attributes, and the
 * mappings between outlets, categories, products and attributes). The constructor sets all ten
 * timestamps to 0 and there is no setter, so each request built here sends every one of them as 0.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

public class OutletMenuRequest {

    /**
     * A boxed Long, so a null outletId would be left out of the JSON under Gson defaults.
     */
    @SerializedName(value = "outlet_id")
    private Long outletId;

    @SerializedName(value = "outlet_last_updated_timestamp")
    private Long outletLastUpdatedTimestamp;

    @SerializedName(value = "ot_last_updated_timestamp")
    private Long outletTypeLastUpdatedTimestamp;

    @SerializedName(value = "categories_last_updated_timestamp")
    private Long categoriesLastUpdatedTimestamp;

    @SerializedName(value = "ocm_last_updated_timestamp")
    private Long outletCategoryMappingLastUpdatedTimestamp;

    @SerializedName(value = "products_last_updated_timestamp")
    private Long productsLastUpdatedTimestamp;

    @SerializedName(value = "pcm_last_updated_timestamp")
    private Long productCategoryMappingLastUpdatedTimestamp;

    @SerializedName(value = "opm_last_updated_timestamp")
    private Long outletProductMappingLastUpdatedTimestamp;

    @SerializedName(value = "pag_last_updated_timestamp")
    private Long productAttributeGroupLastUpdatedTimestamp;

    @SerializedName(value = "pa_last_updated_timestamp")
    private Long productAttributeLastUpdatedTimestamp;

    @SerializedName(value = "pam_last_updated_timestamp")
    private Long productAttributeMappingLastUpdatedTimestamp;


    public OutletMenuRequest(Long outletId) {

        this.outletId = outletId;
        // Boxed fields default to null, which Gson would omit; setting each one to 0L makes every
        // timestamp key appear in the body.
        this.outletLastUpdatedTimestamp = 0L;
        this.outletTypeLastUpdatedTimestamp = 0L;
        this.categoriesLastUpdatedTimestamp = 0L;
        this.outletCategoryMappingLastUpdatedTimestamp = 0L;
        this.productsLastUpdatedTimestamp = 0L;
        this.productCategoryMappingLastUpdatedTimestamp = 0L;
        this.outletProductMappingLastUpdatedTimestamp = 0L;
        this.productAttributeGroupLastUpdatedTimestamp = 0L;
        this.productAttributeLastUpdatedTimestamp = 0L;
        this.productAttributeMappingLastUpdatedTimestamp = 0L;

    }
}
