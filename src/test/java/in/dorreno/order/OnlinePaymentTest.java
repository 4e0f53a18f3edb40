/*
 * Pays online from the confirm screen and follows each gateway screen. `pay` places a delivery
 * order with one online option and reads the saved order's transaction and order ids from the
 * server's record. It then checks the transaction-id dialog and returns the intent that starts the
 * gateway. Gateways that load a form are read through Robolectric's last `loadData`. Gateways that
 * post are read through `PostingWebView`, which `@Config` installs for every `WebView` in this
 * class. The tests check what each page receives, how a cancel or failure is recorded, and the
 * offline message.
 */
package in.dorreno.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.dorreno.R;
import in.dorreno.activities.ConfirmOrderActvity;
import in.dorreno.activities.ThankYouActivity;
import in.dorreno.product.MenuScreens;
import to.done.lib.cart.Cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying online: save-cart, the transaction id, the gateway screen and what it hands on. */
@Config(shadows = OnlinePaymentTest.PostingWebView.class)
public class OnlinePaymentTest extends Checkout {

    /** A WebView loads nothing under Robolectric; this one keeps what a gateway screen posts. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Hold the last `postUrl` call. The body is decoded with the platform's default charset.
         */
        String url;
        String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            data = new String(postData);
        }
    }

    /**
     * Set by `pay` from the last saved order; tests read them only after calling it.
     */
    private String txnId;
    private long orderId;

    /** Chooses the option on the confirm screen; answers the gateway screen's intent. */
    private Intent pay(String phone, String option) throws Exception {
        ConfirmOrderActvity confirm = confirm(phone, "Deliver").get();
        AlertDialog options = choose(confirm, option);
        // The transaction dialog comes after the save-cart answer, so the wait ends on a new
        // `AlertDialog` that is not the options dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != options && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        List<JsonObject> orders = server.savedOrders();
        JsonObject saved = orders.get(orders.size() - 1);
        txnId = saved.get("txn_id").getAsString();
        orderId = saved.get("order_id").getAsLong();
        AlertDialog transaction = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Transaction ID: " + txnId + ". \nPlease note this transaction id for reference.",
                texts(transaction.findViewById(android.R.id.message)).trim());
        press(transaction, DialogInterface.BUTTON_POSITIVE);
        // OK on the transaction dialog closes the confirm screen and starts the gateway.
        assertTrue(confirm.isFinishing());
        Intent gateway = shadowOf(confirm).getNextStartedActivity();
        assertEquals(saved.get("order_number").getAsLong(), gateway.getLongExtra("order_number", 0));
        return gateway;
    }

    @Test
    public void paytmAnswersUnpaidAndTheOrderIsRecordedAsCancelled() throws Exception {
        Intent intent = pay("9812345680", "Paytm");
        assertEquals(orderId, intent.getLongExtra("paytm_param_order_id", 0));
        // No coupon is applied, so the gateway gets the full unrounded 341.85.
        assertEquals(341.85, intent.getDoubleExtra("paytm_param_amount", 0), 0.001);
        assertEquals(txnId, intent.getStringExtra("paytm_param_txn_id"));

        PayTMGateway gateway = Robolectric.buildActivity(PayTMGateway.class, intent).setup().get();
        screenshot(gateway, "9-paytm");
        waitFor(() -> shadowOf(gateway).peekNextStartedActivity() != null);
        List<JsonObject> orders = server.savedOrders();
        // The gateway's unpaid answer adds a transaction marked "Cancel" to the saved order and
        // empties the cart.
        JsonObject transaction = orders.get(orders.size() - 1).getAsJsonArray("transactions").get(0).getAsJsonObject();
        assertEquals("Cancel", transaction.get("txn_status").getAsString());
        assertEquals("paytm", transaction.get("txn_payment_mode").getAsString());
        assertTrue(Cart.getInstance().getOrders().isEmpty());

        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class, shadowOf(gateway).getNextStartedActivity()).setup().get();
        screenshot(thanks, "9-payment-failed");
        assertEquals(thanks.getString(R.string.payment_failed), text(thanks, R.id.tv_result));
        assertEquals("Uh Oh! We could not process the payment.", text(thanks, R.id.tv_message));
    }

    @Test
    public void paytmTellsAnOfflineUserTheResultIsNotSaved() throws Exception {
        Intent intent = pay("9812345686", "Paytm");
        // Going offline after `pay` leaves the order placed; only the gateway screen sees no
        // network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PayTMGateway gateway = Robolectric.buildActivity(PayTMGateway.class, intent).setup().get();
        assertEquals("It seems you have turned off your internet", MenuScreens.messageBar(gateway));
    }

    @Test
    public void payuPagePostsTheOrderWithItsHashAndBackCancelsIt() throws Exception {
        Intent intent = pay("9812345681", "PayUmoney");
        // `post_val` alternates names and values, so the value of a name sits just after it, as
        // with `udf2` below.
        List<String> post = intent.getStringArrayListExtra("post_val");
        PayuPaymentGateway gateway = Robolectric.buildActivity(PayuPaymentGateway.class, intent).setup().get();
        screenshot(gateway, "9-payu");
        // key|txnid|amount|productinfo|firstname|email|udf1..udf10|salt; udf1-4: new user, user id, order id, order number
        String hash = String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(
                ("YOUR_MERCHANT_KEY|" + txnId + "|341.85|One order placed|asha rao|asha@example.com|1|" + post.get(post.indexOf("udf2") + 1)
                        + "|" + orderId + "|" + intent.getLongExtra("order_number", 0) + "|||||||YOUR_MERCHANT_SALT").getBytes())));
        // The hash above is computed on the test side. SHA-512 gives 64 bytes, and `%0128x` pads
        // the positive `BigInteger` back to 128 hex digits when it has leading zeros. udf5 to
        // udf10 are empty, so seven bars separate the order number from the salt.
        String form = shadowOf(gateway.webView).getLastLoadData().data;
        assertTrue(form, form.contains("<form id='form1' action='https://secure.payu.in/_payment' method='post'>"));
        assertTrue(form, form.contains("<input name='hash' type='hidden' value='" + hash + "' />"));
        assertTrue(form, form.contains("<input name='amount' type='hidden' value='341.85' />"));

        // Back, then Yes, posts a failure for the same transaction id to the vendor page and
        // empties the cart.
        gateway.onBackPressed();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        form = shadowOf(gateway.webView).getLastLoadData().data;
        assertTrue(form, form.contains("action='http://order.vendor.example/mobile_Payu.php'"));
        assertTrue(form, form.contains("<input name='txnid' type='hidden' value='" + txnId + "' /><input name='txntime'"));
        assertTrue(form, form.contains("<input name='status' type='hidden' value='failure' />"));
        assertTrue(Cart.getInstance().getOrders().isEmpty());
    }

    @Test
    public void payuMakesATransactionIdWhenGivenNoneAndPostsIt() throws Exception {
        // An intent with no `txnid` in `post_val`; the form must carry the id the gateway made for
        // itself.
        ArrayList<String> post = new ArrayList<>(Arrays.asList("amount", "341.85", "firstname", "asha rao", "email", "asha@example.com", "phone", "9812345687"));
        PayuPaymentGateway gateway = Robolectric.buildActivity(PayuPaymentGateway.class, new Intent(RuntimeEnvironment.getApplication(),
                PayuPaymentGateway.class).putStringArrayListExtra("post_val", post)).setup().get();
        String form = shadowOf(gateway.webView).getLastLoadData().data;
        assertTrue(form, form.contains("<input name='txnid' type='hidden' value='" + gateway.txnId + "' />") && form.contains("<input name='hash'"));
    }

    @Test
    public void theOtherGatewaysGetTheOrderAndPostItToTheirPages() throws Exception {
        // what each page is given comes from the gateway's extras
        assertTrue(posted(pay("9812345682", "DirecPay")).contains("%7C341.85%7C" + txnId + "%7C" + orderId + "%2C" + txnId + "%2Candroid%2C1%7C"));
        // In the line above, `%7C` and `%2C` are URL-encoded `|` and `,`. Each `pay` call places a
        // new order, so `txnId` and `orderId` always belong to the gateway being checked.
        String data = posted(pay("9812345683", "CCAvenue"));
        assertTrue(data, data.contains("merchant_param1=" + txnId + "&merchant_param2=" + orderId + "&") && data.contains("&enc_val="));
        assertTrue(posted(pay("9812345684", "Citrus")).startsWith("merchantTxnId=" + txnId + "&orderAmount=341.85&currency=INR&secSignature="));
    }

    @Test
    public void quikWalletLoadsTheLinkItsServiceGivesForTheOrder() throws Exception {
        Intent intent = pay("9812345685", "QuikWallet");
        QuikWallet gateway = Robolectric.buildActivity(QuikWallet.class, intent).setup().get();
        // The link is loaded only after the service answers, hence the wait.
        waitFor(() -> shadowOf(gateway.webView).getLastLoadedUrl() != null);
        assertEquals("https://pay.quikwallet.example/pay?order_number=" + intent.getLongExtra("order_number", 0) + "&txnid=" + txnId + "&amount=341.85",
                shadowOf(gateway.webView).getLastLoadedUrl());
    }

    @Test
    public void quikWalletShowsTheFailureOfAnUnknownOrder() throws Exception {
        // Order 999999 is one the service does not know, so the gateway passes its failure on to
        // the thank-you screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuikWallet.class)
                .putExtra("quikwallet_orderid", 999999L).putExtra("quikwallet_amount", 341.85).putExtra("order_number", 999999L);
        QuikWallet gateway = Robolectric.buildActivity(QuikWallet.class, intent).setup().get();
        waitFor(() -> shadowOf(gateway).peekNextStartedActivity() != null);
        Intent thanks = shadowOf(gateway).getNextStartedActivity();
        assertEquals("failure", thanks.getStringExtra("result"));
        assertEquals("No order 999999 was found.", thanks.getStringExtra("msg"));
    }

    private static String posted(Intent intent) throws Exception {
        // The gateway class comes from the intent's component; `asSubclass` throws if it is not a
        // `WebPaymentGateway`. `data` is null when the page never posted.
        WebPaymentGateway gateway = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(WebPaymentGateway.class), intent).setup().get();
        return ((PostingWebView) Shadow.extract(gateway.webView)).data;
    }
}
