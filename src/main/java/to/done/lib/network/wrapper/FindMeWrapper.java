/*
 * Gson target for a reply with responseCode, responseMsg and a data object.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

import to.done.lib.network.response.FindMeResponse;

public class FindMeWrapper {

    /** The response code. */
    @SerializedName(value = "responseCode")
    public Long responseCode;

    /** The response msg. */
    @SerializedName(value = "responseMsg")
    public String responseMsg;

    /** The data. */
    @SerializedName(value = "data")
    public FindMeResponse data;

    @Override
    public String toString() {
        // Leaves out data, so logging shows only the status code and message, e.g.
        // FindMeWrapper{responseCode=1, responseMsg='ok'}.
        return "FindMeWrapper{" +
                "responseCode=" + responseCode +
                ", responseMsg='" + responseMsg + '\'' +
                '}';
    }
}
