/*
 * Gson target for the order-check reply: the orders as returned, the total amount and any applied
 * extra charges.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.order.AppliedExtraCharge;
import to.done.lib.database.entities.order.Order;

public class CheckOrderResponse {

    @SerializedName(value = "orders")
    public List<Order> orders;

    /**
     * A boxed Double, so it stays null when the reply has no total_amount key.
     */
    @SerializedName(value = "total_amount")
    public Double totalAmount;

    @SerializedName(value = "applied_extra_charges")
    public List<AppliedExtraCharge> appliedExtraCharges;
}
