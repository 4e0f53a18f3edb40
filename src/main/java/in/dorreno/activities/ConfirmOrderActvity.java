/*
 * Hosts the order-confirmation screen. onCreate reads the outlet name and id from the launching
 * intent's extras, keeps the Cart instance, and shows a ConfirmOrderFragment that gets the same
 * extras as its arguments. onResume restyles the toolbar through Toolbox broadcasts after a short
 * delay. Leaving by the back key or by the toolbar's navigation icon both go through
 * onBackPressed, which wipes coupon, check-order and address state from the cart.
 */
package in.dorreno.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.order.ConfirmOrderFragment;

import java.util.Map;

import to.done.lib.cart.Cart;
import to.done.lib.database.entities.order.Order;
import to.done.lib.utils.Toolbox;

public class ConfirmOrderActvity extends AppBaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;

    private FragmentManager fragmentManager;
    private Context context;
    private String outletName;
    private long outletId;
    /**
     * Set in onCreate, and onBackPressed dereferences it, so back handling relies on onCreate
     * having already run.
     */
    private  Cart cart;


    /**
     * Clears the coupon, every order's coupon code, the check-order response and the
     * user's address, so the next checkout starts without them.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

         cart.couponCode =null;
        Map<Long, Order> cartOrders = cart.getOrders();

        // The loop variable is each order's outlet key, not the outletId field, and entries whose
        // order is null are skipped.
        for (Long outletId : cartOrders.keySet()) {
            Order order = cartOrders.get(outletId);
            if (order != null) {
                cart.couponCode = null;
                order.setCouponCode(null);
            }
        }
        cart.checkOrderResponse = null;
        // A null user is skipped, so back still works when no user is set on the cart.
        if (Cart.getInstance().user != null) {
            Cart.getInstance().user.setAddress(null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_confirm_order);//to associate UI file with the activity
        ButterKnife.bind(this);

        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Bundle extras = getIntent().getExtras();

        // Without extras the outlet fields keep their defaults, null and 0, and the fragment is
        // given null arguments.
        if (extras != null) {
            outletName = extras.getString("outlet_name");
            outletId = extras.getLong("outlet_id");
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        cart = Cart.getInstance();
        ConfirmOrderFragment confirmOrderFragment = new ConfirmOrderFragment();
        // The fragment gets the intent's whole extras bundle, not just the two outlet values read
        // above.
        confirmOrderFragment.setArguments(extras);
        fragmentTransaction.replace(R.id.container, confirmOrderFragment, "confirm_order");
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A Handler made on the main thread runs these toolbar changes 100 ms after onResume has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, getResources().getString(R.string.confirm_order), null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
