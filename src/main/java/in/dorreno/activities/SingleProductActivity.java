/*
 * Hosts a SingleProductPagerFragment and adds menu actions for search and for a product filter
 * screen. Search starts SearchResultsActivity for the current outlet. Filter starts
 * ProductFilterActivity for result code 2, passing the choices saved from the last result, so the
 * filter screen reopens with them. Each result is stored and handed to the fragment after a short
 * delay. A local "filter_applied" receiver changes the filter badge. Back works in stages: it
 * collapses an open cart panel, asks before clearing a non-empty cart, or broadcasts "filters"
 * while filters are active, and otherwise falls back to the default.
 */
package in.dorreno.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import in.dorreno.R;
import in.dorreno.cart.CartFragment;
import in.dorreno.product.SingleProductPagerFragment;

import to.done.lib.cart.Cart;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

public class SingleProductActivity extends AppBaseActivity {

	private static final String tag = ProductActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private Context context;
	private Resources resources;
	/**
	 * Static, so the value is shared by every instance. It is set through setPanelOpen and read by
	 * onBackPressed.
	 */
	private static boolean slidingPanelExpanded;
	private String outletName;
	private String categoryName;
	private Long outletId;
	private FontTextView filterTextView;
	private SingleProductPagerFragment productFragment;
	private FragmentManager fragmentManager;
	/**
	 * When true, back skips the clear-cart prompt, and the action bar title uses the category name
	 * instead of the outlet name.
	 */
	private boolean getChildCategory;

    private static boolean filtersActive; /** Check if the filter are applied or not*/

    /**
     * Filters were applied last time hence we are saving them.
     */
    private int checkedAttributeId;
    private int checkedPriceRangeId;
    private int checkedPriceSortId;
    private int attributeId;
    private double priceRangeMin;
    private double priceRangeMax;
    /**
     * These start at zero until a filter result arrives. After a result, sortPriceAsc falls back
     * to -1 when the result lacks it, while the other ints and doubles fall back to 0.
     */
    private int sortPriceAsc;

	/**
	 * Changes the filter badge in the menu to show which filter is in use. filterTextView is
	 * assigned in onCreateOptionsMenu.
	 */
	private BroadcastReceiver filterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which matches no case, so the badge stays as it is; the
			// values 4 and -1 change nothing.
			int state = intent.getIntExtra("filters_type", -1);
			switch (state) {
				case 1:
					filterTextView.setBackground(getResources().getDrawable(
							R.drawable.filter_nonveg_selected));
					break;
				case 2:
					filterTextView.setBackground(getResources().getDrawable(
							R.drawable.filter_veg_selected));
					break;
				case 3:
					// Type 3 replaces the badge text with a currency symbol and keeps the current
					// background.
					filterTextView.setText("\u20b9");
					break;
				case 5:
					// Type 5 resets the badge, clearing both its text and its background.
					filterTextView.setText("");
					filterTextView.setBackground(null);
					break;
			}
		}
	};

	/**
	 * Called by SingleProductPagerFragment's panel listener, so Back knows whether to collapse the
	 * cart panel first.
	 */
	public static void setPanelOpen(boolean open) {
		// Written from outside the activity, so the value outlives any single activity instance.
		slidingPanelExpanded = open;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);

        // Code 2 matches the request started for the filter screen in onOptionsItemSelected. Back
        // from the filter screen returns no intent.
        if (requestCode == 2 && dataIntent != null) {
            // The fragment receives the result 300 ms later, on the thread that created this
            // Handler; the final intent is captured by the runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    productFragment.doOnActivityResult(dataIntent);
                }
            }, 300);

            // Storing the choices lets the next tap on filter send them back, so the filter screen
            // reopens with the same selections.
            checkedAttributeId = dataIntent.getIntExtra("checked_attribute_id", 0);
            checkedPriceSortId = dataIntent.getIntExtra("checked_price_asc_dsc_id", 0);
            checkedPriceRangeId = dataIntent.getIntExtra("checked_price_range_id", 0);
            attributeId = dataIntent.getIntExtra("attribute_id", 0);
            priceRangeMin = dataIntent.getDoubleExtra("price_range_min", 0);
            priceRangeMax = dataIntent.getDoubleExtra("price_range_max", 0);
            sortPriceAsc = dataIntent.getIntExtra("sort_price_asc", -1);
        }
    }

	@Override
	public void onBackPressed() {
		// The staged back handling runs only while the container holds a
		// SingleProductPagerFragment.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment != null && fragment instanceof SingleProductPagerFragment) {
			// An expanded cart panel takes priority: the first back only collapses it and records
			// that it is now closed.
			if (slidingPanelExpanded) {
				CartFragment cartFragment = (CartFragment) fragment;
				cartFragment.slidingUpPanelLayout
						.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				slidingPanelExpanded = false;
			} else {
				// A non-empty order map outside child-category mode calls for a confirmation
				// prompt before leaving.
				if (Cart.getInstance().getOrders().entrySet().size() > 0
						&& !getChildCategory) {
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(
							context, R.style.AppTheme_Dailog);
					aBuilder.setTitle(resources
							.getString(R.string.CLEAR_CART));
					aBuilder.setMessage(resources
							.getString(R.string.ALERT_MSG_CART_GOING_BACK));
					aBuilder.setPositiveButton(resources.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int which) {
									// Confirming empties the shared cart and then closes this
									// screen.
									Cart.getInstance().clear();
									finish();
									di.dismiss();
								}
							});
					aBuilder.setNegativeButton(resources.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int which) {
									// Cancel only closes the dialog, and the activity stays open
									// with the cart unchanged.
									di.cancel();
								}
							});
					aBuilder.show();
				} else if (filtersActive) {
					// When filters are active, back sends a local "filters" broadcast and clears
					// the flag, so the next back goes on to the default.
					Intent intent = new Intent("filters");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					filtersActive = false;
				} else {
					// With no panel, cart or filter state to handle, the default back runs.
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_single_product);
        ButterKnife.bind(this);
		resources = getResources();
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      onBackPressed();
                                                  }
                                              }
        );

		/** Listens to filter broadcast */
		LocalBroadcastManager.getInstance(this).registerReceiver(filterReceiver,
				new IntentFilter("filter_applied"));

		// Without extras, the name, id and child-category fields keep their default values.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			outletName = bundle.getString("outlet_name");
			outletId = bundle.getLong("outlet_id");
			getChildCategory = bundle.getBoolean("get_child_category");
			categoryName = bundle.getString("category_name");
		}

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		productFragment = new SingleProductPagerFragment();
		// The same extras bundle, possibly null, becomes the fragment's arguments.
		productFragment.setArguments(bundle);
		transaction.replace(R.id.container, productFragment, "products");
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu from XML
		final MenuItem filterItem;
		// A custom badge layout is put in place of the filter item's icon so that a text and a
		// background can sit over it.
		getMenuInflater().inflate(R.menu.menu_product_page, menu);
		filterItem = menu.findItem(R.id.action_filter);
		MenuItemCompat.setActionView(filterItem, R.layout.action_filter_badge_layout);
		View v = MenuItemCompat.getActionView(filterItem).findViewById(
				R.id.rel_action_filter);

		ImageView filterIcon = (ImageView) MenuItemCompat.getActionView(filterItem).findViewById(R.id.ic_filter);
		filterIcon.setColorFilter(getResources().getColor(R.color.ab_tint_color), PorterDuff.Mode.DST);

		// Saved for filterReceiver, which changes this view when filter broadcasts arrive.
		filterTextView = (FontTextView) MenuItemCompat.getActionView(filterItem)
				.findViewById(R.id.tv_action_filter);
		// A custom action view does not trigger onOptionsItemSelected by itself, so a click on it
		// is routed there by hand.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelected(filterItem);
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This removes the receiver registered in onCreate, so broadcasts stop reaching this
		// activity once it is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(filterReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.action_search:
                Intent intent = new Intent(this, SearchResultsActivity.class);
                // The outlet id is passed on so that the search stays within the same outlet.
                intent.putExtra("outlet_id", outletId);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				return true;

			case R.id.action_filter:
                Intent filterIntent = new Intent(this, ProductFilterActivity.class);
                // The bundle carries the outlet and every saved filter choice, so the filter
                // screen can restore them.
                Bundle bundle = new Bundle();
                bundle.putLong("outlet_id", outletId);
                bundle.putInt("checked_attribute_id", checkedAttributeId);
                bundle.putInt("checked_price_range_id", checkedPriceRangeId);
                bundle.putInt("checked_price_asc_dsc_id", checkedPriceSortId);
                bundle.putInt("attribute_id", attributeId);
                bundle.putDouble("price_range_min", priceRangeMin);
                bundle.putDouble("price_range_max", priceRangeMax);
                bundle.putInt("sort_price_asc", sortPriceAsc);
                filterIntent.putExtras(bundle);
                // Code 2 is the value that onActivityResult checks for when it picks up the filter
                // choices.
                startActivityForResult(filterIntent, 2);
                overridePendingTransition(R.anim.bottom_to_top_enter, R.anim.no_exit);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// In child-category mode the title is the category name; otherwise it is the
				// outlet name, with the same subtitle in both cases.
				if (getChildCategory) {
					Toolbox.sendActionBarTitleBroadcast(context, categoryName,
							getResources().getString(R.string.select_menu));
				} else {
					Toolbox.sendActionBarTitleBroadcast(context, outletName,
							getResources().getString(R.string.select_menu));
				}
				Toolbox.sendHomeButtonBroadcast(context, 2);
				Toolbox.sendActionBarColorBroadcast(context,
						R.color.action_bar_trans, 0);
				getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
				getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
			}
		}, 100);
	}

}
