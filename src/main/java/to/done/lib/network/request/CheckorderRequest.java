/*
 * Gson request body that sends a user, their orders, a coupon code, delivery type, subarea, total
 * and preorder settings so the order can be checked before it is saved.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

import to.done.lib.database.entities.order.Order;
import to.done.lib.database.entities.user.User;

public class CheckorderRequest {

    @SerializedName(value = "user")
    public User user;

    @SerializedName(value = "orders")
    public Collection<Order> orders;

    @SerializedName(value = "coupon_code")
    public String couponCode;

    @SerializedName(value = "delivery_type")
    public String deliveryType;

    /**
     * subareaId and isPreorder are primitives, so they are always written (0 and false if unset),
     * while the boxed totalAmount and orderDate are dropped when null under Gson defaults.
     */
    @SerializedName(value = "subarea_id")
    public long subareaId;

    @SerializedName(value = "total_amount")
    public Double totalAmount;

    @SerializedName(value = "is_preorder")
    public boolean isPreorder;

    @SerializedName(value = "order_date")
    public Long orderDate;
}
