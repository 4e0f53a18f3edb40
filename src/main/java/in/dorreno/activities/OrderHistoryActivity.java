/*
 * Hosts the order history screen. onCreate inflates its layout, binds the toolbar and shows a new
 * OrderHistoryFragment in the container under the tag "order_history". The toolbar's navigation
 * icon calls onBackPressed alone. onResume titles the toolbar "Order history" through Toolbox
 * broadcasts after 100 ms and turns on the up button.
 */
package in.dorreno.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.history.OrderHistoryFragment;

import to.done.lib.utils.Toolbox;

public class OrderHistoryActivity extends AppBaseActivity {

    private static final String tag = ProductCategoryActivity.class.getSimpleName();
    @Bind(R.id.toolbar) Toolbar toolbar;

    private Context context;
    private FragmentManager fragmentManager;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_order_history);//to associate UI file with the activity
        // Must follow setContentView, because binding looks up the toolbar in the layout just
        // inflated.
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

        OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
        // replace leaves only this fragment in the container, and the tag lets the fragment be
        // found later by name.
        fragmentTransaction.replace(R.id.container, orderHistoryFragment, "order_history");
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A Handler made on the main thread delays these toolbar changes by 100 ms, so they run
        // after onResume returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, "Order history", null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
