package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-report kit, a service that is not rebuilt: it reports nothing.
 */
public class Crashlytics {
}
