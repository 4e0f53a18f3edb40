/*
 * Shows an outlet's products one per page in a ViewPager with a circle indicator, beside the cart
 * panel and bottom bar inherited from CartFragment. onAttach must run first: it reads the outlet
 * id, category id and child-category flag from the arguments, reads the display flags from
 * resources and loads the outlet. onCreateView then picks a category, queries that category's
 * products and hands the list to the adapter. While the fragment is resumed, a local broadcast
 * carrying filter extras, such as the one doOnActivityResult sends, refills that same list and
 * refreshes the adapter. The panel listener swaps the bottom bar contents and shows or hides the
 * toolbar as the cart panel opens and closes.
 */
package in.dorreno.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.AppBaseActivity;
import in.dorreno.activities.SingleProductActivity;
import in.dorreno.activities.UserDetailsActivity;
import in.dorreno.cart.CartFragment;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.ProductFilter;
import to.done.lib.enums.SortType;
import to.done.lib.ui.FontTextView;
import to.done.lib.ui.pageindicator.CirclePageIndicator;
import to.done.lib.utils.GoogleAnalyticsManager;

public class SingleProductPagerFragment extends CartFragment {

    private final static String TAG = SingleProductPagerFragment.class.getSimpleName();

    /**
     * The generated ViewBinder sets these four fields on ButterKnife.bind and nulls them on
     * unbind.
     */
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.indicator)
    CirclePageIndicator circlePageIndicator;
    @Bind(R.id.bottom_bar)
    RelativeLayout bottomBar;
    @Bind(R.id.tv_no_products)
    FontTextView tvNoProducts;

    private Toolbar toolbar;
    private SingleProductPagerAdapter adapter;
    /**
     * The adapter is given this same list object, so the filter receiver updates it in place
     * instead of replacing it.
     */
    private List<Product> products;
    private long outletId;
    private long categoryId;
    private ArrayList<Long> categoryIds;
    private List<Category> categories;
    /**
     * These display flags come from boolean resources and reach the adapter bundled in a
     * ProductItemVisibilityMode.
     */
    private boolean showProductItemWithImage;
    private boolean showProductAsGridView;
    private boolean showProductQuantityAndSoldout;
    private boolean showOrderButtonOnly;
    private boolean showProductDetails;
    private DBManager dbManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        Bundle args = getArguments();
        // With no arguments, both ids stay 0 and getChildCategory keeps its default of false.
        if (args != null) {
            outletId = args.getLong("outlet_id");
            categoryId = args.getLong("category_id");
            getChildCategory = args.getBoolean("get_child_category");
        }
        showProductItemWithImage = this.context.getResources().getBoolean(R.bool.show_product_item_with_image);
        showProductAsGridView = this.context.getResources().getBoolean(R.bool.show_product_as_grid_view);
        showProductQuantityAndSoldout = this.context.getResources().getBoolean(R.bool.show_product_quantity_and_soldout);
        showOrderButtonOnly = this.context.getResources().getBoolean(R.bool.show_order_button_only);
        showProductDetails = this.context.getResources().getBoolean(R.bool.show_product_details);
        // The toolbar the host (SingleProductActivity) set with setToolbar.
        toolbar = ((AppBaseActivity) getActivity()).toolbar;
        Outlet outlet = null;
        // If the lookup throws, the stack trace is printed and null is stored as the outlet;
        // checkout reads that field.
        try {
            outlet = dbManager.getOutlet(outletId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.outlet = outlet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here.
        View rootView = inflater.inflate(R.layout.layout_single_product, null);
        ButterKnife.bind(this, rootView);

        List<Category> catList = new ArrayList<>();

        // If getChildCategory is set, the children of categoryId are used. Otherwise only the
        // top-level categories, those with a parent id of null or 0 and a display value of "0",
        // are kept.
        if(getChildCategory){
            catList = dbManager.getChildCategory(categoryId);
            categories = catList;
        } else {
            categories = dbManager.getCategories();
            for (Category category : categories){
                if((category.getParentCategoryId() == null || category.getParentCategoryId() == 0) && category.getDisplay().equals("0")){
                    catList.add(category);
                }
            }
        }

        // In both branches only the first category's id is queried; with no category listed,
        // the given category's own id is. The filter receiver reuses this same id list.
        categoryIds = new ArrayList<>();
        categoryIds.add(catList.isEmpty() ? categoryId : catList.get(0).getId());

        // The first query uses the still-empty filter and sorts by category.
        products = dbManager.getProductsForOutletByFilters(outletId, productFilter,categoryIds, SortType.CATEGORY);


        //initializing the product visibility mode model class and assigning the boolean values.
        ProductItemVisibilityMode productItemVisibilityMode = new ProductItemVisibilityMode(showProductAsGridView,
                showProductItemWithImage, showProductQuantityAndSoldout, showOrderButtonOnly,
                showProductDetails);

        adapter = new SingleProductPagerAdapter(getActivity(), outletId, products, productItemVisibilityMode);
        viewPager.setAdapter(adapter);
        circlePageIndicator.setViewPager(viewPager);

        // super.onCreateView runs after the pager is set up. Its return value is ignored, and this
        // fragment's own root view is returned.
        slidingUpPanelLayout.setPanelSlideListener(panelSlideListener);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Built once in onResume and reused by the collapse and expand callbacks to swap the bottom
     * bar background.
     */
    private ColorDrawable expandedBackground, collapsedBackground;

    @Override
    public void onResume() {
        super.onResume();
        if (expandedBackground == null || collapsedBackground == null) {
            expandedBackground = new ColorDrawable(getResources().getColor(R.color.bottom_bar_expanded));
            collapsedBackground = new ColorDrawable(getResources().getColor(R.color.bottom_bar));
        }
        // Filter broadcasts are received only while the screen is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(productFilterReceiver, new IntentFilter("filter_products_type_price"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no broadcast reaches the receiver while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(productFilterReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addListener call the pager's adapter made in its constructor.
        cart.listeners.remove(adapter.cartListener);
    }


    SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelAnchored(View panel) {
        }

        @Override
        public void onPanelHidden(View panel) {
        }

        // In the collapsed state the bar shows the total cost and quantity and hides the "your
        // cart" label. The activity's static panel flag is then cleared.
        @Override
        public void onPanelCollapsed(View panel) {
            tvBottomBarTotalCost.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            relCartQtyView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvYourCart.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvBottomBarTotalCost.setVisibility(View.VISIBLE);
            relCartQtyView.setVisibility(View.VISIBLE);
            tvYourCart.setVisibility(View.GONE);
            quickCheckout.setVisibility(View.VISIBLE);
            bottomBar.setBackground(collapsedBackground);
            SingleProductActivity.setPanelOpen(false);
        }

        // This mirrors onPanelCollapsed: the expanded background, the label shown, the totals
        // hidden and the panel flag set.
        @Override
        public void onPanelExpanded(View panel) {
            bottomBar.setBackground(expandedBackground);
            tvBottomBarTotalCost.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            relCartQtyView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvYourCart.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            quickCheckout.setVisibility(View.VISIBLE);
            tvBottomBarTotalCost.setVisibility(View.GONE);
            relCartQtyView.setVisibility(View.GONE);
            tvYourCart.setVisibility(View.VISIBLE);
            SingleProductActivity.setPanelOpen(true);
        }

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Only two offset bands act here. Between 0.5 and 0.65 the toolbar slides up by its
            // own bottom (a bottom of 56 gives -56) and fades out. Between 0.35 and 0.5 it slides
            // back and fades in. An offset of exactly 0.5, or one outside both bands, leaves it
            // unchanged.
            if (slideOffset > 0.5 && slideOffset < 0.65) {
                toolbar.animate().translationY(-toolbar.getBottom()).alpha(0.0f).setDuration(500).setInterpolator(new DecelerateInterpolator());
            } else if (slideOffset < 0.5 && slideOffset > 0.35) {
                toolbar.animate().translationY(0).alpha(1.0f).setDuration(500).setInterpolator(new DecelerateInterpolator());
            }
        }
    };

    /**
     * The initial query and every broadcast share this one filter, and each broadcast overwrites
     * the fields it sets.
     */
    private ProductFilter productFilter = new ProductFilter();
    /**
     * Set from the arguments in onAttach, which runs after this initializer.
     */
    private boolean getChildCategory = false;

    BroadcastReceiver productFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An attribute id of 0, or a missing one, means no attribute filter: the list stays
            // null. Any other id becomes a one-element list.
            Integer attributeId = intent.getIntExtra("attribute_id", 0);
            List<Long> productAttr = null;
            if (attributeId != 0) {
                productAttr = new ArrayList<>();
                productAttr.add(Long.valueOf(attributeId));
            }
            productFilter.setProductAttributeIds(productAttr);
            // A missing price extra gives -1.
            productFilter.setMinPrice(intent.getIntExtra("price_range_min", -1));
            productFilter.setMaxPrice(intent.getIntExtra("price_range_max", -1));


            // doOnActivityResult puts no sort_name_asc extra, so its broadcasts always set -1
            // here.
            productFilter.setSortName(intent.getIntExtra("sort_name_asc", -1));
            // A price sort of 0 is stored as -1. Any other value, including a missing one (-1), is
            // kept as sent: for example, 1 stays 1.
            if(intent.getIntExtra("sort_price_asc", -1) != 0) {
                productFilter.setSortPrice(intent.getIntExtra("sort_price_asc", -1));
            } else {
                productFilter.setSortPrice(-1);
            }

            // A price bound of 0 counts as unset: a minimum of 0 and a maximum of 500 become -1
            // and 500.
            if(productFilter.getMinPrice() == 0){
                productFilter.setMinPrice(-1);
            }
            if(productFilter.getMaxPrice() == 0){
                productFilter.setMaxPrice(-1);
            }

            List<Product> filteredProducts = null;
            // When any price sort is set, the query sorts by price and name; otherwise it sorts by
            // category. Both use the categoryIds chosen in onCreateView.
            if (productFilter.getSortPrice() != -1) {
                filteredProducts = dbManager.getProductsForOutletByFilters(outletId, productFilter, categoryIds, SortType.PRICE_AND_NAME);
            } else {
                filteredProducts = dbManager.getProductsForOutletByFilters(outletId, productFilter, categoryIds, SortType.CATEGORY);
            }

            // An empty result hides the pager and indicator and shows the no-products text. A
            // non-empty result restores them.
            if(filteredProducts.size() == 0){
                viewPager.setVisibility(View.GONE);
                circlePageIndicator.setVisibility(View.GONE);
                tvNoProducts.setVisibility(View.VISIBLE);
            } else {
                viewPager.setVisibility(View.VISIBLE);
                circlePageIndicator.setVisibility(View.VISIBLE);
                tvNoProducts.setVisibility(View.GONE);
            }

            // Clearing and refilling the list the adapter already holds lets notifyDataSetChanged
            // show the new products.
            products.clear();
            products.addAll(filteredProducts);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Called by SingleProductActivity when the filter screen returns. The choices saved in
     * ProductFilterBean go on the result intent, whose action productFilterReceiver listens for.
     */
    public void doOnActivityResult(Intent data) {
        ProductFilterBean filterBean = ProductFilterBean.getInstance();
        // The receiver reads an attribute id of 0 as no filter, where the bean keeps -1.
        data.putExtra("attribute_id", Math.max(filterBean.selectedTypeOption, 0));
        data.putExtra("price_range_min", filterBean.minPrice);
        data.putExtra("price_range_max", filterBean.maxPrice);
        // The sort option travels as sort_price_asc, and the receiver treats a value of 0 there as
        // no price sort.
        data.putExtra("sort_price_asc", filterBean.selectedSortOption);
        // The activity is looked up only when run executes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(data);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen view on every start, including a return from another activity.
        GoogleAnalyticsManager.sendScreenView(getActivity(), "Menu Screen");
    }

    @Override
    public void checkout() {
        cart.getFirstOrder().setOrderNote(edtOrderNote.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putLong("outlet_id", outlet.getId());
        bundle.putString("outlet_name", outlet.getName());

        Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
