package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Stand-in for the PayTM payment SDK's transaction callback (a billing service, not rebuilt): the
 * members the app implements.
 */
public interface PaytmPaymentTransactionCallback {

    void onTransactionSuccess(Bundle inResponse);

    void onTransactionFailure(String inErrorMessage, Bundle inResponse);

    void clientAuthenticationFailed(String inErrorMessage);

    void networkNotAvailable();
}
