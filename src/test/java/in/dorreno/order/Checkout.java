/*
 * Sets up every checkout test on the confirm screen and gives the helpers that drive it. `confirm`
 * fetches outlets and the outlet 101 menu through the request service, waiting for each answer. It
 * then refills the singleton `Cart` from the app database, sets the user, delivery type and time,
 * and stores the server's check-order answer before starting `ConfirmOrderActvity`. `choose` and
 * `press` act on that screen's dialogs, so `confirm` must run first, and `placeCashOrder` chains
 * all three. The remaining helpers build past-order JSON for history tests, check history sorting,
 * and flatten a view tree into the lines it shows.
 */
package in.dorreno.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import in.dorreno.DoneApp;
import in.dorreno.JobTest;
import in.dorreno.R;
import in.dorreno.activities.ConfirmOrderActvity;
import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.history.OrderHistory;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.entities.user.Address;
import to.done.lib.database.entities.user.User;
import to.done.lib.database.tos.Customization;
import to.done.lib.enums.SortType;
import to.done.lib.network.RequestService;
import to.done.lib.network.wrapper.CheckOrderWrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the checkout tests. They start at the confirm screen as AddressFragment's proceed
 * leaves the app: outlets and menu from the server, a Margherita (Regular) and two Masala Chai in
 * the cart, the user, delivery type, time and remarks set, and the server's check-order answer.
 */
public abstract class Checkout extends JobTest {

    /** Fills an empty cart for outlet 101 and opens the confirm screen after check-order. */
    protected static ActivityController<ConfirmOrderActvity> confirm(String phone, String deliveryType) throws Exception {
        RequestService requestService = DoneApp.getRequestService();
        // Each request passes `answer::set` as both its success and its error callback, so each
        // wait ends on any answer, not only on success.
        AtomicReference<Object> answer = new AtomicReference<>();
        requestService.requestOutlet(answer::set, answer::set);
        waitFor(() -> answer.get() != null);
        // Reset between the two requests; otherwise the menu wait would return at once on the
        // outlet answer still held here.
        answer.set(null);
        requestService.requestOutletMenu(101, answer::set, answer::set);
        waitFor(() -> answer.get() != null);

        DBManager dbManager = ((DoneApp) RuntimeEnvironment.getApplication()).getDbManager();
        Cart cart = Cart.getInstance();
        // `Cart` is a singleton that outlives each test, so leftover lines from an earlier test
        // would change every total checked later.
        cart.clear();
        cart.addListener(() -> { });
        Product pizza = dbManager.getProductByOutletProductId(10101);
        // Customization 10151 has price 0.0, so the pizza stays at its base 199 and is listed as
        // "(Regular)" on the confirm screen.
        pizza.setCustomizations(Collections.singletonList(new Customization(10151L, 2001L, 10101L, 0.0)));
        cart.addProduct(Constants.companyId, 101, pizza);
        // Only outlet product 10105 is added, and it is added twice, so the cart holds it at
        // quantity 2. The confirm test expects 2 for ₹ 98 and a subtotal of 199 + 98 = 297.
        for (Product product : dbManager.getProductsForOutlet(101, SortType.PRICE)) {
            if (product.getOutletProductId() == 10105) {
                cart.addProduct(Constants.companyId, 101, product);
                cart.addProduct(Constants.companyId, 101, product);
            }
        }
        User user = new User();
        user.setName("asha rao");
        user.setPrimaryPhone(phone);
        user.setPrimaryEmail("asha@example.com");
        // Only "Deliver" attaches an address, so a take-away user has none. A null `deliveryType`
        // throws here.
        if (deliveryType.equals("Deliver")) {
            Address address = new Address();
            address.setFlatNo("12");
            address.setStreet("Hill Road");
            address.setLandmark("Near The Church");
            address.setSubareaId(11L);
            address.setSubAreaName("Bandra West");
            address.setTag("Home");
            address.setNewAddress(true);
            user.setAddress(address);
        }
        cart.user = user;
        // The delivery type travels in `outletName`; the tests later expect this same text in each
        // saved order's `delivery_type`.
        cart.outletName = deliveryType;
        cart.remarks = "Today - Now";
        cart.scheduleDate = new Date();

        AtomicReference<CheckOrderWrapper> checked = new AtomicReference<>();
        // Unlike the fetches above, only success stores a value here; an error answer raises
        // `AssertionError` inside the callback.
        requestService.requestCheckOrder(checked::set, error -> { throw new AssertionError(error); });
        waitFor(() -> checked.get() != null);
        // Response code 0 is required before going on, so the later screens are never tested on a
        // rejected cart.
        assertEquals(0L, (long) checked.get().responseCode);
        // Set before the activity is built, because the confirm screen reads the check-order
        // answer from the cart.
        cart.checkOrderResponse = checked.get().data;
        // `setup()` takes the activity through create, start and resume. The outlet name extra is
        // the name the take-away store-address line begins with.
        return Robolectric.buildActivity(ConfirmOrderActvity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfirmOrderActvity.class).putExtra("outlet_id", 101L).putExtra("outlet_name", "Dorreno Bandra")).setup();
    }

    /** Taps place order and OK in the payment dialog with this option checked (none if null). */
    protected static AlertDialog choose(ConfirmOrderActvity confirm, String option) {
        // The cart must hold no typed but unapplied coupon. With one, this tap opens the coupon
        // prompt instead, and the dialog cast below gets the wrong dialog.
        confirm.findViewById(R.id.tv_place_order).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = options.getListView();
        // Every row is set, so an earlier choice is cleared. A null option equals no row, leaving
        // nothing checked.
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, list.getItemAtPosition(i).equals(option));
        }
        press(options, DialogInterface.BUTTON_POSITIVE);
        return options;
    }

    /** Places an order for the phone with cash on delivery; answers its order number. */
    protected static long placeCashOrder(String phone, String deliveryType) throws Exception {
        // Needs a fresh phone only as far as the server requires. The order number is read from
        // the next screen's intent, or is 0 if that intent carries none.
        ActivityController<ConfirmOrderActvity> controller = confirm(phone, deliveryType);
        choose(controller.get(), "Cash on delivery");
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        long orderNumber = shadowOf(controller.get()).getNextStartedActivity().getLongExtra("order_number", 0);
        // The activity is taken down here, so a later `confirm` call builds a new one instead of
        // sharing this screen.
        controller.pause().stop().destroy();
        return orderNumber;
    }

    /** Sorts 40 orders given in a random order with the screen's comparator; asserts newest first. */
    protected static void assertSortsNewestFirst(Comparator<OrderHistory> comparator) {
        // Each order carries only its `order_number`, so the comparator can rank orders by nothing
        // else.
        List<OrderHistory> orders = new ArrayList<>();
        for (int number = 1; number <= 40; number++) {
            orders.add(RequestService.gson.fromJson("{order_number:" + number + "}", OrderHistory.class));
        }
        // The fixed seed gives the same shuffle on every run, so a failure repeats. The check
        // expects index i to hold 40 - i, e.g. 40 first and 1 last.
        Collections.shuffle(orders, new Random(7));
        Collections.sort(orders, comparator);
        for (int i = 0; i < orders.size(); i++) {
            assertEquals(40 - i, orders.get(i).getOrderNumber());
        }
    }

    /** Margherita with Regular and Extra Cheese, then with Medium and Extra Cheese. */
    protected static final String TWO_SIZES = line(1001, "Margherita Pizza", 199, 10101, "10151, name:'Regular', price:0", "10154, name:'Extra Cheese', price:40")
            + "," + line(1001, "Margherita Pizza", 199, 10101, "10152, name:'Medium', price:80", "10154, name:'Extra Cheese', price:40");
    /** TWO_SIZES, then Paneer Tikka and Margherita with Extra Cheese. */
    protected static final String MIXED_LINES = TWO_SIZES + "," + line(1002, "Paneer Tikka Pizza", 249, 10102, "10154, name:'Extra Cheese', price:40")
            + "," + line(1001, "Margherita Pizza", 199, 10101, "10154, name:'Extra Cheese', price:40");

    /** A product line of a past order; each option is its outlet product id, name and price. */
    protected static String line(long id, String name, double price, long outletProductId, String... options) {
        // Each option must begin with its id but not its key, since the join supplies
        // `{outlet_product_id:` before each one. For example, `line(1, "X", 5, 9, "3, name:'A',
        // price:0")` gives `{id:1, name:'X', price:5.0, outlet_product_id:9,
        // customization:[{outlet_product_id:3, name:'A', price:0}]}`. No options gives `[]`. In
        // `MIXED_SHOWN` each price is the base plus its options, e.g. 199 + 80 + 40 = 319.
        return "{id:" + id + ", name:'" + name + "', price:" + price + ", outlet_product_id:" + outletProductId
                + ", customization:[" + (options.length == 0 ? "" : "{outlet_product_id:" + String.join("}, {outlet_product_id:", options) + "}") + "]}";
    }

    /** A past order of outlet 101 as the server sends it, taken away, with these lines and extra charges. */
    protected static OrderHistory pastOrder(String lines, String charges) {
        // `lines` and `charges` are spliced in raw, so each must be comma-separated JSON objects.
        // The fixed fields give every past order number 7 and status 1 for outlet 101.
        return RequestService.gson.fromJson("{order_id:1, order_number:7, order_date:'2024-01-01T10:00:00Z', order_status_id:1, outlet_id:101,"
                + " delivery_type:'Take Away', outlet:{}, user:{name:'asha rao', primary_phone:'9812345699'}, products:[" + lines + "],"
                + " applied_extra_charges:[" + charges + "]}", OrderHistory.class);
    }

    /** How a history row lists MIXED_LINES and a packing charge of 20. */
    protected static final String MIXED_SHOWN = "Margherita Pizza(Regular, Extra Cheese)\n1\n₹ 239\nMargherita Pizza(Medium, Extra Cheese)\n1\n₹ 319\n"
            + "Paneer Tikka Pizza(Extra Cheese)\n1\n₹ 289\nMargherita Pizza(Extra Cheese)\n1\n₹ 239\nPacking Charge\n + ₹20\n";
    /**
     * A flat charge of 20 that `MIXED_SHOWN` lists as " + ₹20" under the title "Packing Charge".
     */
    protected static final String PACKING = "{name:'packing charge', type:'flat', value:20, extra_charged_amt:20}";
    /** Margherita with Olives twice. */
    protected static final String OLIVES_TWICE = line(1001, "Margherita Pizza", 199, 10101, "10155, name:'Olives', price:30", "10155, name:'Olives', price:30");

    /** Presses a button of the dialog and runs what it posts. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Clicks often post their work to the main looper; idling runs it, so dialogs and screens
        // started by the click exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a view shows, one line for each visible TextView, in layout order. */
    protected static String texts(View view) {
        // `EditText` and buttons are `TextView`s, so their text is included too. Only the view's
        // own visibility is checked, so a visible text inside a hidden parent is still listed.
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder texts = new StringBuilder();
        // A view that is neither a `TextView` nor a `ViewGroup` adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** What a TextView of the screen shows. */
    protected static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a `TextView`.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
