/*
 * Gson target with responseCode, responseMsg and a data object; each field stays null when its key
 * is absent from the JSON.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

import to.done.lib.network.response.SaveCartResponse;

           public class SaveCartWrapper {

    /** The response code. */
    @SerializedName(value = "responseCode")
    public Long responseCode;

    /**
     * The response msg.
     */
    @SerializedName(value = "responseMsg")
    public String responseMsg;

    /**
     * The data.
     */
    @SerializedName(value = "data")
    public SaveCartResponse data;
}
