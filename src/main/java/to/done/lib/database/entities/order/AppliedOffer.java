/*
 * Gson reads discount_amount from an order reply into a read-only double.
 */
package to.done.lib.database.entities.order;

import com.google.gson.annotations.SerializedName;

/**
 * An offer (coupon) the server applied to an order. Not a table.
 */
public class AppliedOffer {

	/**
	 * 0 when the key is absent.
	 */
	@SerializedName("discount_amount")
	private double discountAmount;

	public double getDiscountAmount() {
		return discountAmount;
	}
}
