/*
 * Gson-mapped serializable response with a string "data" and a Long "responseCode", both left null
 * when absent from the JSON.
 */
package to.done.lib.utils.citrus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CitrusWrapper implements Serializable  {
    @SerializedName(value = "data")
    public String data;
    @SerializedName(value = "responseCode")
    public Long responseCode;
}
