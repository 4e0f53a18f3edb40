/*
 * Hosts product customization and can show a running price in the menu. onCreate reads the
 * product's price and name from the intent extras and shows a ProductCustomizationFragment with
 * those extras. Once registered in onResume, a local broadcast receiver stores each
 * "intent_update_cust_price" value and retitles the price item with base plus customization price
 * when the show_customization_price_in_bar flag is set. onCreateOptionsMenu applies the same rule
 * when the menu is built, so whichever of the two runs last shows the latest price. Back closes
 * the activity with a slide-out animation.
 */
package in.dorreno.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.customization.ProductCustomizationFragment;

import to.done.lib.utils.Toolbox;

public class CustomizationActivity extends AppBaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;

    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Base price taken from the "product_price" extra; it stays 0 when there are no extras.
     */
    private double productPrice;
    /**
     * Latest customization price set by the receiver; it starts at 0, so the menu first shows the
     * base price alone.
     */
    private double customizationPrice;
    private String productName;
    /**
     * The options menu, kept so the receiver can update the price item outside of menu creation.
     */
    private Menu menu;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish activity and run the exit animation
        finish();
        // Called right after finish so the given animations replace the default transition for
        // this close.
        overridePendingTransition(R.anim.no_exit, R.anim.right_to_left_exit);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_customization);
        ButterKnife.bind(this);

        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fragmentManager = getSupportFragmentManager();

        Bundle extras = getIntent().getExtras();
        if(extras !=null){
            // The extra holds the price as a string, so "120" becomes 120.0; a missing or
            // non-numeric value makes parseDouble throw and onCreate fail.
            productPrice = Double.parseDouble(extras.getString("product_price"));
            productName = extras.getString("product_name");
        }
        ProductCustomizationFragment customizationFragment = new ProductCustomizationFragment();
        customizationFragment.setArguments(extras);
        fragmentManager.beginTransaction().replace(R.id.container, customizationFragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_customization, menu);
        MenuItem updateCustPriceMenu = menu.findItem(R.id.action_update_cust_price);

        // When the flag is off, the item is hidden and no price is shown. The price is the base
        // plus the latest customization price; 120 renders as "₹120.0", as a double is concatenated.
        if (getResources().getBoolean(R.bool.show_customization_price_in_bar)) {
            updateCustPriceMenu.setTitle("\u20b9" + (productPrice + customizationPrice));
        } else {
            updateCustPriceMenu.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onResume; LocalBroadcastManager keeps the receiver until
        // this call.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(priceReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens in onResume but removal only in onDestroy, so price updates are
        // also received while the activity is paused.
        LocalBroadcastManager.getInstance(context).registerReceiver(priceReceiver, new IntentFilter("intent_update_cust_price"));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The title is "Customize Your", with the product name passed as Toolbox's second
                // text argument; that name is null when there were no extras.
                Toolbox.sendActionBarTitleBroadcast(context, "Customize Your", productName);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }

    BroadcastReceiver priceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Retrieve the updated customization price.
            customizationPrice = intent.getDoubleExtra("update_cust_price", 0);
            // menu is null until onCreateOptionsMenu runs. A broadcast arriving earlier throws
            // here and is logged; onCreateOptionsMenu then shows the price it kept.
            try {
                MenuItem updateCustPriceMenuItem = menu.findItem(R.id.action_update_cust_price);
                if (getResources().getBoolean(R.bool.show_customization_price_in_bar)) {
                    updateCustPriceMenuItem.setTitle("\u20b9" + (productPrice + customizationPrice));
                } else {
                    updateCustPriceMenuItem.setVisible(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
