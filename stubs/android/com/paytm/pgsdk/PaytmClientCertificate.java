package com.paytm.pgsdk;

/**
 * Stand-in for the PayTM payment SDK's client certificate (a billing service, not rebuilt); the
 * app passes none.
 */
public class PaytmClientCertificate {
}
