/*
 * Gson target for the outlet reply: a list of outlets and a list of outlet timings, each null when
 * its key is absent.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.outlet.OutletTiming;

public class OutletResponse {

    @SerializedName(value = "outlets")
    public List<Outlet> outlets;

    @SerializedName(value = "outlet_timing")
    public List<OutletTiming> outletTiming;

}
