package in.dorreno.order;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import to.done.lib.utils.ccavenue.RSAUtility;
import to.done.lib.utils.ccavenue.ServiceUtility;

/**
 * CCAvenue payment screen: posts the order's extras, which carry CCAvenue's field names, to its
 * transaction page, with the amount encrypted by the merchant's public key.
 */
public class CCAvenueGateway extends WebPaymentGateway {

    String accessCode = "YOUR_ACCESS_CODE";
    String merchantId = "YOUR_MERCHANT_ID";
    // The merchant's RSA public key (Base64 X.509); this one is a stand-in key.
    String rsaKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3NtcPsPZ1qrDpYgC6w25YvFhaFiqslbI8oxlb9jBMMKRIdxmkyaksnOi8McjkSKvjUBLZbd5HWvMWlW4agkry6aTTFstbOwTkb2qUqrYSXBpMfNfsaf9f6LOvSp49Zt9XQUycZQ+ghh1tb8YD8ZuQJa3bElSl1DPJeQraiOh2QQIDAQAB";
    String transUrl = "https://secure.ccavenue.com/transaction/initTrans";
    String redirectUrl = "http://order.storefront.example/mobile_CCAvenue.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("CCAvenue payment gateway");
        Bundle extras = getIntent().getExtras();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("access_code", accessCode);
        params.put("merchant_id", merchantId);
        params.put("redirect_url", redirectUrl);
        params.put("cancel_url", redirectUrl);
        for (String key : extras.keySet()) {
            if (!key.equals("amount") && !key.equals("order_number")) {
                params.put(key, String.valueOf(extras.get(key)));
            }
        }
        params.put("enc_val", RSAUtility.encryptWithPublicKey(ServiceUtility.toKeyValuePair("amount",
                String.valueOf(extras.getDouble("amount"))) + ServiceUtility.toKeyValuePair("currency", "INR"), rsaKey));
        post(transUrl, params);
    }
}
