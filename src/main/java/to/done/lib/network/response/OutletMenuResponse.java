/*
 * Gson target for an outlet menu reply, carrying the menu tables as separate lists: categories,
 * products, product attributes and attribute groups, plus the mappings that link outlets to
 * products and categories, products to categories, and products to attributes. The outletId field
 * names the outlet the lists belong to, and any list whose key is absent stays null.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.outlet.OutletProductMapping;
import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.OutletCategoryMapping;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.entities.products.ProductAttribute;
import to.done.lib.database.entities.products.ProductAttributeGroup;
import to.done.lib.database.entities.products.ProductAttributeMapping;
import to.done.lib.database.entities.products.ProductCategoryMapping;

public class OutletMenuResponse {

    @SerializedName(value = "categories")
    public List<Category> categories;

    @SerializedName(value = "products")
    public List<Product> products;

    /**
     * Keys here are full snake_case names such as outlet_product_mapping, unlike the short
     * prefixes in the OutletMenuRequest timestamp keys.
     */
    @SerializedName(value = "outlet_product_mapping")
    public List<OutletProductMapping> outletProductMapping;

    @SerializedName(value = "outlet_category_mapping")
    public List<OutletCategoryMapping> outletCategoryMapping;

    @SerializedName(value = "product_category_mapping")
    public List<ProductCategoryMapping> productCategoryMapping;

    @SerializedName(value = "product_attributes")
    public List<ProductAttribute> productAttributes;

    @SerializedName(value = "product_attribute_group")
    public List<ProductAttributeGroup> productAttributeGroup;

    @SerializedName(value = "product_attribute_mapping")
    public List<ProductAttributeMapping> productAttributeMapping;

    @SerializedName(value = "outlet_id")
    public Long outletId;
}
