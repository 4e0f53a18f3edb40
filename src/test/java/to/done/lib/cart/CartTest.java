/*
 * Checks the Cart singleton. Products are added per outlet, and equal products with equal
 * customizations merge into one line whose quantity grows. Totals add each customization's price
 * to the product price. All tests share the instance, and the @After clear empties it between
 * them. Products are built fresh for each call, so the cart must match them by value, not by
 * reference.
 */
package to.done.lib.cart;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;

import to.done.lib.Constants;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.Customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CartTest {

    private final Cart cart = Cart.getInstance();
    /**
     * Counts listener calls; JUnit builds a new test object for each test, so the count starts at
     * 0 every time.
     */
    private int changes;

    /**
     * Builds a product identified by its outlet product id, which the cart matches on together
     * with the customizations.
     */
    private Product product(long outletProductId, double price, Customization... customizations) {
        Product product = new Product();
        product.setOutletProductId(outletProductId);
        product.setPrice(price);
        product.setCustomizations(new ArrayList<>(Arrays.asList(customizations)));
        return product;
    }

    @After
    public void clearCart() {
        cart.clear();
    }

    @Test
    public void addsProductsPerOutletAndTotalsCustomizations() {
        cart.addListener(() -> changes++);
        cart.addProduct(Constants.companyId, 1, product(10, 100));
        cart.addProduct(Constants.companyId, 1, product(10, 100));
        cart.addProduct(Constants.companyId, 1, product(11, 200, new Customization(20L, 2L, 11L, 30.0)));
        cart.addProduct(Constants.companyId, 2, product(30, 50));

        // One listener call for each of the four adds.
        assertEquals(4, changes);
        assertEquals(2, cart.getOutletCount());
        // Product 10 twice plus product 11 once gives 3 for outlet 1, and 2 of those match outlet
        // product id 10.
        assertEquals(3, cart.getProductCount(1));
        assertEquals(2, cart.countMatchingProducts(1, 10));
        // 100 + 100 + (200 + 30) + 50 = 480 across both outlets; outlet 1 alone is 430.
        assertEquals(480.0, cart.getTotalPrice(), 0.001);
        assertEquals(430.0, cart.getOrders().get(1L).getTotal(), 0.001);
        // The first order is the one for the outlet that was added first.
        assertEquals(1L, cart.getFirstOrder().getOutletId());
    }

    @Test
    public void mergesOnlyProductsWithTheSameCustomizations() {
        cart.addListener(() -> changes++);
        cart.addProduct(Constants.companyId, 1, product(11, 200, new Customization(20L, 2L, 11L, 30.0)));
        cart.addProduct(Constants.companyId, 1, product(11, 200, new Customization(20L, 2L, 11L, 30.0)));
        cart.addProduct(Constants.companyId, 1, product(11, 200, new Customization(21L, 3L, 11L, 40.0)));
        cart.addProduct(Constants.companyId, 1, product(10, 100));

        // Product 11 with two different customizations makes two lines, and product 10 a third.
        // The line added twice with the same customization has quantity 2.
        assertEquals(3, cart.getDistinctProducts(1).size());
        assertEquals(2, cart.getProductQuantity(1, product(11, 200, new Customization(20L, 2L, 11L, 30.0))));
    }

    @Test
    public void removingTheLastProductDropsTheOrder() {
        cart.addListener(() -> changes++);
        cart.addProduct(Constants.companyId, 1, product(10, 100));
        cart.addProduct(Constants.companyId, 1, product(10, 100));
        // removeProduct takes off one unit, while removeProductEntries later removes the whole
        // line for that product.
        cart.removeProduct(1, product(10, 100));
        assertEquals(1, cart.getProductCount(1));

        cart.addProduct(Constants.companyId, 1, product(11, 200, new Customization(20L, 2L, 11L, 30.0)));
        cart.removeProductEntries(1, product(11, 200, new Customization(20L, 2L, 11L, 30.0)));
        assertEquals(1, cart.getProductCount(1));
        cart.removeProductEntries(1, product(10, 100));
        // Removing the last line of an outlet drops its order, so no outlets remain.
        assertEquals(0, cart.getOutletCount());
    }

    @Test
    public void aNewCartTakesProductsBeforeAnyListener() throws Exception {
        // The private constructor gives a cart with no listener registered, unlike the shared
        // instance that earlier tests added listeners to.
        Constructor<Cart> constructor = Cart.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Cart fresh = constructor.newInstance();
        // Adding must work with no listener set.
        fresh.addProduct(Constants.companyId, 1, product(10, 100));
        assertEquals(1, fresh.getProductCount(1));
    }

    @Test
    public void differentProductsWithTheSameCustomizationsStayApart() {
        cart.addProduct(Constants.companyId, 1, product(10, 100, new Customization(20L, 2L, 10L, 30.0)));
        // The same customization on a different outlet product id makes a separate line.
        cart.addProduct(Constants.companyId, 1, product(11, 200, new Customization(20L, 2L, 11L, 30.0)));
        assertEquals(2, cart.getDistinctProducts(1).size());
        cart.removeProductEntries(1, product(11, 200, new Customization(20L, 2L, 11L, 30.0)));
        assertEquals(1, cart.getProductCount(1));
        // as loaded from the database, with no outlet product id
        assertFalse(new Product().equals(product(10, 100)));
    }

    /**
     * The timeout makes the test fail instead of running forever.
     */
    @Test(timeout = 10000)
    public void aProductWithAnOptionTwiceIsOneLineAndIsRemoved() {
        // as a reorder puts a past order's line with the same option twice into the cart
        cart.addProduct(Constants.companyId, 1, product(11, 200, new Customization(20L, 2L, 11L, 30.0), new Customization(20L, 2L, 11L, 30.0)));
        cart.addProduct(Constants.companyId, 1, product(10, 100));
        assertEquals(2, cart.getDistinctProducts(1).size());
        // A product with the same option twice matches another built the same way, as one line of
        // quantity 1.
        assertEquals(1, cart.getProductQuantity(1, product(11, 200, new Customization(20L, 2L, 11L, 30.0), new Customization(20L, 2L, 11L, 30.0))));
        cart.removeProductEntries(1, product(11, 200, new Customization(20L, 2L, 11L, 30.0), new Customization(20L, 2L, 11L, 30.0)));
        assertEquals(1, cart.getProductCount(1));
    }
}
