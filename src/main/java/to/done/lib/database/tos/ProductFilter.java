/*
 * Holds product filter settings: a list of attribute ids, a price range and two sort settings,
 * each read and written through plain getters and setters with no checks. The int settings all
 * start at -1 and keep whatever value is set, so any code reading them must handle -1 itself.
 */
package to.done.lib.database.tos;

import java.util.List;

public class ProductFilter {
    /**
     * Stays null until setProductAttributeIds is called, and the setter stores the caller's list
     * reference as given.
     */
    private List<Long> productAttributeIds;
    private int minPrice = -1;
    private int maxPrice = -1;
    private int sortName = -1;
    private int sortPrice = -1;

    public int getMaxPrice() {
        return maxPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public List<Long> getProductAttributeIds() {
        return productAttributeIds;
    }

    public int getSortName() {
        return sortName;
    }

    public int getSortPrice() {
        return sortPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setProductAttributeIds(List<Long> productAttributeIds) {
        this.productAttributeIds = productAttributeIds;
    }

    public void setSortName(int sortName) {
        this.sortName = sortName;
    }

    public void setSortPrice(int sortPrice) {
        this.sortPrice = sortPrice;
    }

    @Override
    public String toString() {
        return "ProductFilter{" +
                "productAttributeList=" + productAttributeIds +
                ", minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                '}';
    }
}
