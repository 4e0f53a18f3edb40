/*
 * Holds a single outlet id as a Gson-serialised body, sent under the JSON key outlet_id.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for an outlet's areas and subareas.
 */
public class OutletAreaSubareaRequest {

    @SerializedName(value = "outlet_id")
    private long outletId;

    public OutletAreaSubareaRequest(long outletId){
        this.outletId = outletId;
    }
}
