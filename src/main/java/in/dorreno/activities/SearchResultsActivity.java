/*
 * Searches one outlet's products as the user types in a toolbar search box and lists the matches.
 * The outlet id comes from the launching intent. Layout flags are read from boolean resources in
 * onCreate. Each query of four or more characters goes to the application's DBManager. A match
 * list is shown through a new ProductAdapter, or the no-products text is shown when nothing
 * matches. The query listener and close listener switch the visibility of the list and that text
 * between them.
 */
package in.dorreno.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.product.ProductAdapter;
import in.dorreno.product.ProductItemVisibilityMode;

import java.util.List;

import to.done.lib.database.DBManager;
import to.done.lib.database.entities.products.Product;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

public class SearchResultsActivity extends AppBaseActivity {
	private static final String tag = SearchResultsActivity.class
			.getSimpleName();

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.lv_products)
	ListView lvProducts;
	@Bind(R.id.tv_no_products)
	FontTextView tvNoProducts;

	private Context context;
	private Resources res;
	private DBManager dbManager;
	/**
	 * Stays 0 when the intent carries no extras, so the search then runs with outlet id 0.
	 */
	private long outletId;

	/**
	 * These five flags are copied into a ProductItemVisibilityMode each time a search finds
	 * products, and they shape how the adapter draws each row.
	 */
	private boolean showProductDetails;
	private boolean showProductItemWithImage;
	private boolean showProductAsGridView;
	private boolean showQuantityAndSoldOut;
	private boolean showOrderButtonOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_search_results);
		ButterKnife.bind(this);
		setToolbar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The database manager is shared through the application object and must be set before any
		// query text arrives.
		dbManager = ((DoneApp) getApplicationContext()).getDbManager();
		res = context.getResources();

		showProductItemWithImage = res
				.getBoolean(R.bool.show_product_item_with_image);
		showProductAsGridView = res.getBoolean(R.bool.show_product_as_grid_view);
		showQuantityAndSoldOut = res
				.getBoolean(R.bool.show_product_quantity_and_soldout);
		showOrderButtonOnly = res.getBoolean(R.bool.show_order_button_only);
		showProductDetails = res.getBoolean(R.bool.show_product_details);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			outletId = bundle.getLong("outlet_id");
		}

	}

	/**
	 * Builds the search box. The query listener is attached here, so no search runs until the
	 * options menu has been created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu from XML
		getMenuInflater().inflate(R.menu.menu_search_results, menu);

		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		final SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		// Ties the search box to this activity's searchable configuration, which SearchManager
		// resolves from the component name.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);
		// Expanding the box at once and requesting focus lets the user start typing without
		// tapping the search icon.
		searchView.setIconified(false);
		searchView.requestFocus();
		TextView editText = (TextView) searchView
				.findViewById(R.id.search_src_text);

		// Only the text color of the inner edit field changes, and that field is looked up by its
		// id inside the SearchView.
		editText.setTextColor(getResources().getColor(R.color.ab_tint_color));
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Closing the box shows the no-products text and hides the list. Returning false
				// leaves SearchView to do its usual collapse.
				tvNoProducts.setVisibility(View.VISIBLE);
				lvProducts.setVisibility(View.GONE);
				return false;
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to SearchView's default handling. Results come
				// only from the text-change path below.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Only text longer than three characters is searched. For example, "ric" hides
				// both views, while "rice" runs the query.
				if (newText.length() > 3) {
					List<Product> searchedProducts = dbManager.searchProducts(
							outletId, newText.toLowerCase());
					if (searchedProducts.size() > 0) {
						ProductItemVisibilityMode productItemVisibilityMode = new ProductItemVisibilityMode(
								showProductAsGridView, showProductItemWithImage,
								showQuantityAndSoldOut, showOrderButtonOnly,
								showProductDetails);
						// A fresh adapter is built for every change of the text, so the list
						// always holds only the latest matches.
						lvProducts.setAdapter(new ProductAdapter(context,
								outletId, searchedProducts,
								productItemVisibilityMode));
						lvProducts.setVisibility(View.VISIBLE);
						tvNoProducts.setVisibility(View.GONE);
					} else {
						lvProducts.setVisibility(View.GONE);
						tvNoProducts.setVisibility(View.VISIBLE);
					}
				} else {
					// Short input hides both the list and the no-products text, so neither is
					// shown until the query is long enough.
					tvNoProducts.setVisibility(View.GONE);
					lvProducts.setVisibility(View.GONE);
				}
				// Returning true marks the change as handled by this listener.
				return true;
			}
		});

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// About 100 ms after resume, this asks for home button mode 2 and a transparent action
		// bar, then enables the up arrow on the support action bar.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Toolbox.sendHomeButtonBroadcast(context, 2);
				Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
				getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
				getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
			}
		}, 100);
	}



}
