package citruspaylib.model;

import java.io.Serializable;

/**
 * Stand-in for the Citrus payment SDK's extra parameters model (a billing service, not rebuilt):
 * the fields the app fills.
 */
public class ExtraParams implements Serializable {
    public String returnUrl;
    public String amount;
    public String transactionId;
}
