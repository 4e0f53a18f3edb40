/*
 * Gson request body asking for a company's outlet data, with one last-updated timestamp each for
 * outlets, outlet types, outlet areas, area mappings, area groups, offers and outlet-offer
 * mappings.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

public class OutletRequest {

    @SerializedName(value = "company_id")
    private Long companyId;

    @SerializedName(value = "outlet_last_updated_timestamp")
    private Long outletLastUpdatedTimestamp;

    @SerializedName(value = "ot_last_updated_timestamp")
    private Long outletTypeLastUpdatedTimestamp;

    @SerializedName(value = "oa_last_updated_timestamp")
    private Long outletAreaLastUpdatedTimestamp;

    @SerializedName(value = "oam_last_updated_timestamp")
    private Long outletAreaMappingLastUpdatedTimestamp;

    @SerializedName(value = "oag_last_updated_timestamp")
    private Long outletAreaGroupLastUpdatedTimestamp;

    @SerializedName(value = "offer_last_updated_timestamp")
    private Long offerLastUpdatedTimestamp;

    @SerializedName(value = "oom_last_updated_timestamp")
    private Long outletOfferMappingLastUpdatedTimestamp;


    public OutletRequest(Long companyId) {
        this.companyId = companyId;
        // All seven timestamps start as 0L rather than null so that Gson writes each key; left
        // unset, the boxed fields would be omitted. companyId is passed through as given.
        this.outletLastUpdatedTimestamp = 0L;
        this.outletTypeLastUpdatedTimestamp = 0L;
        this.outletAreaLastUpdatedTimestamp = 0L;
        this.outletAreaMappingLastUpdatedTimestamp = 0L;
        this.outletAreaGroupLastUpdatedTimestamp = 0L;
        this.offerLastUpdatedTimestamp = 0L;
        this.outletOfferMappingLastUpdatedTimestamp = 0L;
    }
}
