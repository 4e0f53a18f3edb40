/*
 * Gson sends and reads the five named fields. customizationString is transient, so both Gson and
 * Java serialization skip it; the other fields travel when a Customization is passed as
 * Serializable.
 */
package to.done.lib.database.tos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chosen customization option of a product in the cart, sent and read back inside the
 * product's "customization" list of an order. The name comes only from the server.
 */
public class Customization implements Serializable {
    @SerializedName("outlet_product_id")
    private Long outletProductId;
    @SerializedName("product_id")
    private Long productId;
    @SerializedName("parent_outlet_product_id")
    private Long parentOutletProductId;
    @SerializedName("price")
    private Double price;
    @SerializedName("name")
    private String name;
    /**
     * The option names joined by ", ", filled by DBManager.getCustomizationString; never sent.
     */
    private transient String customizationString;

    /**
     * A no-argument constructor for building from JSON; every field starts null.
     */
    public Customization() {
    }

    /**
     * Builds an option on the app side; name stays null because only the server supplies it.
     */
    public Customization(Long outletProductId, Long productId, Long parentOutletProductId, Double price) {
        this.outletProductId = outletProductId;
        this.productId = productId;
        this.parentOutletProductId = parentOutletProductId;
        this.price = price;
    }

    public String getCustomizationString() {
        return customizationString;
    }

    public String getName() {
        return name;
    }

    public Long getOutletProductId() {
        return outletProductId;
    }

    /**
     * Boxed, so it is null when never set.
     */
    public Double getPrice() {
        return price;
    }

    public void setCustomizationString(String customizationString) {
        this.customizationString = customizationString;
    }

    /**
     * The only field besides customizationString that can change after construction.
     */
    public void setPrice(Double price) {
        this.price = price;
    }
}
