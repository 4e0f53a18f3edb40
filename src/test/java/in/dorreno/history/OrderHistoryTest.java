/*
 * Tests the order history screen, reorder and the empty states, building on Checkout's
 * placeCashOrder, which places orders against the test server for a phone number. The history
 * screen loads asynchronously, so those tests wait for list rows and compare the joined texts of a
 * row's views. Other tests skip the network: they parse an OrderHistory from JSON or take a
 * pastOrder fixture and render one row directly through OrderHistoryAdapter. Those rows are where
 * the grouping of product lines, and reordering into the singleton Cart, are checked.
 */
package in.dorreno.history;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.ConfirmOrderActvity;
import in.dorreno.activities.OrderHistoryActivity;
import in.dorreno.activities.TrackOrderActivity;
import in.dorreno.order.Checkout;
import to.done.lib.cart.Cart;
import to.done.lib.database.entities.history.OrderHistory;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history and reorder for the phone the last order was placed with; the empty panels. */
public class OrderHistoryTest extends Checkout {

    private OrderHistoryActivity history;
    private ListView list;

    private void openHistory() throws Exception {
        // Builds a fresh activity on every call and repoints both fields at it, so list is only
        // valid after this has run.
        history = Robolectric.buildActivity(OrderHistoryActivity.class, new Intent()).setup().get();
        list = (ListView) history.findViewById(R.id.lv_order_history);
    }

    @Test
    public void listsTheOrdersOfThePhoneNewestFirst() throws Exception {
        // Both orders use the same phone, so both are listed and the newer must come first.
        long first = placeCashOrder("9812345690", "Deliver");
        long second = placeCashOrder("9812345690", "Take Away");
        openHistory();
        waitFor(() -> list.getChildCount() == 2);
        screenshot(history, "10-history");
        String newest = texts(list.getChildAt(0));
        String oldest = texts(list.getChildAt(1));
        assertTrue(newest, newest.startsWith(second + "\n"));
        // 199 + 98 = 297, and 5% tax is 14.85, giving 311.85 for the take-away order. The delivery
        // order adds a ₹30 charge, reaching 341.85.
        assertTrue(newest, newest.contains("COD\n\nDorreno Bandra\nasha rao\n9812345690\nMargherita Pizza(Regular)\n1\n₹ 199\n"
                + "Masala Chai\n2\n₹ 98\nService Tax 5%\n + ₹14.85\nREORDER\n₹311.85\n"));
        assertTrue(oldest, oldest.startsWith(first + "\n"));
        assertTrue(oldest, oldest.contains("Address\n12, Hill Road, Near The Church, Bandra West, Bandra\nMargherita Pizza(Regular)\n1\n₹ 199\n"
                + "Masala Chai\n2\n₹ 98\nService Tax 5%\n + ₹14.85\nDelivery Charge\n + ₹30\nREORDER\n₹341.85\n"));
    }

    @Test
    public void reorderLeadsToTheConfirmScreenWithTheSameProducts() throws Exception {
        placeCashOrder("9812345691", "Deliver");
        openHistory();
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.tv_reorder).performClick();
        // Reorder starts the confirm screen asynchronously and finishes the history screen.
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        assertTrue(history.isFinishing());
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(ConfirmOrderActvity.class.getName(), next.getComponent().getClassName());
        ConfirmOrderActvity confirm = Robolectric.buildActivity(ConfirmOrderActvity.class, next).setup().get();
        screenshot(confirm, "10-reorder-confirm");
        String shown = texts(confirm.findViewById(R.id.lv_order_details));
        assertTrue(shown, shown.contains("Margherita Pizza (Regular)\n1\n₹ 199\nMasala Chai\n2\n₹ 98\nSub total\n₹297\n"));
        // The confirm screen shows the same 341.85 total rounded to ₹ 342.
        assertEquals("₹ 342", text(confirm, R.id.tv_confirm_order_total_value));
    }

    @Test
    public void aPhoneWithoutOrdersGetsTheEmptyPanels() throws Exception {
        // A last-used phone with no orders makes both the history screen and the tracking screen
        // show their no-orders panels.
        SharedPreferencesManager.putString(RuntimeEnvironment.getApplication(), "last_used_mobile", "9812349999");
        openHistory();
        View empty = history.findViewById(R.id.rel_no_orders);
        waitFor(() -> list.getVisibility() == View.GONE && empty.getVisibility() == View.VISIBLE);
        screenshot(history, "10-history-empty");
        TrackOrderActivity track = Robolectric.buildActivity(TrackOrderActivity.class, new Intent()).setup().get();
        waitFor(() -> track.findViewById(R.id.rel_no_orders).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, track.findViewById(R.id.lv_orders).getVisibility());
    }

    @Test
    public void productsAreGroupedWithTheirCustomizations() throws Exception {
        String regular = "{outlet_product_id:10151, name:'Regular', price:0}", medium = "{outlet_product_id:10152, name:'Medium', price:80}";
        String cheese = "{outlet_product_id:10154, name:'Extra Cheese', price:40}", chai = "{id:1005, name:'Masala Chai', price:49, outlet_product_id:10105}";
        StringBuilder products = new StringBuilder(chai + "," + chai);
        // Five pizza lines: Regular twice, Medium alone, and Medium with Extra Cheese in both
        // option orders, after two chai lines.
        for (String options : new String[] {regular, medium, regular, medium + "," + cheese, cheese + "," + medium}) {
            products.append(",{id:1001, name:'Margherita Pizza', price:199, outlet_product_id:10101, customization:[" + options + "]}");
        }
        OrderHistory order = RequestService.gson.fromJson("{order_id:1, order_number:7, order_date:'2024-01-01T10:00:00Z', total_amount:1413,"
                + " delivery_type:'Take Away', outlet:{}, user:{}, products:[" + products + "]}", OrderHistory.class);
        openHistory();
        View row = new OrderHistoryAdapter(history, Collections.singletonList(order)).getView(0, null, list);
        // Lines with the same options merge regardless of option order. Two Regular at 199 give
        // 398; Medium at 199 + 80 is 279; two of Medium with cheese at 319 give 638; two chai at
        // 49 give 98.
        assertEquals("Masala Chai\n2\n₹ 98\nMargherita Pizza(Regular)\n2\n₹ 398\nMargherita Pizza(Medium)\n1\n₹ 279\n"
                + "Margherita Pizza(Medium, Extra Cheese)\n2\n₹ 638\n", texts(row.findViewById(R.id.ll_product_details)));
    }

    @Test
    public void eachLineShowsWithItsOwnOptionsAndASingleChargeShows() throws Exception {
        openHistory();
        View row = new OrderHistoryAdapter(history, Collections.singletonList(pastOrder(MIXED_LINES, PACKING))).getView(0, null, list);
        assertEquals(MIXED_SHOWN, texts(row.findViewById(R.id.ll_product_details)));
    }

    @Test
    public void aLineWithAnOptionTwiceShows() throws Exception {
        openHistory();
        View row = new OrderHistoryAdapter(history, Collections.singletonList(pastOrder(OLIVES_TWICE, ""))).getView(0, null, list);
        // An option listed twice stays twice in the name and is charged twice: 199 + 2 × 30 = 259.
        assertEquals("Margherita Pizza(Olives, Olives)\n1\n₹ 259\n", texts(row.findViewById(R.id.ll_product_details)));
    }

    @Test
    public void reorderPutsEachLineInTheCartWithItsOwnOptions() throws Exception {
        openHistory();
        // Reorder needs the outlet in the local database, so the test waits until outlet 101 has
        // been stored.
        waitFor(() -> ((DoneApp) RuntimeEnvironment.getApplication()).getDbManager().getOutlet(101) != null);
        View row = new OrderHistoryAdapter(history, Collections.singletonList(pastOrder(TWO_SIZES, ""))).getView(0, null, list);
        row.findViewById(R.id.tv_reorder).performClick();
        // Two sizes of one pizza become two distinct cart products rather than one product with
        // quantity 2.
        assertEquals(2, Cart.getInstance().getDistinctProducts(101).size());
    }

    @Test
    public void leavingBeforeTheOutletsArriveIsNoCrash() throws Exception {
        AtomicInteger finished = new AtomicInteger();
        requestQueue().addRequestFinishedListener(request -> finished.incrementAndGet());
        // The screen is destroyed before its request completes. The test passes if the late
        // response, counted by the queue listener, arrives without a crash.
        Robolectric.buildActivity(OrderHistoryActivity.class, new Intent()).create().start().stop().destroy();
        waitFor(() -> finished.get() > 0);
    }

    @Test
    public void ordersAreSortedNewestFirst() {
        // Checks the fragment's comparator directly with the assertSortsNewestFirst helper,
        // without building a screen.
        assertSortsNewestFirst(new OrderHistoryFragment().orderComparator);
    }
}
