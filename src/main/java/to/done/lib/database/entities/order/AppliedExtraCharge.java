/*
 * Gson fills these four fields from an order reply; there are only getters, so the values do not
 * change after parsing.
 */
package to.done.lib.database.entities.order;

import com.google.gson.annotations.SerializedName;

/**
 * An extra charge the server applied to an order. For type "percent" the value is the percentage;
 * extraChargedAmt is the amount charged. Not a table.
 */
public class AppliedExtraCharge {

	@SerializedName("type")
	private String type;

	@SerializedName("name")
	private String name;

	/**
	 * Kept as the text the server sends, so 5 shows as "5%".
	 */
	@SerializedName("value")
	private String value;

	/**
	 * A primitive, so it is 0 when the reply omits it.
	 */
	@SerializedName("extra_charged_amt")
	private double extraChargedAmt;

	public double getExtraChargedAmt() {
		return extraChargedAmt;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
