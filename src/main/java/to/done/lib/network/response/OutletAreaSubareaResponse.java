/*
 * Gson target holding lists of areas and subareas; each list is null rather than empty when its
 * key is missing from the reply.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.areas.Area;
import to.done.lib.database.entities.areas.Subarea;

public class OutletAreaSubareaResponse {

    @SerializedName(value = "subareas")
    public List<Subarea> subareas;

    @SerializedName(value = "areas")
    public List<Area> areas;
}
