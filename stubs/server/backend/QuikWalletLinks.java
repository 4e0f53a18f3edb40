/*
 * Stand-in for QuikWallet's payment-link service (a billing service, not rebuilt), at the URL the app's
 * setting URL_QUIKWALLET names. It answers the shape QuikWalletWrapper reads (status, message,
 * data.link) from the order the backend replacement holds: a link to the payment page of that order
 * on the billing host, which is not served here; an order it does not hold gets a failure.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static backend.ApiServer.asObject;
import static backend.ApiServer.lng;
import static backend.ApiServer.num;
import static backend.ApiServer.str;

class QuikWalletLinks {

    static final String PAYMENT_PAGE = "https://pay.quikwallet.example/pay";

    private final Orders orders;

    QuikWalletLinks(Orders orders) {
        this.orders = orders;
    }

    JsonObject requestPayment(JsonElement body) {
        Long orderId = lng(asObject(body), "orderid");
        JsonObject answer = new JsonObject();
        for (JsonObject order : orders.saved) {
            if (orderId != null && orderId.equals(lng(order, "order_id"))) {
                JsonObject data = new JsonObject();
                data.addProperty("link", String.format(Locale.US, "%s?order_number=%d&txnid=%s&amount=%.2f",
                        PAYMENT_PAGE, lng(order, "order_number"), str(order, "txn_id"), num(order, "total_amount")));
                answer.addProperty("status", "success");
                answer.addProperty("message", "Payment link created.");
                answer.add("data", data);
                return answer;
            }
        }
        answer.addProperty("status", "failure");
        answer.addProperty("message", "No order " + orderId + " was found.");
        return answer;
    }
}
