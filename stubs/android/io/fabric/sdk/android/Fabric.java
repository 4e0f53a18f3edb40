package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which starts the crash-report kits: there is no service to start, so it
 * does nothing.
 */
public class Fabric {

    /**
     * Empty here; the real Fabric starts each kit passed to it.
     */
    public static void with(Context context, Object... kits) {
    }
}
