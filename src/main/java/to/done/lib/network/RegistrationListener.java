/*
 * Registration sync hook that stores the RequestService reference and ignores the response object
 * passed to onSynced.
 */
package to.done.lib.network;

import to.done.lib.network.utils.DBSyncListner;

/**
 * Listens to User Registrations
 */
public class RegistrationListener implements DBSyncListner<Object> {
    final RequestService service;

    public RegistrationListener(RequestService service) {
        this.service = service;
    }

    @Override
    public final void onSynced(Object responseData) {
    }
}
