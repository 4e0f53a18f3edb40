/*
 * Gson target for the save-order reply, returning the user and a boxed order number that stays
 * null if absent.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import to.done.lib.database.entities.user.User;

public class SaveOrderResponse {

    @SerializedName(value = "user")
    public User user;

    @SerializedName(value = "order_number")
    public Long orderNumber;
}
