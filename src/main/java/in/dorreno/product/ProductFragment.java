/*
 * Shows the products of one category in one outlet from DBManager, as a list or a grid chosen by a
 * resource boolean, filtered through a shared ProductFilter. onAttach reads the ids and display
 * flags. onCreateView binds the views and adds a header placeholder. onResume builds the adapter,
 * registers four local broadcast receivers and reloads using the ProductFilterBean singleton. Each
 * receiver changes the filter, queries again and refills the product list in place, and onPause
 * unregisters them. Scroll events pass this fragment's tab position to scrollTabHolder, and
 * adjustScroll moves the active view to a given offset.
 */
package in.dorreno.product;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.ProductFilter;
import to.done.lib.enums.SortType;
import to.done.lib.network.RequestService;
import to.done.lib.ui.FontTextView;
import to.done.lib.ui.HeaderGridView;

public class ProductFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    private static final String TAG = ProductFragment.class.getSimpleName();

    @Bind(R.id.lv_products) public ListView lvProduct;
    @Bind(R.id.gv_products) HeaderGridView gvProduct;
    @Bind(R.id.tv_no_products) public FontTextView tvNoProducts;

    private DBManager dbManager;

    private RequestService requestService;
    private ProductAdapter adapter;

    private Outlet outlet = null;
    private Long categoryId;
    private Long outletId;

    private int position;
    private List<Product> products;

    private Context activity;

    /**
     * One filter object serves the fragment's whole life, and each receiver changes only some of
     * its fields. Values set by one broadcast therefore stay in force for the next query; for
     * example, a price range survives a later attribute broadcast.
     */
    private final ProductFilter productFilter = new ProductFilter();
    private List<Long> categoryIds;
    private ProductFilterBean filterBean;

    private boolean showDetails;
    private boolean showAsGridView;
    private boolean showItemWithImage;
    private boolean showOrderButtonOnly;
    private boolean showQuantityAndSoldOut;

    BroadcastReceiver attributeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing attribute_id reads as 0, which leaves idArray null; any other value, e.g.
            // 7, becomes the one-element list [7L]. This query sorts by CATEGORY, while the other
            // receivers sort by price.
            Integer attrId = intent.getIntExtra("attribute_id", 0);
            List<Long> idArray = null;
            if (attrId != 0) {
                idArray = new ArrayList<>();
                idArray.add(Long.valueOf(attrId));
            }
            productFilter.setProductAttributeIds(idArray);
            List<Product> prods = dbManager.getProductsForOutletByFilters(outletId, productFilter, categoryIds, SortType.CATEGORY);
            updateVisibility(prods);
            // The list is refilled in place rather than reassigned, keeping the same object that
            // onResume handed to the adapter, and the adapter is then notified.
            products.clear();
            products.addAll(prods);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Switches between the active view (grid or list, per showAsGridView) and the empty text. The
     * inactive view keeps the visibility onResume gave it.
     */
    private void updateVisibility(List<Product> prods) {
        if (prods.size() == 0) {
            if (showAsGridView) {
                gvProduct.setVisibility(View.GONE);
                tvNoProducts.setVisibility(View.VISIBLE);
            } else {
                lvProduct.setVisibility(View.GONE);
                tvNoProducts.setVisibility(View.VISIBLE);
            }
        } else {
            if (showAsGridView) {
                gvProduct.setVisibility(View.VISIBLE);
                tvNoProducts.setVisibility(View.GONE);
            } else {
                lvProduct.setVisibility(View.VISIBLE);
                tvNoProducts.setVisibility(View.GONE);
            }
        }
    }

    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadProducts();
        }
    };

    private void reloadProducts() {
        // Reads the filter choices from the ProductFilterBean singleton. A type option of -1 gives
        // a null attribute list, and any other id gives a one-element list.
        Integer id = filterBean.selectedTypeOption;
        List<Long> idArray = null;
        if (id != -1) {
            idArray = new ArrayList<Long>();
            idArray.add(Long.valueOf(id));
        }
        productFilter.setProductAttributeIds(idArray);
        productFilter.setMinPrice(filterBean.minPrice);
        productFilter.setMaxPrice(filterBean.maxPrice);
        productFilter.setSortPrice(filterBean.selectedSortOption);
        List<Product> prods;
        // A sort choice of -1 queries with SortType.PRICE; any other value, e.g. 0, uses
        // PRICE_AND_NAME.
        if (productFilter.getSortPrice() != -1) {
            prods = dbManager.getProductsForOutletByFilters(outletId, productFilter, categoryIds, SortType.PRICE_AND_NAME);
        } else {
            prods = dbManager.getProductsForOutletByFilters(outletId, productFilter, categoryIds, SortType.PRICE);
        }
        updateVisibility(prods);
        products.clear();
        products.addAll(prods);
        adapter.notifyDataSetChanged();
    }

    BroadcastReceiver priceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1, the same values clearReceiver writes. Attribute ids
            // set earlier stay in the filter.
            int minPrice = intent.getIntExtra("price_range_min", -1);
            int maxPrice = intent.getIntExtra("price_range_max", -1);
            productFilter.setMinPrice(minPrice);
            productFilter.setMaxPrice(maxPrice);
            List<Product> prods = dbManager.getProductsForOutletByFilters(outletId, productFilter, categoryIds, SortType.PRICE);

            updateVisibility(prods);
            products.clear();
            products.addAll(prods);
            adapter.notifyDataSetChanged();
        }
    };
    BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the attribute ids and both price limits; the sort price set by reloadProducts
            // is left as it was.
            productFilter.setProductAttributeIds(null);
            productFilter.setMinPrice(-1);
            productFilter.setMaxPrice(-1);
            List<Product> prods = dbManager.getProductsForOutletByFilters(outletId, productFilter, categoryIds, SortType.PRICE);
            updateVisibility(prods);
            products.clear();
            products.addAll(prods);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView and onResume, which rely on the flags, ids, dbManager and
        // filterBean set here.
        this.activity = activity;
        dbManager = ((DoneApp) activity.getApplicationContext()).getDbManager();
        requestService = DoneApp.getRequestService();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong and getInt return 0 for missing keys; with no bundle at all, the ids
            // stay null.
            categoryId = bundle.getLong("category_id");
            outletId = bundle.getLong("outlet_id");
            position = bundle.getInt("position");
        }

        showItemWithImage = this.activity.getResources().getBoolean(R.bool.show_product_item_with_image);
        showAsGridView = this.activity.getResources().getBoolean(R.bool.show_product_as_grid_view);
        showQuantityAndSoldOut = this.activity.getResources().getBoolean(R.bool.show_product_quantity_and_soldout);
        showOrderButtonOnly = this.activity.getResources().getBoolean(R.bool.show_order_button_only);
        showDetails = this.activity.getResources().getBoolean(R.bool.show_product_details);
        filterBean = ProductFilterBean.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        ButterKnife.bind(this, view);
        if (showAsGridView) {
            // The placeholder is added as a header above the products, so adjustScroll targets the
            // position after it: 1 in the list and getNumColumns in the grid.
            View placeHolderView_grid = inflater.inflate(R.layout.view_header_placeholder, gvProduct, false);
            gvProduct.addHeaderView(placeHolderView_grid);
        } else {
            View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, lvProduct, false);
            lvProduct.addHeaderView(placeHolderView);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // These pair with the four registrations made in onResume, and with the cart listener of
        // the adapter built there.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(attributeReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(priceReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(clearReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
        Cart.getInstance().listeners.remove(adapter.cartListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume as the single-element list [categoryId], which every later query
        // in this fragment uses.
        categoryIds = new ArrayList<>();
        categoryIds.add(categoryId);
        // This first query uses the filter as left by earlier broadcasts. The reloadProducts call
        // at the end then replaces the result with the ProductFilterBean choices.
        products = dbManager.getProductsForOutletByFilters(outletId, productFilter, categoryIds, SortType.PRICE);
        // This toggles lvProduct even in grid mode. The grid branch below and the final
        // reloadProducts call, through updateVisibility, set the visibility that applies.
        if (products.size() == 0) {
            lvProduct.setVisibility(View.GONE);
            tvNoProducts.setVisibility(View.VISIBLE);
        } else {
            lvProduct.setVisibility(View.VISIBLE);
            tvNoProducts.setVisibility(View.GONE);
        }
        ProductItemVisibilityMode visibilityMode = new ProductItemVisibilityMode(showAsGridView,
                showItemWithImage, showQuantityAndSoldOut, showOrderButtonOnly, showDetails);
        adapter = new ProductAdapter(activity, outletId, products, visibilityMode);
        if (showAsGridView) {
            lvProduct.setVisibility(View.GONE);
            gvProduct.setVisibility(View.VISIBLE);
            gvProduct.setOnScrollListener(this);
            gvProduct.setAdapter(adapter);
        } else {
            gvProduct.setVisibility(View.GONE);
            lvProduct.setVisibility(View.VISIBLE);
            lvProduct.setOnScrollListener(this);
            lvProduct.setAdapter(adapter);
        }

        // The action names tie each receiver to its sender: type, price, clear, and the combined
        // type_price reload.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(attributeReceiver, new IntentFilter("filter_products_type"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(priceReceiver, new IntentFilter("filter_products_price"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(clearReceiver, new IntentFilter("filter_products_clear"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, new IntentFilter("filter_products_type_price"));
        // Called after registration so the shown products match the current ProductFilterBean
        // choices on every resume.
        reloadProducts();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes this fragment's tab position from its arguments, not the scrolled item, on every
        // scroll callback.
        if (scrollTabHolder != null)
            scrollTabHolder.onScroll(view, position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void adjustScroll(int targetPos) {
        if (showAsGridView) {
            // Skips only when targetPos is 0 and the view is already scrolled past its first
            // position, so a scrolled view is not pulled back to the top. For example, targetPos 0
            // with first visible position 3 does nothing, while targetPos 120 always scrolls.
            if (targetPos != 0 || gvProduct.getFirstVisiblePosition() <= 0) {
                // Smooth-scrolls so the item at position getNumColumns sits targetPos pixels below
                // the top, over 1 ms.
                gvProduct.smoothScrollToPositionFromTop(gvProduct.getNumColumns(), targetPos, 1);
            }
        } else {
            if (targetPos != 0 || lvProduct.getFirstVisiblePosition() <= 0) {
                // Places the row at position 1, just after the header, targetPos pixels below the
                // top without animation.
                lvProduct.setSelectionFromTop(1, targetPos);
            }
        }
    }
}
