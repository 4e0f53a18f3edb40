package com.paytm.pgsdk;

import java.util.Map;

/**
 * Stand-in for the PayTM payment SDK's order (a billing service, not rebuilt): the request
 * parameters of one transaction.
 */
public class PaytmOrder {

    final Map<String, String> params;

    public PaytmOrder(Map<String, String> inRequestParamMap) {
        params = inRequestParamMap;
    }
}
