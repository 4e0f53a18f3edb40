/*
 * Gson target reading responseCode and one data object; it has no responseMsg field, so that key
 * is skipped if present.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

import to.done.lib.network.response.OrderHistoryResponse;

public class OrderHistoryWrapper {

    /** The response code. */
    @SerializedName(value = "responseCode")
    public Long responseCode;

    /**
     * The data.
     */
    @SerializedName(value = "data")
    public OrderHistoryResponse data;
}
