package in.dorreno.product;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Holds the fragment and an intent. The activity is looked up only when run executes.
 */
public class SingleProductPagerFragment$3 implements Runnable {
    final Intent val$intent;
    final SingleProductPagerFragment this$0;

    public SingleProductPagerFragment$3(SingleProductPagerFragment this$0, Intent val$intent) {
        this.this$0 = this$0;
        this.val$intent = val$intent;
    }

    @Override
    public void run() {
        LocalBroadcastManager.getInstance(this.this$0.getActivity()).sendBroadcast(this.val$intent);
    }
}
