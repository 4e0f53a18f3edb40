/*
 * Gson target for a saved-cart reply, returning the user, the orders, an order number, the client
 * platform and a transaction id.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.order.Order;
import to.done.lib.database.entities.user.User;

public class SaveCartResponse {

    @SerializedName(value = "user")
    public User user;

    @SerializedName(value = "orders")
    public List<Order> orders;

    /**
     * A boxed Long, so it stays null when order_number is missing.
     */
    @SerializedName(value = "order_number")
    public Long orderNumber;

    @SerializedName(value = "client_platform")
    public String clientPlatform;

    @SerializedName(value = "txn_id")
    public String txnId;
}
