/*
 * Runs a Paytm checkout for one order. onCreate reads the order, amount and customer details from
 * the launching intent, builds the order parameter map, initializes the production Paytm service
 * and starts the transaction. Every Paytm callback except networkNotAvailable, and every back
 * press, ends in saveTransaction. saveTransaction clears the cart, reports the outcome to the
 * backend through RequestService, and on a reply opens ThankYouActivity and finishes. The intent
 * and requestService fields are set in onCreate and must be in place before saveTransaction runs.
 */
package in.dorreno.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.AppBaseActivity;
import in.dorreno.activities.ThankYouActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import to.done.lib.cart.Cart;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.request.SaveTransactionRequest;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.wrapper.SaveTransactionWrapper;
import to.done.lib.utils.Toolbox;

public class PayTMGateway extends AppBaseActivity {

    @Bind(R.id.web_view)
    WebView webView;
    private PaytmPGService paytmService = null;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Kept from onCreate so that saveTransaction can later read the transaction id and new-user
     * flag extras.
     */
    private Intent intent;
    private long orderId;
    private long orderNumber;
    private double amount;
    private long userId;
    private String userEmail;
    private String userMobile;
    private RequestService requestService;

    /**
     * Reports the payment outcome for orderId to the backend. When the reply arrives, status is
     * compared to "Success" ignoring case, so any other value, such as "Cancel", leads to the
     * failure screen.
     */
    public final void saveTransaction(final String status, final String message) {
        // Runs before the request is sent, so the cart is emptied whatever the server replies, and
        // even when NoInternetException is thrown.
        Cart.getInstance().clear();
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SaveTransactionRequest request = new SaveTransactionRequest();
        request.orderId = orderId;
        request.txnStatus = status;
        request.txnMessage = message;
        // If these extras are missing, the new-user flag falls back to 0 and the transaction id to
        // null.
        request.newUser = intent.getIntExtra("paytm_param_is_new_user", 0);
        request.txnId = intent.getStringExtra("paytm_param_txn_id");
        // Formats the device's current local time in 24-hour form with seconds.
        request.txnTime = spf.format(new Date());
        request.txnPaymentMode = "paytm";
        try {
            requestService.requestSaveTransaction(request, new Response.Listener<SaveTransactionWrapper>() {
                @Override
                public void onResponse(SaveTransactionWrapper wrapper) {
                    new StringBuilder("msg -> ").append(wrapper.responseMsg);
                    Toolbox.doNothing();
                    Bundle bundle = new Bundle();
                    bundle.putLong("order_number", orderNumber);
                    // Because of equalsIgnoreCase, "SUCCESS" or "success" also count as success;
                    // every other status also adds the apology message.
                    if (status.equalsIgnoreCase("Success")) {
                        bundle.putString("result", status);
                    } else {
                        bundle.putString("msg", "Uh Oh! We could not process the payment.");
                        bundle.putString("result", status);
                    }
                    // This local intent shadows the field. It carries only order_number, result
                    // and, on failure, msg to the thank-you screen.
                    Intent intent = new Intent(PayTMGateway.this, ThankYouActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // Finishing here removes the gateway from the back stack, so going back from
                    // the thank-you screen does not return to it.
                    PayTMGateway.this.finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a server error the activity stays open and only shows the error text; the
                    // cart has already been cleared.
                    String errorMsg = GsonRequest.getErrorMessage(error);
                    Toolbox.hideProgressDialog(PayTMGateway.this);
                    Toolbox.showMessageBar(PayTMGateway.this, errorMsg, 3);
                }
            });
        } catch (NoInternetException e) {
            // requestSaveTransaction throws this before any callback runs, so neither listener
            // fires and the user stays on this screen.
            e.printStackTrace();
            Toolbox.showMessageBar(PayTMGateway.this, "It seems you have turned off your internet", 3);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the cancel is reported. The thank-you screen opens only once the
        // backend replies.
        super.onBackPressed();
        saveTransaction("Cancel","canceled by user");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_view);
        ButterKnife.bind(this);
        requestService = DoneApp.getRequestService();
        setToolbar(toolbar);
        // The toolbar's navigation icon takes the same cancel path as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        intent = getIntent();
        // When an extra is absent, the ids and the amount default to 0, and the email and mobile
        // default to null.
        orderId = intent.getLongExtra("paytm_param_order_id", 0);
        orderNumber = intent.getLongExtra("order_number", 0);
        amount = intent.getDoubleExtra("paytm_param_amount", 0);
        userId = intent.getLongExtra("paytm_param_user_id", 0);
        userEmail = intent.getStringExtra("paytm_param_user_email");
        userMobile = intent.getStringExtra("paytm_param_user_mobile");
        paytmService = PaytmPGService.getProductionService();
        PaytmMerchant Merchant = new PaytmMerchant(
                "http://www.merchant.example/mobile/generateChecksum.php",
                "http://www.merchant.example//verify-checksum.php");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("REQUEST_TYPE", "DEFAULT");
        paramMap.put("MID", "YOUR_MERCHANT_ID");
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail118");
        paramMap.put("WEBSITE", "YOUR_WEBSITE");

        // String concatenation gives Java's double form, so an amount of 250 is sent as "250.0".
        paramMap.put("TXN_AMOUNT", amount + "");
        paramMap.put("THEME", "merchant");
        paramMap.put("ORDER_ID", orderId + "");
        paramMap.put("CUST_ID", userId + "");
        paramMap.put("MOBILE_NO", userMobile);
        paramMap.put("EMAIL", userEmail);
        paramMap.put("CALLBACK_URL", "http://www.merchant.example//verify-checksum.php");

        PaytmOrder Order = new PaytmOrder(paramMap);
        // The service must be initialized with the order and the merchant before
        // startPaymentTransaction is called.
        paytmService.initialize(Order, Merchant, null);
        paytmService.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {

            @Override
            public void onTransactionSuccess(Bundle inResponse) {
                Toast.makeText(PayTMGateway.this, "transaction success", Toast.LENGTH_LONG).show();
                saveTransaction("Success", "successfull response from paytm");
            }

            // Failure and client-authentication errors are both recorded as "Cancel", with Paytm's
            // text as the message.
            @Override
            public void onTransactionFailure(String err, Bundle inResponse) {
                saveTransaction("Cancel",err);
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                saveTransaction("Cancel",s);
            }

            // Only shows a toast: nothing is recorded and the activity stays open.
            @Override
            public void networkNotAvailable() {
                Toast.makeText(PayTMGateway.this, "networkNotAvilable", Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
   protected void onResume() {
        super.onResume();
        // new Handler() created here uses the main thread's looper, so the action-bar updates run
        // on the UI thread about 100 ms after resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(PayTMGateway.this,
                        getResources().getString(R.string.app_name),
                        "PayTM payment gateway");
                Toolbox.sendActionBarColorBroadcast(PayTMGateway.this, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100L);
    }

}
