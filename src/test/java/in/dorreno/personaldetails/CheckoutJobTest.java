/*
 * Base of the checkout job tests: it builds the intent the product screen's checkout starts the
 * next screen with, and fills the Cart singleton as the app itself would. checkout looks the
 * outlet up in the app's database, so it works only after outlets are stored; cartAt stores them,
 * so tests call cartAt first. cartAt sends its three requests one after another, each waited for,
 * and any error fails the test.
 */
package in.dorreno.personaldetails;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import in.dorreno.DoneApp;
import in.dorreno.user.AccountJobTest;
import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.database.entities.products.Product;
import to.done.lib.enums.SortType;
import to.done.lib.network.RequestService;

import static org.junit.Assert.fail;

/** Job tests of the checkout screens, from a cart filled as the product screen fills it. */
public abstract class CheckoutJobTest extends AccountJobTest {

    /** The extras the product screen's checkout starts the next screen with. */
    static Intent checkout(Class<?> screen, long outletId) {
        // The outlet must already be stored, or this lookup has nothing to return a name from.
        String name = ((DoneApp) RuntimeEnvironment.getApplication()).getDbManager().getOutlet(outletId).getName();
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("outlet_id", outletId).putExtra("outlet_name", name);
    }

    /**
     * Loads the outlets, the outlet's menu and localities through the app's requests, as the splash
     * and product screens do; puts the products in the cart as the plus button does, and the order
     * note as checkout does.
     */
    static void cartAt(long outletId, String... names) throws Exception {
        RequestService requests = DoneApp.getRequestService();
        // A one-element array serves as a counter the lambdas can change; waiting for each count
        // before the next request keeps the three requests in order.
        int[] answered = new int[1];
        requests.requestOutlet(response -> answered[0]++, error -> fail(error.toString()));
        waitFor(() -> answered[0] == 1);
        requests.requestOutletMenu(outletId, response -> answered[0]++, error -> fail(error.toString()));
        waitFor(() -> answered[0] == 2);
        requests.requestAreaSubarea(outletId, response -> answered[0]++, error -> fail(error.toString()));
        waitFor(() -> answered[0] == 3);
        Cart cart = Cart.getInstance();
        cart.addListener(() -> { });
        for (String name : names) {
            // Each name adds every product of that name in the outlet's menu, so a name given
            // twice adds it twice, and an unknown name adds nothing without failing.
            for (Product product : ((DoneApp) RuntimeEnvironment.getApplication()).getDbManager().getProductsForOutlet(outletId, SortType.PRICE)) {
                if (product.getName().equals(name)) {
                    cart.addProduct(Constants.companyId, outletId, product);
                }
            }
        }
        // The note goes on the first order, the one checkout reads its comments from.
        cart.getFirstOrder().setOrderNote("Less ice");
    }
}
