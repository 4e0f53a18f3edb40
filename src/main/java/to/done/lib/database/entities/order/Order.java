/*
 * Represents an order that is being built for an outlet of a company. It holds the products, extra
 * charges, offers, coupon code, total and comments. Gson names map the fields to JSON keys, and
 * ORMLite DatabaseField annotations name columns for some of them, with orderId as the id field.
 * The quantity and order date are transient, so Gson skips them in both directions. orderNote and
 * deviceUuid declare no column.
 */
package to.done.lib.database.entities.order;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.database.entities.products.Product;

public class Order {

	/**
	 * Sets only the company and the outlet; the products list starts empty, and the id, charges,
	 * offers and comments stay null. Gson cannot call this constructor because it takes arguments,
	 * so the products initializer does not run for a parsed order, and products is null if the
	 * JSON lacks that key.
	 */
	public Order(long companyId, long outletId) {
		this.companyId = companyId;
		this.outletId = outletId;
	}

	/**
	 * Has no SerializedName, so Gson uses the key "orderNote"; no column is declared for it.
	 */
	private String orderNote;

	/**
	 * The id is a boxed Long, so it can stay null until the order is given one.
	 */
	@SerializedName("order_id")
	@DatabaseField(id = true)
	private Long orderId;

	@SerializedName("device_uuid")
	private String deviceUuid;

	@SerializedName("outlet_id")
	@DatabaseField(columnName = "outlet_id")
	private long outletId;

	@SerializedName("company_id")
	@DatabaseField(columnName = "company_id")
	private long companyId;

	/**
	 * getProducts returns this very list, so adding to the returned list changes the order.
	 */
	@SerializedName("products")
	private List<Product> products = new ArrayList<>();

	@SerializedName("applied_extra_charges")
	private List<AppliedExtraCharge> appliedExtraCharges;

	@SerializedName("applied_offer")
	private List<AppliedOffer> appliedOffer;

	/**
	 * An int here, unlike the long order number in OrderHistory, so a value above 2147483647
	 * cannot be held.
	 */
	@SerializedName("order_number")
	@DatabaseField(columnName = "order_number")
	private int orderNumber;

	@SerializedName("total")
	@DatabaseField(columnName = "total")
	private double total;

	@SerializedName("coupon_code")
	@DatabaseField(columnName = "coupon_code")
	private String couponCode;

	/**
	 * Being transient, the quantity never goes out in, or comes back from, the JSON payload; only
	 * its column annotation names where it is kept.
	 */
	@DatabaseField(columnName = "quantity")
	private transient Integer quantity;

	/**
	 * Boxed and transient, so it is null until a caller sets it and never travels through Gson.
	 */
	@DatabaseField(columnName = "order_date")
	private transient Long orderDate;

	@SerializedName("comments")
	@DatabaseField(columnName = "comments")
	private String comments;

	/**
	 * A null comment takes the text as it is, and later texts follow a ", " separator: "a" then
	 * "b" gives "a, b".
	 */
	public void appendComments(String s) {
		// With comments null, a null s leaves the field null; once text exists, a null s is joined
		// as "null", so "a" then null gives "a, null".
		setComments(getComments() == null ? s : getComments() + ", " + s);
	}

	public List<AppliedExtraCharge> getAppliedExtraCharges() {
		return appliedExtraCharges;
	}

	public List<AppliedOffer> getAppliedOffer() {
		return appliedOffer;
	}

	public String getComments() {
		return comments;
	}

	public long getCompanyId() {
		return companyId;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getDeviceUuid() {
		return deviceUuid;
	}

	public Long getOrderDate() {
		return orderDate;
	}

	public Long getOrderId() {
		return orderId;
	}

	public String getOrderNote() {
		return orderNote;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public long getOutletId() {
		return outletId;
	}

	public List<Product> getProducts() {
		return products;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public double getTotal() {
		return total;
	}

	public void setAppliedExtraCharges(List<AppliedExtraCharge> appliedExtraCharges) {
		this.appliedExtraCharges = appliedExtraCharges;
	}

	public void setAppliedOffer(List<AppliedOffer> appliedOffer) {
		this.appliedOffer = appliedOffer;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}

	public void setOrderDate(Long orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setOutletId(long outletId) {
		this.outletId = outletId;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
