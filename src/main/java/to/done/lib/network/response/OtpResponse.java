/*
 * Gson target for the one-time-password reply, holding only a nullable response code.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

public class OtpResponse {

    @SerializedName(value = "responseCode")
    public Long responseCode;
}
