/*
 * Models a past order as Gson reads it from JSON. It holds the order id and number, the buyer, the
 * outlet as both an id and a nested Outlet, the amounts, the payment method, the status id, the
 * platform, the delivery type, the comments, the applied extra charges and the products. The class
 * carries no ORMLite annotations. Each accessor only reads or replaces its field, so the list
 * getters return the same list objects held here.
 */
package to.done.lib.database.entities.history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.order.AppliedExtraCharge;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.entities.user.User;

public class OrderHistory {

	/**
	 * Primitive long, so a missing "order_id" leaves 0 rather than null.
	 */
	@SerializedName("order_id")
	private long orderId;
	
	@SerializedName("user")
	private User user;
	
	/**
	 * The outlet id and the nested outlet come from separate keys and are never reconciled, so
	 * either can be empty when its key is absent.
	 */
	@SerializedName("outlet_id")
	private long outletId;
	
	@SerializedName("outlet")
	private Outlet outlet;
	
	@SerializedName("order_date")
	private String orderDate;
	
	/**
	 * The total and the original amount are read as separate JSON numbers; nothing here derives
	 * one from the other or checks that they agree.
	 */
	@SerializedName("total_amount")
	private double totalAmount;
	
	@SerializedName("original_amount")
	private double originalAmount;
	
	@SerializedName("payment_method")
	private String paymentMethod;
	
	@SerializedName("order_status_id")
	private long orderStatusId;
	
	@SerializedName("order_number")
	private long orderNumber;
	
	@SerializedName("client_platform")
	private String clientPlatform;
	
	/**
	 * The JSON key is "delivery_type", while the field and its accessors use the name deliverType.
	 */
	@SerializedName("delivery_type")
	private String deliverType;
	
	@SerializedName("comments")
	private String comments;
	
	/**
	 * There is no initializer, so this list is null, not empty, when the JSON omits the key; the
	 * same holds for products below.
	 */
	@SerializedName("applied_extra_charges")
	private List<AppliedExtraCharge> appliedExtraCharges;
	
	@SerializedName("products")
	private List<Product> products;

	public List<AppliedExtraCharge> getAppliedExtraCharges() {
		return appliedExtraCharges;
	}

	public String getClientPlatform() {
		return clientPlatform;
	}

	public String getComments() {
		return comments;
	}

	public String getDeliverType() {
		return deliverType;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public long getOrderId() {
		return orderId;
	}

	public long getOrderNumber() {
		return orderNumber;
	}

	public long getOrderStatusId() {
		return orderStatusId;
	}

	public double getOriginalAmount() {
		return originalAmount;
	}

	public Outlet getOutlet() {
		return outlet;
	}

	public long getOutletId() {
		return outletId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public List<Product> getProducts() {
		return products;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public User getUser() {
		return user;
	}

	public void setAppliedExtraCharges(List<AppliedExtraCharge> appliedExtraCharges) {
		this.appliedExtraCharges = appliedExtraCharges;
	}

	public void setClientPlatform(String clientPlatform) {
		this.clientPlatform = clientPlatform;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setDeliverType(String deliverType) {
		this.deliverType = deliverType;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public void setOrderNumber(long orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setOrderStatusId(long orderStatusId) {
		this.orderStatusId = orderStatusId;
	}

	public void setOriginalAmount(double originalAmount) {
		this.originalAmount = originalAmount;
	}

	public void setOutlet(Outlet outlet) {
		this.outlet = outlet;
	}

	public void setOutletId(long outletId) {
		this.outletId = outletId;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
