package in.dorreno.order;

import android.content.Intent;
import android.os.Bundle;

import citruspaylib.model.Address;
import citruspaylib.model.Customer;
import citruspaylib.model.ExtraParams;

import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Citrus payment screen: posts the order, the customer's details and the signed amount to the
 * merchant's Citrus payment page.
 */
public class CitrusGateway extends WebPaymentGateway {

    String vanityUrl = "YOUR_VANITY_URL";
    String secretKey = "YOUR_SECRET_KEY";
    String paymentUrl = "https://www.citruspay.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Citrus payment gateway");
        Intent intent = getIntent();
        Customer customer = (Customer) intent.getSerializableExtra("paramCustomer");
        Address address = (Address) intent.getSerializableExtra("paramAddress");
        ExtraParams extraParams = (ExtraParams) intent.getSerializableExtra("paramExtras");
        Bundle customParams = intent.getBundleExtra("custom_params");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("merchantTxnId", extraParams.transactionId);
        params.put("orderAmount", extraParams.amount);
        params.put("currency", "INR");
        params.put("secSignature", sign(vanityUrl + extraParams.amount + extraParams.transactionId + "INR"));
        params.put("returnUrl", extraParams.returnUrl);
        params.put("firstName", customer.firstName);
        params.put("lastName", customer.lastName);
        params.put("email", customer.email);
        params.put("phoneNumber", customer.mobile);
        params.put("addressStreet1", address.street1);
        params.put("addressStreet2", address.street2);
        params.put("addressCity", address.city);
        params.put("addressZip", address.zip);
        int i = 0;
        for (String key : customParams.keySet()) {
            params.put("customParams[" + i + "].name", key);
            params.put("customParams[" + i++ + "].value", customParams.getString(key));
        }
        post(paymentUrl + vanityUrl, params);
    }

    /** HMAC-SHA1 of the data with the merchant's secret key, in hex. */
    private String sign(String data) {
        StringBuilder hex = new StringBuilder();
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(), "HmacSHA1"));
            for (byte b : mac.doFinal(data.getBytes())) {
                hex.append(String.format("%02x", b));
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return hex.toString();
    }
}
