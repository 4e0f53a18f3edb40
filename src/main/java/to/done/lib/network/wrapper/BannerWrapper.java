/*
 * Gson target for a reply with a numeric responseCode and a data array of banners.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import to.done.lib.network.response.BannerResponse;

public class BannerWrapper {

    /**
     * The response code.
     */
    @SerializedName(value = "responseCode")
    public Long responseCode;

    /**
     * The data.
     */
    @SerializedName(value = "data")
    public List<BannerResponse> data;
    /**
     * It has no annotation, so Gson matches it to a key named extras.
     */
    private Map<String, Object> extras = new HashMap<String, Object>();
}
