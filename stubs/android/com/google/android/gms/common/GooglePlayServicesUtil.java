package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Play services check, which asks whether the device has Google's Play services
 * app; no machine here can have it, so the device is taken to have it.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, while the real check reports whether Play services is installed and
        // up to date.
        return ConnectionResult.SUCCESS;
    }
}
