/*
 * Describes one outlet. Gson reads it from JSON, and ORMLite stores it in the "outlet" table with
 * id as the primary key. It holds the location, address, company, contact switches, delivery
 * settings, rating, taxes and row timestamps, and most fields use the same name for the column and
 * the JSON key. Gson skips the three transient fields: distanceReal, the outletOpen flag and the
 * OutletTiming list. These are filled only through their setters. The stored open state is the int
 * outletOpenStatus under "outlet_open", kept apart from the boolean outletOpen.
 */
package to.done.lib.database.entities.outlet;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "outlet")
public class Outlet {

	@DatabaseField(id = true)
	@SerializedName("id")
	private Long id;

	/**
	 * A boxed Float, so it is null when the JSON lacks "distance"; it is independent of
	 * distanceReal.
	 */
	@DatabaseField(columnName = "distance")
	@SerializedName("distance")
	private Float distance;

	/**
	 * Starts at 0.0f and is skipped by Gson and ORMLite, so it keeps 0.0f until setDistanceReal
	 * stores a value.
	 */
	private transient float distanceReal = 0.0f;

	/**
	 * This is not a local column.
	 */
	private transient boolean outletOpen;

	@DatabaseField(columnName = "created_at")
	@SerializedName("created_at")
	private String createdAt;

	@DatabaseField(columnName = "modified_at")
	@SerializedName("modified_at")
	private String modifiedAt;

	@DatabaseField(columnName = "row_status")
	@SerializedName("row_status")
	private String rowStatus;

	/**
	 * The numeric address id and the preformatted address string arrive separately, and neither is
	 * built from the other here.
	 */
	@DatabaseField(columnName = "address_id")
	@SerializedName("address_id")
	private Long addressId;

	@DatabaseField(columnName = "address_string")
	@SerializedName("address_string")
	private String addressString;

	@DatabaseField(columnName = "city_name")
	@SerializedName("city_name")
	private String cityName;

	/**
	 * Primitive int, so a missing "city_id" reads as 0 rather than null, unlike the boxed ids;
	 * stateId below behaves the same way.
	 */
	@DatabaseField(columnName = "city_id")
	@SerializedName("city_id")
	private int cityId;

	@DatabaseField(columnName = "code")
	@SerializedName("code")
	private String code;

	@DatabaseField(columnName = "company_id")
	@SerializedName("company_id")
	private Long companyId;

	@DatabaseField(columnName = "company_outlet_name")
	@SerializedName("company_outlet_name")
	private String companyOutletName;

	/**
	 * A boxed Float, null when the key is absent; the class does no unit conversion or rounding on
	 * it.
	 */
	@DatabaseField(columnName = "delivery_time")
	@SerializedName("delivery_time")
	private Float deliveryTime;

	@DatabaseField(columnName = "delivery_type")
	@SerializedName("delivery_type")
	private String deliveryType;

	/**
	 * Holds the raw "outlet_open" value from JSON and the column of the same name. Nothing in this
	 * class keeps it in step with the transient boolean outletOpen, so the two can disagree.
	 */
	@DatabaseField(columnName = "outlet_open")
	@SerializedName("outlet_open")
	private int outletOpenStatus;

	@DatabaseField(columnName = "description")
	@SerializedName("description")
	private String description;

	/**
	 * Each of the four enable_* switches is a boxed Long, so each is null, not 0, when its key is
	 * missing.
	 */
	@DatabaseField(columnName = "enable_call")
	@SerializedName("enable_call")
	private Long enableCall;

	@DatabaseField(columnName = "enable_email")
	@SerializedName("enable_email")
	private Long enableEmail;

	@DatabaseField(columnName = "enable_push_notification")
	@SerializedName("enable_push_notification")
	private Long enablePushNotification;

	@DatabaseField(columnName = "enable_sms")
	@SerializedName("enable_sms")
	private Long enableSms;

	/**
	 * Float coordinates step by about 0.000002 degrees near 19.0 and about 0.0000076 near 100.0,
	 * so finer digits from the server are rounded away.
	 */
	@DatabaseField(columnName = "lat")
	@SerializedName("lat")
	private Float lat;

	@DatabaseField(columnName = "lon")
	@SerializedName("lon")
	private Float lon;

	/**
	 * A boxed Float, so the minimum order amount is null when the server leaves it out; no check
	 * against any order total happens here.
	 */
	@DatabaseField(columnName = "min_order_amnt")
	@SerializedName("min_order_amnt")
	private Float minOrderAmnt;

	@DatabaseField(columnName = "name")
	@SerializedName("name")
	private String name;

	@DatabaseField(columnName = "rating")
	@SerializedName("rating")
	private Float rating;

	@DatabaseField(columnName = "service_type")
	@SerializedName("service_type")
	private String serviceType;

	@DatabaseField(columnName = "state_id")
	@SerializedName("state_id")
	private int stateId;

	@DatabaseField(columnName = "state_name")
	@SerializedName("state_name")
	private String stateName;

	/**
	 * Taxes are kept as a single Float, with no breakdown and no rule for applying them in this
	 * class.
	 */
	@DatabaseField(columnName = "taxes")
	@SerializedName("taxes")
	private Float taxes;

	/**
	 * Has no column and is transient, so neither the outlet table nor Gson fills it; it stays null
	 * until setOutletTimings runs.
	 */
	private transient List<OutletTiming> outletTimings;

	public Long getAddressId() {
		return addressId;
	}

	public String getAddressString() {
		return addressString;
	}

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCode() {
		return code;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public String getCompanyOutletName() {
		return companyOutletName;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public Float getDeliveryTime() {
		return deliveryTime;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public String getDescription() {
		return description;
	}

	public Float getDistance() {
		return distance;
	}

	/**
	 * Boxes the primitive field, so this never returns null and gives 0.0 before any value is set.
	 */
	public Float getDistanceReal() {
		return distanceReal;
	}

	public Long getEnableCall() {
		return enableCall;
	}

	public Long getEnableEmail() {
		return enableEmail;
	}

	public Long getEnablePushNotification() {
		return enablePushNotification;
	}

	public Long getEnableSms() {
		return enableSms;
	}

	public Long getId() {
		return id;
	}

	public Float getLat() {
		return lat;
	}

	public Float getLon() {
		return lon;
	}

	public Float getMinOrderAmnt() {
		return minOrderAmnt;
	}

	public String getModifiedAt() {
		return modifiedAt;
	}

	public String getName() {
		return name;
	}

	public int getOutletOpenStatus() {
		return outletOpenStatus;
	}

	public List<OutletTiming> getOutletTimings() {
		return outletTimings;
	}

	public Float getRating() {
		return rating;
	}

	public String getRowStatus() {
		return rowStatus;
	}

	public String getServiceType() {
		return serviceType;
	}

	public int getStateId() {
		return stateId;
	}

	public String getStateName() {
		return stateName;
	}

	public Float getTaxes() {
		return taxes;
	}

	/**
	 * Returns the transient flag, which stays false until setOutletOpen is called, whatever
	 * outletOpenStatus holds.
	 */
	public boolean isOutletOpen() {
		return outletOpen;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	public void setAddressString(String addressString) {
		this.addressString = addressString;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public void setCompanyOutletName(String companyOutletName) {
		this.companyOutletName = companyOutletName;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setDeliveryTime(Float deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

	/**
	 * Unboxes its Float argument into the primitive field, so passing null throws a
	 * NullPointerException.
	 */
	public void setDistanceReal(Float distanceReal) {
		this.distanceReal = distanceReal;
	}

	public void setEnableCall(Long enableCall) {
		this.enableCall = enableCall;
	}

	public void setEnableEmail(Long enableEmail) {
		this.enableEmail = enableEmail;
	}

	public void setEnablePushNotification(Long enablePushNotification) {
		this.enablePushNotification = enablePushNotification;
	}

	public void setEnableSms(Long enableSms) {
		this.enableSms = enableSms;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLat(Float lat) {
		this.lat = lat;
	}

	public void setLon(Float lon) {
		this.lon = lon;
	}

	public void setMinOrderAmnt(Float minOrderAmnt) {
		this.minOrderAmnt = minOrderAmnt;
	}

	public void setModifiedAt(String modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOutletOpen(boolean outletOpen) {
		this.outletOpen = outletOpen;
	}

	public void setOutletOpenStatus(int outletOpenStatus) {
		this.outletOpenStatus = outletOpenStatus;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show up through
	 * getOutletTimings.
	 */
	public void setOutletTimings(List<OutletTiming> outletTimings) {
		this.outletTimings = outletTimings;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public void setRowStatus(String rowStatus) {
		this.rowStatus = rowStatus;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setTaxes(Float taxes) {
		this.taxes = taxes;
	}
}
