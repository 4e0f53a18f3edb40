package citruspaylib.model;

import java.io.Serializable;

/**
 * Stand-in for the Citrus payment SDK's billing address model (a billing service, not rebuilt):
 * the fields the app fills.
 */
public class Address implements Serializable {
    public String street1;
    public String street2;
    public String city;
    public String zip;
}
