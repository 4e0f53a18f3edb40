/*
 * Gson target that reads the docs array of a Solr search reply as a list of SolrCity entries.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.areas.SolrCity;

public class SolrCityResponse {
    @SerializedName(value = "docs")
    public List<SolrCity> docs;
}
