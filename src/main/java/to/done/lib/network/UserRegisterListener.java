package to.done.lib.network;

import to.done.lib.Constants;
import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.utils.Toolbox;

/**
 * Keeps the request JSON so the callback can pair it with the register URL.
 */
public class UserRegisterListener implements DBSyncListner<Object> {
    final RequestService service;
    final String json;

    public UserRegisterListener(RequestService service, String jsonStr) {
        this.service = service;
        json = jsonStr;
    }

    /**
     * Stores nothing; it only builds messages from the timing and the request JSON.
     */
    @Override
    public final void onSynced(Object responseData) {
        final long now = System.currentTimeMillis();
        new StringBuilder("Registration completed- ").append(now - RequestService.lastRequestTime);
        Toolbox.doNothing();
        new StringBuilder().append(Constants.USER_REGISTER_URL).append(" -> ").append(json);
        Toolbox.doNothing();
    }
}
