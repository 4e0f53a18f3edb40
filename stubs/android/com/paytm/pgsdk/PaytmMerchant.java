package com.paytm.pgsdk;

/**
 * Stand-in for the PayTM payment SDK's merchant (a billing service, not rebuilt): the merchant's
 * checksum generation and verification URLs.
 */
public class PaytmMerchant {

    final String checksumGenerationURL;
    final String checksumValidationURL;

    public PaytmMerchant(String inChecksumGenerationURL, String inChecksumValidationURL) {
        checksumGenerationURL = inChecksumGenerationURL;
        checksumValidationURL = inChecksumValidationURL;
    }
}
