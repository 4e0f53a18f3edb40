/*
 * Keeps the RequestService it is built with and implements the sync hook for area downloads,
 * leaving whatever response object it receives unstored.
 */
package to.done.lib.network;

import to.done.lib.network.utils.DBSyncListner;

/**
 * Listens to Area downloads
 */
public class AreaDownloadListener implements DBSyncListner<Object> {
    final RequestService service;
    
    public AreaDownloadListener(RequestService service) {
        this.service = service;
    }

    @Override
    public final void onSynced(Object responseData) {
    }
}
