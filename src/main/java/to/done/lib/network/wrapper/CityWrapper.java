/*
 * Gson target that reads the reply's top-level response object instead of a data field.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

import to.done.lib.network.response.SolrCityResponse;

public class CityWrapper {
    
    /**
     * The response.
     */
    @SerializedName(value = "response")
    public SolrCityResponse response;
    
}
