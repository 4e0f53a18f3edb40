/*
 * Gson target for a reply whose payload is a list under dataArray instead of a data object, plus
 * responseCode and responseMsg.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.network.response.OutletMenuResponse;

public class OutletMenuWrapper {

    /**
     * The response msg.
     */
    @SerializedName(value = "responseMsg")
    private String responseMsg;

    /**
     * The data.
     */
    @SerializedName(value = "dataArray")
    public List<OutletMenuResponse> dataArray;


    /**
     * The response code.
     */
    @SerializedName(value = "responseCode")
    public Long responseCode;

    @Override
    public String toString() {
        // Omits dataArray; responseMsg is private and shows up only through this string.
        return "OutletMenuWrapper{" +
                "responseMsg='" + responseMsg + '\'' +
                ", responseCode=" + responseCode +
                '}';
    }
}
