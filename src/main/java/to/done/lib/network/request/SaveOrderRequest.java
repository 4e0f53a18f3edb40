/*
 * Gson request body for placing orders: the user, payment method, delivery type, preorder flag and
 * date, subarea, order list and total.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.order.Order;
import to.done.lib.database.entities.user.User;

public class SaveOrderRequest {

    @SerializedName(value = "user")
    public User user;

    @SerializedName(value = "payment_method")
    public String paymentMethod;

    @SerializedName(value = "delivery_type")
    public String deliveryType;

    /**
     * isPreorder is a boxed Boolean here, so a null is omitted under Gson defaults, while the
     * primitive subareaId is sent as 0 when unset.
     */
    @SerializedName(value = "is_preorder")
    public Boolean isPreorder;

    @SerializedName(value = "order_date")
    public Long orderDate;

    @SerializedName(value = "subarea_id")
    public long subareaId;

    @SerializedName(value = "orders")
    public List<Order> orders;

    @SerializedName(value = "total_amount")
    public Double totalAmount;
}
