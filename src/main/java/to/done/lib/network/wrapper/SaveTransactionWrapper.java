/*
 * Gson target for a reply that carries only responseCode and responseMsg; any data key in it is
 * skipped.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

public class SaveTransactionWrapper {

    /**
     * The response code.
     */
    @SerializedName(value = "responseCode")
    public Long responseCode;

    /**
     * The response msg.
     */
    @SerializedName(value = "responseMsg")
    public String responseMsg;
}
