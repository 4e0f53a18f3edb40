/*
 * Sign-in sync hook that keeps the given RequestService and stores nothing from the object
 * onSynced receives.
 */
package to.done.lib.network;

import to.done.lib.network.utils.DBSyncListner;

/**
 * Listens to sign-in responses
 */
public class SignInListener implements DBSyncListner<Object> {
    final RequestService service;
    
    public SignInListener(RequestService service) {
        this.service = service;
    }
    
    @Override
    public final void onSynced(Object responseData) {
    }
}
