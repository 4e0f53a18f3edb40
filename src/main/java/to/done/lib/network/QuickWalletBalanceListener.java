package to.done.lib.network;

import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.utils.Toolbox;

/**
 * QuickWallet download listener
 */
public class QuickWalletBalanceListener implements DBSyncListner<Object> {
    /**
     * Held only; this listener writes nothing to the database.
     */
    final RequestService service;

    public QuickWalletBalanceListener(RequestService service) {
        this.service = service;
    }

    /**
     * Only measures time since the last enqueued request.
     */
    @Override
    public final void onSynced(Object responseData) {
        final long now = System.currentTimeMillis();
        new StringBuilder("QuickWallet downloaded ").append(now - RequestService.lastRequestTime);
        Toolbox.doNothing();
    }
}
