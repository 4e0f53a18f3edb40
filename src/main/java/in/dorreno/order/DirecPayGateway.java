package in.dorreno.order;

import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DirecPay payment screen: posts the order's request, billing and shipping details to DirecPay's
 * payment page.
 */
public class DirecPayGateway extends WebPaymentGateway {

    String merchantId = "YOUR_MERCHANT_ID";
    String actionUrl = "https://www.timesofmoney.com/direcpay/secure/dpMerchantPayment.jsp";
    String returnUrl = "http://order.storefront.example/mobile_DirecPay.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("DirecPay payment gateway");
        Intent intent = getIntent();
        // "order id,transaction id,platform,new user"
        String orderDetails = intent.getStringExtra("order_details");
        Map<String, String> params = new LinkedHashMap<>();
        // merchant|operating mode|country|currency|amount|merchant order no.|other details|success
        // URL|failure URL|collaborator
        params.put("requestparameter", merchantId + "|DOM|IND|INR|" + intent.getDoubleExtra("amount", 0) + "|"
                + orderDetails.split(",")[1] + "|" + orderDetails + "|" + returnUrl + "|" + returnUrl + "|TOML");
        params.put("billingDtls", intent.getStringExtra("bill_details"));
        params.put("shippingDtls", intent.getStringExtra("shipping_details"));
        post(actionUrl, params);
    }
}
