/*
 * Places cash orders for one phone through the Checkout helpers, then opens the track-order screen
 * and reads each row's status text as the server reports it. A failed payment is sent to the
 * server for the older order, and refresh must turn that row to Rejected with a red background,
 * while the newer row stays Pending at the top. Other tests build single rows from past orders to
 * check the product and charge lines, and check the fragment's comparator that sorts orders newest
 * first.
 */
package in.dorreno.trackorder;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.TrackOrderActivity;
import in.dorreno.order.Checkout;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.history.OrderHistory;
import to.done.lib.network.request.SaveTransactionRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track order: the orders of the last phone with their status text from the server. */
public class TrackOrderTest extends Checkout {

    /**
     * Reads the status label of the given visible row, counted from the top of the list.
     */
    private static String status(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_order_status)).getText().toString();
    }

    @Test
    public void showsEachOrdersStatusAndRefreshReloadsIt() throws Exception {
        long first = placeCashOrder("9812345692", "Deliver");
        long second = placeCashOrder("9812345692", "Deliver");
        // The server's saved orders are in placement order, so the second-to-last one is the first
        // order placed here.
        long firstId = server.savedOrders().get(server.savedOrders().size() - 2).get("order_id").getAsLong();
        TrackOrderActivity track = Robolectric.buildActivity(TrackOrderActivity.class, new Intent()).setup().get();
        ListView list = (ListView) track.findViewById(R.id.lv_orders);
        // Orders load in the background, so the test polls until both rows are shown.
        waitFor(() -> list.getChildCount() == 2);
        screenshot(track, "10-track");
        // Rows are newest first: the top row starts with the value returned for the second order,
        // followed by a newline.
        assertTrue(texts(list.getChildAt(0)).startsWith(second + "\n"));
        assertEquals("Pending", status(list, 0));
        assertEquals("Pending", status(list, 1));

        // the payment of the first order fails: the server rejects it
        SaveTransactionRequest failed = new SaveTransactionRequest();
        failed.orderId = firstId;
        failed.txnStatus = "failure";
        AtomicReference<Object> answer = new AtomicReference<>();
        // Both callbacks store into the same reference, so the wait ends on either success or
        // error.
        DoneApp.getRequestService().requestSaveTransaction(failed, answer::set, answer::set);
        waitFor(() -> answer.get() != null);
        shadowOf(track).clickMenuItem(R.id.action_refresh);
        // Refresh fetches the orders again, and the wait lasts until the older row's status reads
        // Rejected.
        waitFor(() -> status(list, 1).equals("Rejected"));
        screenshot(track, "10-track-refreshed");
        assertTrue(texts(list.getChildAt(1)).startsWith(first + "\n"));
        assertEquals(ContextCompat.getColor(track, R.color.md_red_400_trans),
                ((ColorDrawable) list.getChildAt(1).findViewById(R.id.ll_order_status).getBackground()).getColor());
        assertEquals("Pending", status(list, 0));
    }

    /** The product and charge lines of a past order's row. */
    private static String lines(OrderHistory order) {
        // The screen is built only to supply a context and a parent list for the adapter.
        TrackOrderActivity track = Robolectric.buildActivity(TrackOrderActivity.class, new Intent()).setup().get();
        // Adds status 1 with the text "pending" before the row is built.
        DBManager.getDatabaseHelper().getWritableDatabase().execSQL("INSERT INTO order_status (id, display_text) VALUES (1, 'pending')");
        ListView list = (ListView) track.findViewById(R.id.lv_orders);
        // Builds the only row of a one-order adapter without recycling and joins the texts of its
        // product details.
        return texts(new TrackOrderAdapter(track, Collections.singletonList(order)).getView(0, null, list).findViewById(R.id.ll_product_details));
    }

    @Test
    public void eachLineShowsWithItsOwnOptionsAndASingleChargeShows() {
        assertEquals(MIXED_SHOWN, lines(pastOrder(MIXED_LINES, PACKING)));
    }

    @Test
    public void aLineWithAnOptionTwiceShows() {
        // A product whose option appears twice lists it twice, as in "Olives, Olives", followed by
        // its quantity and price. An empty charge argument leaves no charge line.
        assertEquals("Margherita Pizza(Olives, Olives)\n1\n₹ 259\n", lines(pastOrder(OLIVES_TWICE, "")));
    }

    @Test
    public void ordersAreSortedNewestFirst() {
        assertSortsNewestFirst(new TrackOrderFragment().orderComparator);
    }
}
