package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the PayTM payment SDK's service, a billing service that is not rebuilt here. It
 * takes the order and starts no payment page: the transaction ends unpaid through the failure
 * callback, unless a test's own call to setPaid(true) makes it end paid.
 */
public class PaytmPGService {

    private static PaytmPGService service;
    private static boolean paid;

    PaytmOrder order;
    PaytmMerchant merchant;

    public static synchronized PaytmPGService getProductionService() {
        if (service == null) {
            service = new PaytmPGService();
        }
        return service;
    }

    /** For tests: whether the next transactions end paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public synchronized void initialize(PaytmOrder inOrder, PaytmMerchant inMerchant, PaytmClientCertificate inCertificate) {
        order = inOrder;
        merchant = inMerchant;
    }

    /** Answers on the main thread after the caller returns, as the SDK's payment page would. */
    public synchronized void startPaymentTransaction(Context inCtx, boolean inIsRequiredSecuredConnection,
                                                     boolean inIsRequiredMerchantChecksum,
                                                     final PaytmPaymentTransactionCallback inPaymentTransactionCallback) {
        final Bundle response = new Bundle();
        // Unlike the SDK's response, which carries the gateway's full result, this bundle holds
        // only ORDERID, TXNAMOUNT and STATUS.
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        response.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // networkNotAvailable and clientAuthenticationFailed, which the SDK can call, are
                // never called here.
                if (paid) {
                    inPaymentTransactionCallback.onTransactionSuccess(response);
                } else {
                    inPaymentTransactionCallback.onTransactionFailure("Transaction not paid", response);
                }
            }
        });
    }
}
