/*
 * Runs a PayU checkout inside a WebView. onCreate turns the intent's post_val list into params and
 * makes sure there is a transaction id. It takes the request hash from that list or computes it
 * with SHA-512 over pipe-joined fields and the salt, then copies the fields into masterData and
 * posts them through an auto-submitting HTML form built by submitForm. The page reports the
 * outcome by calling handleResponse on the object registered as "Android", which opens
 * ThankYouActivity and finishes. A confirmed back press clears the cart and posts a failure form
 * to the vendor endpoint instead.
 */
package in.dorreno.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.activities.AppBaseActivity;
import in.dorreno.activities.ThankYouActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.utils.Toolbox;

@SuppressLint("SetJavaScriptEnabled")
public class PayuPaymentGateway extends AppBaseActivity {

    @Bind(R.id.web_view)
    WebView webView;
    private String logTag = "PayMentGateWay";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Filled from the intent as alternating key and value strings; the initial empty list is
     * replaced in onCreate.
     */
    private ArrayList<String> postValues = new ArrayList<String>();
    private String placeholder = "";

    /**
     * The same object as this; it is passed to the JavaScript interface as its context.
     */
    final Activity activity = this;
    String merchantKey = "YOUR_MERCHANT_KEY";
    String salt = "YOUR_MERCHANT_SALT";

    String actionUrl = "";
    /**
     * Joined with "/_payment" to form the post target whenever a hash is available.
     */
    String baseUrl = "https://secure.payu.in";

    /**
     * Set to 1 when a hash has to be computed but a required field is blank.
     */
    int errorFlag = 0;
    /**
     * Accumulates the string that gets hashed. It starts empty and is built once, in onCreate.
     */
    String hashInput = "";

    /**
     * Request fields keyed by PayU parameter name. They are built in onCreate and read again by
     * the back-press form.
     */
    Map<String, String> params;
    String txnId = "";
    private String hash;
    Long orderNumber;
    android.os.Handler handler = new android.os.Handler();

    /**
     * Hashes the string's default-charset bytes and returns lowercase hex, two digits per byte. If
     * the algorithm is unavailable, the result is an empty string.
     */
    private static String digest(String alg, String value) {
        byte[] input = value.getBytes();
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            md.reset();
            md.update(input);

            byte[] messageDigest = md.digest();

            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into the range 0..255, so -1 becomes ff
                // instead of a sign-extended value.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Single-digit values are left-padded, so byte 10 becomes 0a. The output is
                // therefore always twice the digest length: 128 characters for SHA-512.
                if (h.length() == 1)
                    h = "0" + h;
                hexString.append(h);
            }
        } catch (NoSuchAlgorithmException nsae) {
            // unsupported algorithm
        }
        return hexString.toString();
    }

    /**
     * Builds a page whose body onload submits form1 as a POST to baseUrl, then loads it into wv so
     * the WebView performs the post. The baseUrl parameter shadows the field.
     */
    private static void submitForm(WebView wv, String baseUrl, Collection<Map.Entry<String, String>> postParams) {
        StringBuilder formBuilder = new StringBuilder();
        formBuilder.append("<html><head></head>");
        formBuilder.append("<body onload='form1.submit()'>");
        formBuilder.append(String.format("<form id='form1' action='%s' method='%s'>", baseUrl, "post"));
        for (Map.Entry<String, String> param : postParams) {
            // Empty values are left out of the form entirely. A null value would throw here;
            // masterData avoids that by mapping blanks to empty strings.
            if (!(param.getValue().isEmpty())) {
                // Values are escaped so quotes or markup in them cannot break out of the attribute
                formBuilder.append(String.format("<input name='%s' type='hidden' value='%s' />", param.getKey(), TextUtils.htmlEncode(param.getValue())));
            }
        }
        formBuilder.append("</form></body></html>");
        wv.loadData(formBuilder.toString(), "text/html", "utf-8");
    }

    /**
     * Treats null, empty and whitespace-only strings as blank.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().equals("");
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog. super is never called, so
     * back alone does not close the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.AppTheme_Dailog);
        alertDialogBuilder
                .setMessage("Are your sure you want to cancel transaction?");
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // On confirmation the cart is cleared before the cancel form is posted,
                        // whatever the endpoint later replies.
                        Cart.getInstance().clear();
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String baseUrl = String.format("http://order.vendor.example/mobile_Payu.php");

                        String formDataStart = String.format("<form id='form1' action='%s' method='%s'>", baseUrl, "post");
                        // Reuses the transaction id fixed in onCreate, so the cancel refers to the
                        // same txnid that was posted to PayU.
                        String txnid = String.format("<input name='%s' type='hidden' value='%s' />", "txnid", txnId);
                        String txnTime = String.format("<input name='%s' type='hidden' value='%s' />", "txntime", spf.format(new Date()));
                        String status = String.format("<input name='%s' type='hidden' value='%s' />", "status", "failure");
                        // udf1 to udf3 come straight from params; a missing key is formatted as
                        // the text null.
                        String udf1 = String.format("<input name='%s' type='hidden' value='%s' />", "udf1", params.get("udf1"));
                        String udf2 = String.format("<input name='%s' type='hidden' value='%s' />", "udf2", params.get("udf2"));
                        String udf3 = String.format("<input name='%s' type='hidden' value='%s' />", "udf3", params.get("udf3"));
                        String platform = String.format("<input name='%s' type='hidden' value='%s' />", "client-platform", Constants.platform());
                        String unmappedstatus = String.format("<input name='%s' type='hidden' value='%s' />", "unmappedstatus", "Usercancelled");
                        String orderStatus = String.format("<input name='%s' type='hidden' value='%s' />", "order_status", "Aborted");
                        String mobile = String.format("<input name='%s' type='hidden' value='%s' />", "mobile", "mobile");
                        String mode = String.format("<input name='%s' type='hidden' value='%s' />", "mode", "");

                        String formDataEnd = "</form></body></html>";

                        // Assembled in the same shape that submitForm builds, so the body's onload
                        // submits the failure report as soon as the page loads in the web view.
                        String formData = "<html><head></head><body onload='form1.submit()'>";
                        formData += formDataStart;
                        formData += txnid;
                        formData += txnTime;
                        formData += status;
                        formData += udf1;
                        formData += udf2;
                        formData += udf3;
                        formData += platform;
                        formData += unmappedstatus;
                        formData += orderStatus;
                        formData += mobile;
                        formData += mode;
                        formData += formDataEnd;
                        webView.loadData(formData, "text/html", "utf-8");
                    }
                });
        // A null listener means the cancel button only closes the dialog, and the payment page
        // stays.
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), null);
        alertDialogBuilder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_view);
        ButterKnife.bind(this);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must be a non-null list with an even number of entries because the loop below reads
        // pairs. For example, [amount, 100, productinfo, meal] becomes amount=100 and
        // productinfo=meal.
        postValues = getIntent().getStringArrayListExtra("post_val");
        orderNumber = getIntent().getLongExtra("order_number", 0);
        params = new HashMap<String, String>();
        // Put before the loop, so a key entry in post_val replaces it in params and therefore in
        // the hash input. masterData still sends merchantKey.
        params.put("key", merchantKey);

        for (int i = 0; i < postValues.size(); i = i + 2)
            params.put(postValues.get(i), postValues.get(i + 1));

        // If the caller supplies no txnid, one is derived. A random int and the epoch seconds are
        // concatenated and hashed with SHA-256, and the first 20 of its 64 hex characters are
        // kept.
        if (isBlank(params.get("txnid")))
            txnId = digest("SHA-256", Integer.toString(new Random().nextInt())
                    + (System.currentTimeMillis() / 1000L)).substring(0, 20);

        else
            txnId = params.get("txnid");
        // Written back so that the hash input and the posted form both use this id.
        params.put("txnid", txnId);

        hash = "";

        // params always holds key at this point, so size() > 0 is true. The branch is chosen by
        // whether the caller supplied a hash.
        if (isBlank(params.get("hash")) && params.size() > 0) {
            // txnid was just set, so in practice the other four fields decide this check.
            if (isBlank(params.get("txnid"))
                    || isBlank(params.get("amount"))
                    || isBlank(params.get("firstname"))
                    || isBlank(params.get("email"))
                    || isBlank(params.get("phone"))) {
                // In this case hash and actionUrl are left empty, and the form below is still
                // built and submitted.
                errorFlag = 1;
            } else {
                // Field order matters. Every name is followed by a pipe whether or not it has a
                // value, and then the salt is appended. With only key, txnid, amount, productinfo,
                // firstname and email set, the input ends with the email value, eleven pipes and
                // the salt.
                String[] paymentParts = "key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5|udf6|udf7|udf8|udf9|udf10"
                        .split("\\|");

                for (String part : paymentParts) {
                    hashInput = isBlank(params.get(part)) ? hashInput
                            .concat("")
                            : hashInput.concat(params.get(part));

                    hashInput = hashInput.concat("|");

                }
                hashInput = hashInput.concat(salt);


                // digest returns 128 hex characters here.
                hash = digest("SHA-512", hashInput);

                actionUrl = baseUrl.concat("/_payment");
            }
        } else if (!isBlank(params.get("hash"))) {
            // A supplied hash is sent unchanged and is not checked against the other fields.
            hash = params.get("hash");
            actionUrl = baseUrl.concat("/_payment");
        }


        // Shows a progress dialog whenever a page starts loading. Hides it when the page finishes,
        // fails, or a link navigation begins.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Toolbox.hideProgressDialog(PayuPaymentGateway.this);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Toolbox.showProgressDialog(PayuPaymentGateway.this,
                        "Contacting server...");
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                final Activity activity = PayuPaymentGateway.this;
                Toast.makeText(activity, "Oh no! " + description,
                        Toast.LENGTH_SHORT).show();
                Toolbox.hideProgressDialog(PayuPaymentGateway.this);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Toolbox.hideProgressDialog(PayuPaymentGateway.this);
                // The default implementation returns false, so the WebView itself loads every URL.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // With no cache and cleared history, each checkout loads without cached pages or earlier
        // navigation entries.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);

        // Enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        // Lets the page report the payment result through handleResponse.
        webView.addJavascriptInterface(new PayUJavaScriptInterface(activity), "Android");

        // Copies a fixed set of fields. Blank ones are mapped to empty strings, which submitForm
        // then drops.
        Map<String, String> masterData = new HashMap<String, String>();
        masterData.put("key", merchantKey);
        // An empty hash, as when required fields were missing, is left out of the form by
        // submitForm.
        masterData.put("hash", hash);
        masterData.put("txnid", isBlank(params.get("txnid")) ? "" : params
                .get("txnid"));
        masterData.put("service_provider",
                isBlank(params.get("service_provider")) ? "" : params
                        .get("service_provider"));
        masterData.put("amount", isBlank(params.get("amount")) ? "" : params
                .get("amount"));
        masterData.put("firstname",
                isBlank(params.get("firstname")) ? "" : params.get("firstname"));
        masterData
                .put("email", isBlank(params.get("email")) ? "" : params
                        .get("email"));
        masterData
                .put("phone", isBlank(params.get("phone")) ? "" : params
                        .get("phone"));
        masterData.put("productinfo", isBlank(params.get("productinfo")) ? ""
                : params.get("productinfo"));
        masterData
                .put("surl", isBlank(params.get("surl")) ? "" : params
                        .get("surl"));
        masterData
                .put("furl", isBlank(params.get("furl")) ? "" : params
                        .get("furl"));
        masterData.put("lastname",
                isBlank(params.get("lastname")) ? "" : params.get("lastname"));
        masterData.put("address1",
                isBlank(params.get("address1")) ? "" : params.get("address1"));
        masterData.put("address2",
                isBlank(params.get("address2")) ? "" : params.get("address2"));
        masterData.put("city",
                isBlank(params.get("city")) ? "" : params.get("city"));
        masterData.put("state",
                isBlank(params.get("state")) ? "" : params.get("state"));
        masterData.put("country",
                isBlank(params.get("country")) ? "" : params.get("country"));
        masterData.put("zipcode",
                isBlank(params.get("zipcode")) ? "" : params.get("zipcode"));
        masterData.put("udf1",
                isBlank(params.get("udf1")) ? "" : params.get("udf1"));
        masterData.put("udf2",
                isBlank(params.get("udf2")) ? "" : params.get("udf2"));
        masterData.put("udf3",
                isBlank(params.get("udf3")) ? "" : params.get("udf3"));
        masterData.put("udf4",
                isBlank(params.get("udf4")) ? "" : params.get("udf4"));
        masterData.put("udf5",
                isBlank(params.get("udf5")) ? "" : params.get("udf5"));
        masterData.put("pg",
                isBlank(params.get("pg")) ? "" : params.get("pg"));
        masterData.put("bankcode",
                isBlank(params.get("bankcode")) ? "" : params.get("bankcode"));
        // actionUrl is baseUrl plus /_payment in both hash branches and empty otherwise.
        submitForm(webView, actionUrl, masterData.entrySet());
    }

    @Override
protected void onResume() {
        super.onResume();
        // Runs on the main looper about 100 ms after resume to set the title, colour and up
        // button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(PayuPaymentGateway.this,
                        getResources().getString(R.string.app_name),
                        "Payu payment gateway");
                Toolbox.sendActionBarColorBroadcast(PayuPaymentGateway.this, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100L);
    }

    /**
     * A non-static inner class, so handleResponse can read orderNumber and call the activity's
     * startActivity and finish.
     */
    public class PayUJavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        PayUJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from the page's JavaScript with the payment result.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void handleResponse(String payuResponse, final int result, String message) {
            // result 1 maps to "success" and any other value to "failure". payuResponse is
            // forwarded as payment_id and message as msg.
            Intent intent = new Intent(PayuPaymentGateway.this, ThankYouActivity.class);
            // CLEAR_TOP closes any activities above an existing thank-you screen in the task;
            // NEW_TASK is set alongside it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("payu", "payu");
            intent.putExtra("msg", message);
            intent.putExtra("order_number", orderNumber);
            if (result == 1) {
                intent.putExtra("result", "success");

            } else
                intent.putExtra("result", "failure");
            intent.putExtra("payment_id", payuResponse);
            startActivity(intent);
            // In this class only this method finishes the gateway, so the checkout screen closes
            // once the page calls handleResponse.
            finish();
        }

    }
}
