/*
 * Gson request body for a banner lookup, sending company id, outlet id and banner type as strings.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

public class BannerRequest {

    @SerializedName(value = "company_id")
    private String companyId;

    @SerializedName(value = "outlet_id")
    private String outletId;


    @SerializedName(value = "type")
    private String type;

    public BannerRequest(int companyId, Long outletId,String bannerType) {
        this.companyId = String.valueOf(companyId);
        // A null outletId stays null, so Gson leaves the key out by default; companyId 5 becomes
        // "5".
        this.outletId = outletId == null ? null : outletId.toString();
        this.type  = bannerType;

    }
}
