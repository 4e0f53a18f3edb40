package to.done.lib.network;

import java.sql.SQLException;

import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.network.wrapper.CityWrapper;

/**
 * Listens to City downloads and inserts them in the database
 */
public class CityDownloadListener implements DBSyncListner<CityWrapper> {
    /**
     * Kept for the callback; database access goes through the static RequestService.dbManager.
     */
    final RequestService service;
    
    public CityDownloadListener(RequestService service) {
        this.service = service;
    }
    
    @Override
    public final void onSynced(CityWrapper responseData) {
        // A null response skips the insert. An SQLException fails the request, so its error
        // listener is called instead of the response listener.
        if (responseData.response != null) {
            try {
                RequestService.dbManager.insertCityInTx(responseData.response);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
