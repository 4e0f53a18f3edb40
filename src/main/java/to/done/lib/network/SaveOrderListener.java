/*
 * Stores the user returned after an order is placed, paired with the address held in the cart
 * rather than one from the reply. Flagged addresses are deleted and the returned user is inserted.
 * The cart's address then takes the id of the reply's address and the user's id, is marked not new
 * and inserted, and the user's phone is kept under last_used_mobile.
 */
package to.done.lib.network;

import java.sql.SQLException;

import to.done.lib.cart.Cart;
import to.done.lib.database.entities.user.Address;
import to.done.lib.database.entities.user.User;
import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.SaveOrderWrapper;

/**
 * Listens to response after the order has been placed
 */
public class SaveOrderListener implements DBSyncListner<SaveOrderWrapper> {
    final RequestService service;
    final Cart cart;

    public SaveOrderListener(RequestService service, Cart cart) {
        this.service = service;
        this.cart = cart;
    }

    @Override
    public final void onSynced(SaveOrderWrapper responseData) {
        // Only a null data block skips this. Unlike SaveCartListener, the response code is not
        // checked and no user with the same phone is deleted first.
        if (responseData.data != null) {
            User user = responseData.data.user;
            Address address = cart.user.getAddress();
            try {
                RequestService.dbManager.deleteAddressWhereFlag();
                RequestService.dbManager.insertUser(user);
                if (address != null) {
                    address.setId(user.getAddress().getId());
                    address.setUserId(user.getId());
                    address.setTag(cart.user.getAddress().getTag());
                    address.setNewAddress(false);
                    RequestService.dbManager.insertAddress(address);
                    SharedPreferencesManager.putString(this.service.context, "last_used_mobile", user.getPrimaryPhone());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
