/*
 * Gson request body reporting a payment transaction's outcome for one order: status, message,
 * time, transaction id and payment mode.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

public class SaveTransactionRequest {

    @SerializedName(value = "order_id")
    public long orderId;

    @SerializedName(value = "txn_status")
    public String txnStatus;

    @SerializedName(value = "txn_message")
    public String txnMessage;

    @SerializedName(value = "txn_time")
    public String txnTime;

    /**
     * newUser is a primitive int, so it is sent as 0 when it is never assigned.
     */
    @SerializedName(value = "new_user")
    public int newUser;

    @SerializedName(value = "txn_id")
    public String txnId;

    @SerializedName(value = "txn_payment_mode")
    public String txnPaymentMode;
}
