/*
 * Stores the outlet data of a synced OutletWrapper through the static DBManager on RequestService.
 * Each RequestService constructor sets that DBManager, so a RequestService must have been built
 * with a non-null manager before this hook runs.
 */
package to.done.lib.network;

import to.done.lib.Constants;
import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.network.wrapper.OutletWrapper;
import to.done.lib.utils.Toolbox;

/**
 * Listens to Outlet downloads and inserts them in the database
 */
public class OutletListener implements DBSyncListner<OutletWrapper> {
    final RequestService service;

    public OutletListener(RequestService service) {
        this.service = service;
    }

    @Override
    public final void onSynced(OutletWrapper responseData) {
        RequestService.dbManager.insertOutletDataInTx(responseData.data);
        new StringBuilder().append(Constants.NEAREST_OUTLETS_BY_SUBAREA_URL).append(" -> ").append(responseData.data.outlets);
        Toolbox.doNothing();
    }
}
