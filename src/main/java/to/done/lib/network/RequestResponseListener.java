package to.done.lib.network;

import to.done.lib.network.response.GCMRegistrationResponse;
import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.utils.Toolbox;

/**
 * GCM registration response listener
 */
public class RequestResponseListener implements DBSyncListner<GCMRegistrationResponse> {
    final RequestService service;

    public RequestResponseListener(RequestService service) {
        this.service = service;
    }

    /**
     * Nothing is stored; only the code, message and time since the last enqueued request are read.
     */
    @Override
    public final void onSynced(GCMRegistrationResponse responseData) {
        final long now = System.currentTimeMillis();
        new StringBuilder("gcm register response ").append(responseData.responseCode).append(" - ").append(responseData.responseMsg);
        Toolbox.doNothing();
        new StringBuilder("gcm register ").append(now - RequestService.lastRequestTime);
        Toolbox.doNothing();
    }
}
