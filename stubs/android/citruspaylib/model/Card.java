package citruspaylib.model;

import java.io.Serializable;

/**
 * Stand-in for the Citrus payment SDK's card model (a billing service, not rebuilt); the app
 * hands it on empty, so the card is entered on the gateway's page.
 */
public class Card implements Serializable {
}
