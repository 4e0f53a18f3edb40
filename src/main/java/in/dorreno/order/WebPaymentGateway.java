/*
 * Loads a payment gateway's page in a WebView and turns its outcome into one ThankYouActivity
 * launch. onCreate must run before post, because it builds the WebView and registers the object
 * that page script reaches. After that, subclasses call post with the gateway URL and its form
 * fields. Every ending, whether a page callback or back, goes through report. report forwards the
 * order number taken from the starting intent and closes this screen. onResume reapplies the
 * toolbar title, colour and up arrow shortly after each resume.
 */
package in.dorreno.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.dorreno.R;
import in.dorreno.activities.AppBaseActivity;
import in.dorreno.activities.ThankYouActivity;

import java.util.Map;

import to.done.lib.cart.Cart;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.ccavenue.ServiceUtility;

/**
 * Base of the gateway screens that hand the payment to the gateway's page in a WebView. As on
 * PayuPaymentGateway's page, the merchant's return page reports the result through
 * Android.handleResponse, which opens ThankYouActivity; back cancels the payment.
 */
@SuppressLint("SetJavaScriptEnabled")
abstract class WebPaymentGateway extends AppBaseActivity {

    /**
     * Created in onCreate, so post cannot be called before onCreate has run.
     */
    WebView webView;
    /**
     * Read once from the starting intent and passed unchanged to ThankYouActivity by report.
     */
    long orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An intent without order_number gives 0, which report then forwards as the order number.
        orderNumber = getIntent().getLongExtra("order_number", 0);
        webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps the gateway's redirects and links loading inside this
        // WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The object is exposed under the name Android, so page script calls
        // Android.handleResponse(id, result, message); only methods marked @JavascriptInterface
        // are reachable.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void handleResponse(String paymentId, int result, String message) {
                // Only result 1 becomes "success"; 0, 2 or any other number becomes "failure".
                // message and paymentId pass through unchanged.
                report(result == 1 ? "success" : "failure", message, paymentId);
            }
        }, "Android");
    }

    /** Posts the parameters to the gateway's page as its form would; null values are left out. */
    final void post(String url, Map<String, String> params) {
        // Keys are appended as given; only values go through Uri.encode, which turns a space into
        // %20.
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            postData.append(ServiceUtility.toKeyValuePair(param.getKey(), Uri.encode(param.getValue())));
        }
        // The encoded values are plain ASCII, so the default charset of getBytes leaves them as
        // they are.
        webView.postUrl(url, postData.toString().getBytes());
    }

    /**
     * Every ending of the payment comes here; finish removes this screen, so back from
     * ThankYouActivity cannot return to the gateway page.
     */
    final void report(String result, String message, String paymentId) {
        Intent intent = new Intent(this, ThankYouActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("result", result);
        intent.putExtra("msg", message);
        intent.putExtra("payment_id", paymentId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The cart is emptied before the cancel is reported, and it stays empty.
        Cart.getInstance().clear();
        // A cancel has no gateway payment, so the payment id is null.
        report("Cancel", "Uh Oh! We could not process the payment.", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler binds to the main thread, where onResume runs; the updates wait 100 ms and
        // happen on every resume, not only the first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(WebPaymentGateway.this,
                        getResources().getString(R.string.app_name), getTitle().toString());
                Toolbox.sendActionBarColorBroadcast(WebPaymentGateway.this, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }, 100L);
    }
}
