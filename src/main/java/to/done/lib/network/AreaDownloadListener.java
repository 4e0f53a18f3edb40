package to.done.lib.network;

import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.utils.Toolbox;

/**
 * Listens to Area downloads
 */
public class AreaDownloadListener implements DBSyncListner<Object> {
    /**
     * Held only; this listener writes nothing to the database.
     */
    final RequestService service;
    
    public AreaDownloadListener(RequestService service) {
        this.service = service;
    }

    /**
     * Only measures time since the last enqueued request.
     */
    @Override
    public final void onSynced(Object responseData) {
        final long now = System.currentTimeMillis();
        new StringBuilder("area downloaded ").append(now - RequestService.lastRequestTime);
        Toolbox.doNothing();
    }
}
