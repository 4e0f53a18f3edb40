/*
 * Holds a RequestService and the JSON string passed at construction; its onSynced reads neither
 * and leaves the response object alone.
 */
package to.done.lib.network;

import to.done.lib.network.utils.DBSyncListner;

/**
 * Keeps the request JSON it was made with.
 */
public class UserRegisterListener implements DBSyncListner<Object> {
    final RequestService service;
    final String json;

    public UserRegisterListener(RequestService service, String jsonStr) {
        this.service = service;
        json = jsonStr;
    }

    @Override
    public final void onSynced(Object responseData) {
    }
}
