/*
 * Sync hook typed to GCMRegistrationResponse for replies to GCM registration. It keeps the
 * RequestService handed to its constructor in a field, and its onSynced writes nothing to the
 * database.
 */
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
     * Nothing is stored; only the code and message are read.
     */
    @Override
    public final void onSynced(GCMRegistrationResponse responseData) {
        new StringBuilder("gcm register response ").append(responseData.responseCode).append(" - ").append(responseData.responseMsg);
        Toolbox.doNothing();
    }
}
