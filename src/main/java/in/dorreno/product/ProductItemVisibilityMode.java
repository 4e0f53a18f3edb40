/*
 * Holds five display flags fixed at construction; a screen builds one and its product rows read
 * the flags.
 */
package in.dorreno.product;

/**
 * Which parts a product row or page shows. Each screen fills it from its boolean resources.
 */
public class ProductItemVisibilityMode {
    public final boolean isGrid; // Grid item layout instead of the list one
    public final boolean showImages; // Product image
    public final boolean showStock; // "Sold out" and "%d item left"
    public final boolean showOrderNow; // Order-now label on the plus button
    public final boolean useProductDetail; // Customizable products open the detail screen

    /**
     * Arguments follow field order; the fields are final, so a different mode needs a new object.
     */
    public ProductItemVisibilityMode(boolean isGrid, boolean showImages, boolean showStock,
                                     boolean showOrderNow, boolean useProductDetail) {
        this.isGrid = isGrid;
        this.showImages = showImages;
        this.showStock = showStock;
        this.showOrderNow = showOrderNow;
        this.useProductDetail = useProductDetail;
    }
}
