/*
 * Gson target reading responseCode and one outlet data object.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import to.done.lib.network.response.OutletResponse;

public class OutletWrapper {

    /** The response code. */
    @SerializedName(value = "responseCode")
    public Long responseCode;

    /**
     * The data.
     */
    @SerializedName(value = "data")
    public OutletResponse data;
    /**
     * It has no annotation, so Gson fills it from a key named extras if the reply has one.
     */
    private Map<String, Object> extras = new HashMap<String, Object>();
}
