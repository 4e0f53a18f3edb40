/*
 * Holds one filter choice shared across the process. getInstance creates it on first use with
 * every field at -1, and reset or clear set all seven fields back to -1.
 */
package in.dorreno.product;

/**
 * The filter chosen on the filter screen, kept for the whole app so the product lists and the
 * filter screen read the same choice. -1 means nothing chosen.
 */
public class ProductFilterBean {
    private static ProductFilterBean instance;

    public int selectedType; // Checked radio button ids
    public int selectedPrice;
    public int selectedSort;

    public int selectedTypeOption; // Product attribute id
    public int minPrice;
    public int maxPrice;
    public int selectedSortOption; // 6 price ascending, 7 descending

    private ProductFilterBean() {
        reset();
    }

    public static ProductFilterBean getInstance() {
        // Created on the first call; later calls return the same object, so a choice lasts until
        // reset or clear.
        if (instance == null) {
            instance = new ProductFilterBean();
        }
        return instance;
    }

    public void reset() {
        selectedType = -1;
        selectedPrice = -1;
        selectedSort = -1;
        selectedTypeOption = -1;
        minPrice = -1;
        maxPrice = -1;
        selectedSortOption = -1;
    }

    /**
     * Identical to reset.
     */
    public void clear() {
        reset();
    }
}
