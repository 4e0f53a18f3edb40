/*
 * Gson target for a JSON object whose only mapped field is "link".
 */
package to.done.lib.utils.quikwallet;

import com.google.gson.annotations.SerializedName;

public class QuikWalletResponse {
    @SerializedName(value = "link")
    public String link;
}
