/*
 * Sends the stored intent through the local broadcast manager of the fragment's activity when run,
 * so the broadcast can be queued on a handler rather than sent at once.
 */
package in.dorreno.product;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastRunnable implements Runnable {

    final ProductPagerFragment fragment;
    final Intent intent;

    public BroadcastRunnable(ProductPagerFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void run() {
        LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
    }
}
