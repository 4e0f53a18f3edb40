/*
 * Shows the order-tracking screen. onCreate inflates the layout, binds the toolbar, sends its
 * navigation clicks to back handling and adds a TrackOrderFragment to the container. The refresh
 * menu item sends a local broadcast for whatever receiver listens for it, rather than calling
 * anything directly. onResume re-sends title, home-button and colour broadcasts after a short
 * delay. Leaving the screen by back also empties the shared cart.
 */
package in.dorreno.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.trackorder.TrackOrderFragment;

import to.done.lib.cart.Cart;
import to.done.lib.utils.Toolbox;

public class TrackOrderActivity extends AppBaseActivity {
    private static final String logTag = ProductCategoryActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private Context context;
    private Resources resources;
    private FragmentManager fragmentManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the default back handling, so the singleton Cart is emptied whenever the
        // user leaves by the back key or by the toolbar arrow, which also calls this method.
        Cart.getInstance().clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_order_history);
        // Binding must follow setContentView so the toolbar can be found in the inflated layout;
        // without it toolbar stays null and the next lines fail.
        ButterKnife.bind(this);

        resources = getResources();

        setToolbar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // "track_order" is the tag to look the fragment up by.
        fragmentTransaction.add(R.id.container, new TrackOrderFragment(), "track_order");
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_track_order, menu);

        // Customize refresh icon drawable color
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_refresh);
        // MULTIPLY multiplies each pixel by the tint colour, so the refresh icon takes the
        // action-bar tint colour.
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.ab_tint_color), PorterDuff.Mode.MULTIPLY);
        menu.findItem(R.id.action_refresh).setIcon(drawable);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Only receivers registered in this process with the same action string see this
            // broadcast, and the item still goes on to the superclass handler below.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referesh_track_order"));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A Handler created here posts to the main thread, so these updates run on the UI thread
        // 100 ms after onResume rather than during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, "Track order", null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);

                // Turning on display-home-as-up shows the navigation arrow, whose clicks reach the
                // listener set in onCreate.
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
