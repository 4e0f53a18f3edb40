package in.dorreno.order;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.HashMap;
import java.util.Map;

import to.done.lib.exception.NoInternetException;
import to.done.lib.network.QuickWalletListener;
import to.done.lib.network.RequestService;
import to.done.lib.network.RequestTos;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.quikwallet.QuikWalletWrapper;

/**
 * QuikWallet payment screen: asks QuikWallet's link service (the setting URL_QUIKWALLET) for a
 * payment link for the order, with the extras named as its fields, and opens that link.
 */
public class QuikWallet extends WebPaymentGateway {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("QuikWallet payment gateway");
        Bundle extras = getIntent().getExtras();
        Map<String, Object> payment = new HashMap<>();
        for (String key : extras.keySet()) {
            if (key.startsWith("quikwallet_")) {
                payment.put(key.substring("quikwallet_".length()), extras.get(key));
            }
        }
        RequestTos<QuikWalletWrapper> requestTos = new RequestTos<>();
        requestTos.url = getString(R.string.URL_QUIKWALLET);
        requestTos.method = Request.Method.POST;
        requestTos.body = RequestService.gson.toJson(payment);
        requestTos.responseClass = QuikWalletWrapper.class;
        requestTos.listener = new Response.Listener<QuikWalletWrapper>() {
            @Override
            public void onResponse(QuikWalletWrapper wrapper) {
                if (wrapper.data != null && wrapper.data.link != null) {
                    webView.loadUrl(wrapper.data.link);
                } else {
                    report("failure", wrapper.message, null);
                }
            }
        };
        requestTos.errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toolbox.showMessageBar(QuikWallet.this, GsonRequest.getErrorMessage(error), 3);
            }
        };
        try {
            DoneApp.getRequestService().enqueueRequest(new GsonRequest<>(requestTos,
                    new QuickWalletListener(DoneApp.getRequestService())));
        } catch (NoInternetException e) {
            e.printStackTrace();
            Toolbox.showMessageBar(this, "It seems you have turned off your internet", 3);
        }
    }
}
