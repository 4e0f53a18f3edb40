package citruspaylib.model;

import java.io.Serializable;

/**
 * Stand-in for the Citrus payment SDK's customer model (a billing service, not rebuilt): the
 * fields the app fills.
 */
public class Customer implements Serializable {
    public String email;
    public String mobile;
    public String firstName;
    public String lastName;
}
