/*
 * Stores the user from a successful save-cart reply. Flagged addresses and any stored user with
 * the same primary phone are deleted first. Then the returned user is inserted, and that user's
 * address is tied to the user's id, marked as not new and inserted. The phone goes into shared
 * preferences under last_used_mobile, using the context of the RequestService given.
 */
package to.done.lib.network;

import java.sql.SQLException;

import to.done.lib.database.entities.user.Address;
import to.done.lib.database.entities.user.User;
import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.SaveCartWrapper;

/**
 * Listens to save cart responses and stores the returned user in the database
 */
public class SaveCartListener implements DBSyncListner<SaveCartWrapper> {
    final RequestService service;

    public SaveCartListener(RequestService service) {
        this.service = service;
    }

    @Override
    public final void onSynced(SaveCartWrapper responseData) {
        // A null data block or any response code other than 0 leaves the database untouched.
        if (responseData.data != null && responseData.responseCode == 0) {
            User user = responseData.data.user;
            Address address = user.getAddress();
            // An SQLException stops the work at the failing step and is only printed; earlier
            // deletes are not undone here.
            try {
                RequestService.dbManager.deleteAddressWhereFlag();
                RequestService.dbManager.deleteDuplicateUser(user.getPrimaryPhone());
                RequestService.dbManager.insertUser(user);
                if (address != null) {
                    address.setId(user.getAddress().getId());
                    address.setUserId(user.getId());
                    address.setNewAddress(false);
                    RequestService.dbManager.insertAddress(address);
                    // Written only when the returned user has an address.
                    SharedPreferencesManager.putString(this.service.context, "last_used_mobile", user.getPrimaryPhone());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
