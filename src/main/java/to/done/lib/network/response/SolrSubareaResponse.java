/*
 * Gson target that reads a Solr reply's docs array into a list of SolrArea entries.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.areas.SolrArea;

public class SolrSubareaResponse {

    @SerializedName(value = "docs")
    public List<SolrArea> docs;
}
