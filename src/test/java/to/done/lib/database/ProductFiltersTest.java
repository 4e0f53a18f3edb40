/*
 * Loads the menu of outlet 101 from the test server through the request service, then reads
 * product lists back with different filters and sort types. Each result is compared by its names
 * in order. names() turns its arguments into a ProductFilter and joins the resulting names with
 * commas.
 */
package to.done.lib.database;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.dorreno.DoneApp;
import in.dorreno.JobTest;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.ProductFilter;
import to.done.lib.enums.SortType;

import static org.junit.Assert.assertEquals;

/** The SQL filters and sorts of the product lists, on the menu the server gives outlet 101. */
public class ProductFiltersTest extends JobTest {

    private DBManager dbManager;

    /**
     * A null attributeId leaves the attribute filter unset, and no category ids becomes null, so
     * the query is not limited by category.
     */
    private String names(Long attributeId, int minPrice, int maxPrice, int sortPrice, SortType sortType, Long... categoryIds) {
        ProductFilter filter = new ProductFilter();
        filter.setProductAttributeIds(attributeId == null ? null : Arrays.asList(attributeId));
        filter.setMinPrice(minPrice);
        filter.setMaxPrice(maxPrice);
        filter.setSortPrice(sortPrice);
        List<String> names = new ArrayList<>();
        for (Product product : dbManager.getProductsForOutletByFilters(101, filter, categoryIds.length == 0 ? null : Arrays.asList(categoryIds), sortType)) {
            names.add(product.getName());
        }
        return String.join(", ", names);
    }

    @Test
    public void productListsFilterByTypeAndPriceAndSortInSql() throws Exception {
        // The menu request writes into the app's own DBManager, so reads must go through the same
        // one.
        dbManager = ((DoneApp) RuntimeEnvironment.getApplication()).getDbManager();
        final boolean[] loaded = {false};
        // The callback only flips a flag, and waitFor holds the test until the menu answer has
        // come back.
        DoneApp.getRequestService().requestOutletMenu(101, response -> loaded[0] = true, null);
        waitFor(() -> loaded[0]);

        // Attribute 115 within categories 11 and 12 leaves two pizzas, in price order.
        assertEquals("Margherita Pizza, Paneer Tikka Pizza", names(115L, -1, -1, -1, SortType.PRICE, 11L, 12L));
        assertEquals("Chicken Tikka Pizza, Chicken Pepperoni Pizza", names(1L, -1, -1, -1, SortType.PRICE));
        // Both bounds: inclusive; a minimum alone: strict, on the price with the default options; a maximum alone: no bound.
        assertEquals("Masala Chai, Filter Coffee, Fresh Lime Soda, Cold Coffee", names(null, 49, 99, -1, SortType.PRICE));
        assertEquals("Chicken Pepperoni Pizza, Paneer Tikka Pizza", names(null, 279, -1, -1, SortType.PRICE));
        assertEquals(8, names(null, -1, 100, -1, SortType.PRICE).split(", ").length);
        assertEquals("Paneer Tikka Pizza, Margherita Pizza, Cold Coffee, Fresh Lime Soda, Filter Coffee, Masala Chai",
                names(115L, -1, -1, 7, SortType.PRICE_AND_NAME));
        // CATEGORY sort keeps the products of each category together.
        assertEquals("Chicken Pepperoni Pizza, Chicken Tikka Pizza, Masala Chai, Filter Coffee",
                names(null, -1, -1, -1, SortType.CATEGORY, 21L, 12L));
    }
}
