/*
 * Gson target whose only field reads the top-level data object of the reply.
 */
package to.done.lib.network.wrapper;

import com.google.gson.annotations.SerializedName;

import to.done.lib.network.response.OutletAreaSubareaResponse;

public class AreaSubareaWrapper {

    /**
     * The data.
     */
    @SerializedName ("data")
    public OutletAreaSubareaResponse data;
}
