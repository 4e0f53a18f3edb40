/*
 * Gson target for the device registration reply; it reads the camelCase keys responseCode and
 * responseMsg, unlike the snake_case keys used elsewhere.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

public class GCMRegistrationResponse {
    @SerializedName(value = "responseCode")
    public int responseCode;

    @SerializedName(value = "responseMsg")
    public String responseMsg;
}
