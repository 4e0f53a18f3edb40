/*
 * Gson target for the order history reply, pairing a list of past orders with a list of order
 * statuses.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.history.OrderHistory;
import to.done.lib.database.entities.order.OrderStatus;

public  class OrderHistoryResponse {

    @SerializedName(value = "orders")
    public List<OrderHistory> orders;

    /**
     * Read from the order_status key; each of the two lists stays null if its key is absent.
     */
    @SerializedName(value = "order_status")
    public List<OrderStatus> orderStatus;

}
