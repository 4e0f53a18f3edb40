/*
 * Drives the confirm screen through whole orders and checks what the server saved. The first test
 * checks the listed charges and rounded totals. It then rejects a bad coupon, applies a typed
 * coupon through the place-order prompt, and pays cash. It ends by following the thank-you screen
 * back home with an emptied cart. A second test places an order while offline and checks the
 * stored address is kept; a third pays a take-away order by voucher after the typed coupon is
 * declined.
 */
package in.dorreno.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.ConfirmOrderActvity;
import in.dorreno.activities.OutletActivity;
import in.dorreno.activities.ThankYouActivity;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Review and coupon, cash on delivery or Sodexo and the thank-you screen. */
public class ConfirmOrderTest extends Checkout {

    /**
     * Newest order the server recorded; throws if none was saved.
     */
    private static JsonObject lastSaved() {
        List<JsonObject> orders = server.savedOrders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderWithTheCoupon() throws Exception {
        ConfirmOrderActvity confirm = confirm("9812345670", "Deliver").get();
        screenshot(confirm, "8-confirm");
        View list = confirm.findViewById(R.id.lv_order_details);
        // 297 + 5% service tax 14.85 + delivery 30 = 341.85, rounded
        assertTrue(texts(list), texts(list).contains("Margherita Pizza (Regular)\n1\n₹ 199\nMasala Chai\n2\n₹ 98\nSub total\n₹297\n"
                + "Additional Charges\nService Tax 5%\n (+) ₹14.85\nDelivery Charge\n (+) ₹30\n"));
        // 341.85 is shown rounded to ₹ 342, which is why the round-off line is visible.
        assertEquals("₹ 342", text(confirm, R.id.tv_confirm_order_total_value));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_round_off).getVisibility());

        TextView coupon = (TextView) confirm.findViewById(R.id.edt_coupon_code);
        shadowOf(confirm).setCurrentFocus(coupon);
        coupon.setText("BAD1");
        confirm.findViewById(R.id.tv_redeem_coupon).performClick();
        // The toast comes only after the server's answer, hence the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry, the coupon code BAD1 is not valid.", ShadowToast.getTextOfLatestToast());

        // typed but not applied: placing the order asks first, and Yes applies it
        coupon.setText("welcome10");
        confirm.findViewById(R.id.tv_place_order).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).startsWith("Apply Coupon Code\n"));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // The field's hint changes once the server accepts the coupon, so the wait keys on it.
        waitFor(() -> "Applied successfully".equals(coupon.getHint().toString()));
        // 10% off 297 = 29.70; 267.30 + 13.37 + 30 = 310.67
        assertTrue(texts(list).endsWith("(+) ₹13.37\nDelivery Charge\n (+) ₹30\nDiscount\nWELCOME10\n (-) ₹29.7\n"));
        // 310.67 is rounded to ₹ 311 on screen.
        assertEquals("₹ 311", text(confirm, R.id.tv_confirm_order_total_value));
        screenshot(confirm, "8-coupon-applied");

        AlertDialog options = choose(confirm, "Cash on delivery");
        // Eight payment options are offered to a delivery order.
        assertEquals(8, options.getListView().getCount());
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent next = shadowOf(confirm).getNextStartedActivity();
        JsonObject saved = lastSaved();
        assertEquals("COD", saved.get("payment_method").getAsString());
        assertEquals("Deliver", saved.get("delivery_type").getAsString());
        // The code is sent as typed, in lower case, though the list shows it upper case.
        assertEquals("welcome10", saved.get("coupon_code").getAsString());
        // The server gets the unrounded 310.67, not the ₹ 311 shown.
        assertEquals(310.67, saved.get("total_amount").getAsDouble(), 0.001);

        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class, next).setup().get();
        screenshot(thanks, "8-thank-you");
        assertEquals("Your order number is " + saved.get("order_number"), text(thanks, R.id.tv_order_number));
        thanks.onBackPressed();
        Intent home = shadowOf(thanks).getNextStartedActivity();
        assertEquals(OutletActivity.class.getName(), home.getComponent().getClassName());
        // Back from the thank-you screen restarts home in a fresh task, and the cart is emptied
        // after the order.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(Cart.getInstance().getOrders().isEmpty());
    }

    @Test
    public void anOrderThatCannotBeSentKeepsTheStoredAddress() throws Exception {
        ConfirmOrderActvity confirm = confirm("9812345672", "Deliver").get();
        // An id makes the address an existing one, and the insert below stores it, so the count
        // starts at 1.
        Cart.getInstance().user.getAddress().setId(7L);
        ((DoneApp) confirm.getApplication()).getDbManager().insertAddress(Cart.getInstance().user.getAddress());
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) confirm.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose(confirm, "Cash on delivery");
        // The failed attempt leaves place order usable, and the address store neither loses nor
        // duplicates the address.
        assertTrue(confirm.findViewById(R.id.tv_place_order).isEnabled());
        assertEquals(1, DBManager.getDatabaseHelper().getAddressDao().countOf());
    }

    @Test
    public void sodexoTakeAwayIsSavedWithItsNoteAndNoCoupon() throws Exception {
        ConfirmOrderActvity confirm = confirm("9812345671", "Take Away").get();
        screenshot(confirm, "8-confirm-take-away");
        assertTrue(texts(confirm.findViewById(R.id.lv_order_details))
                .contains("Dorreno Bandra store address :12 Hill Road, Bandra West, Mumbai 400050\n"));
        // Take-away has no delivery charge: 297 + 14.85 service tax = 311.85, shown as ₹ 312.
        assertEquals("₹ 312", text(confirm, R.id.tv_confirm_order_total_value));

        // a typed coupon the customer declines is dropped; OK without a choice only asks for one
        TextView coupon = (TextView) confirm.findViewById(R.id.edt_coupon_code);
        coupon.setText("welcome10");
        confirm.findViewById(R.id.tv_place_order).performClick();
        // Declining the coupon prompt clears the field, so the next tap goes straight to the
        // payment options.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", coupon.getText().toString());
        // With nothing checked, OK only shows a toast; the next `choose` taps place order again.
        choose(confirm, null);
        assertEquals("Please select payment type", ShadowToast.getTextOfLatestToast());
        choose(confirm, "Sodexo");
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        JsonObject saved = lastSaved();
        assertEquals("sodexo", saved.get("payment_method").getAsString());
        assertEquals("Take Away", saved.get("delivery_type").getAsString());
        // The declined coupon is saved as JSON null, not as an empty string.
        assertTrue(saved.get("coupon_code").isJsonNull());
        assertTrue(saved.get("comments").getAsString().endsWith("Sodexo Coupons"));
    }
}
