/*
 * Gson target for a response envelope: a nested "data" object carrying the link, plus string
 * "message" and "status" fields.
 */
package to.done.lib.utils.quikwallet;

import com.google.gson.annotations.SerializedName;

public class QuikWalletWrapper {
    @SerializedName(value = "data")
    public QuikWalletResponse data;
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "status")
    public String status;
}
