/*
 * Shows an outlet's menu as swipeable category tabs under a collapsing header image, on top of the
 * cart fragment's sliding cart panel. onAttach reads the outlet and category arguments and loads
 * the outlet, and onCreateView binds the views and works out how far the header may slide. Each
 * onResume rebuilds the tabs from the database through populateMenu and may show a promotional
 * banner popup. Pages report list scrolling to onScroll, which moves the shared header, and
 * onPageSelected rescrolls the newly shown page and swaps the header image. refresh fetches the
 * menu again over the network, and checkout picks the next screen from the stored user and the
 * login setting.
 */
package in.dorreno.product;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.astuetz.PagerSlidingTabStrip;
import com.nineoldandroids.view.ViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import in.dorreno.R;
import in.dorreno.activities.AddressActivity;
import in.dorreno.activities.ProductActivity;
import in.dorreno.activities.UserDetailsActivity;
import in.dorreno.cart.CartFragment;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.Constants;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.user.User;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.request.BannerRequest;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.AreaSubareaWrapper;
import to.done.lib.network.wrapper.BannerWrapper;
import to.done.lib.network.wrapper.OutletMenuWrapper;
import to.done.lib.ui.FontTextView;
import to.done.lib.ui.ScrollTabHolder;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.ImageListener;
import to.done.lib.utils.Toolbox;

public class ProductPagerFragment extends CartFragment implements ViewPager.OnPageChangeListener, ScrollTabHolder {

    static final String TAG = ProductPagerFragment.class.getSimpleName();


    /**
     * Static, so every instance shares it; each onAttach rebuilds it from the bold font resource
     * name.
     */
    private static String fontPath = "";
    private String subareaName;
    @SuppressWarnings("unused")
    private String outletName;
    private List<Category> categories;
    /**
     * Reused as the output holder when the action bar size attribute is resolved from the theme.
     */
    private TypedValue typedValue = new TypedValue();
    private ProductStatePagerAdapter pagerAdapter;
    /**
     * Set from the get_child_category argument; when true, populateMenu shows the children of
     * categoryId instead of the top-level categories.
     */
    private boolean fetchChildCategories = false;

    private Typeface typeface;
    private int headerHeight;
    private int minHeaderHeight;
    /**
     * The lowest translation the header may take: action bar height minus the minimum header
     * height, so with a 200px minimum and a 56px bar it is -144 and the header slides up by at
     * most 144px.
     */
    private int headerScrollRange;
    /**
     * Cached after the first theme lookup, so later onCreateView calls reuse it.
     */
    private int actionBarHeight;

    /**
     * These view fields are filled by the generated binder during onCreateView and are null before
     * it runs.
     */
    @Bind(R.id.header)
    View mHeader;
    @Bind(R.id.productsPagerTabStrip)
    PagerSlidingTabStrip productsPagerTabStrip;
    @Bind(R.id.vp_products)
    ViewPager vpProducts;
    @Bind(R.id.tv_refresh)
    FontTextView tvRefresh;
    @Bind(R.id.header_picture)
    ImageView categoryHeaderImage;
    @Bind(R.id.rel_products)
    RelativeLayout relProducts;
    @Bind(R.id.bottom_bar)
    RelativeLayout bottomBar;
    Long outletId;
    private Toolbar toolbar;
    private SharedPreferences preferences;
    private long categoryId;
    /**
     * Both drawables are created on the first onResume and are swapped onto the bottom bar when
     * the cart panel expands or collapses.
     */
    private ColorDrawable expandedBarBackground;
    private ColorDrawable collapsedBarBackground;

    /**
     * Position indexes the current categories list. A category without a photo URL shows the
     * splash drawable, and one with a URL is loaded asynchronously into the header view.
     */
    private void loadHeaderImage(int position) {
        ImageLoader imageLoader = DoneVolley.getImageLoader();
        String url = this.categories.get(position).getPhotoUrl();
        if (url != null) {
            imageLoader.get(url, new ImageListener(categoryHeaderImage, context, true));
        } else {
            categoryHeaderImage.setImageResource(R.drawable.splash_screen);
        }
    }

    /**
     * Rebuilds the category list and the tab pager from the local database; runs on every resume
     * and after a successful refresh, each time with a new adapter.
     */
    final void populateMenu() {
        if (relProducts.getVisibility() == View.GONE) {
            relProducts.setVisibility(View.VISIBLE);
        }

        List<Category> temp_categories = new ArrayList<>();
        // Child mode takes every stored child of the category given in the arguments, with no
        // display filter.
        if (fetchChildCategories) {
            temp_categories = dbManager.getChildCategory(categoryId);
            this.categories = temp_categories;
        } else {
            this.categories = dbManager.getCategories();
            for (Category category : categories) {
                // Keeps top-level categories, whose parent id is null or 0, and only those whose
                // display flag is "0"; a category with parent 5, or with parent 0 and display "1",
                // is skipped.
                if (category.getParentCategoryId() == null || category.getParentCategoryId() == 0) {
                    if (category.getDisplay().equals("0"))
                        temp_categories.add(category);
                }
            }
        }
        this.categories = temp_categories;
        // Without a category to show (none stored yet, or none flagged for display) the refresh
        // button is offered instead of the tabs.
        if (temp_categories.isEmpty()) {
            tvRefresh.setVisibility(View.VISIBLE);
            return;
        }
        // The header starts on the first tab's photo, which matches the pager's initial page.
        loadHeaderImage(0);
        Toolbox.showProgressDialog(context, getResources().getString(R.string.loading_menu));

        // The adapter gets the filtered categories and the outlet loaded in onAttach; setting
        // tabHolder to this lets every page report its list scroll to onScroll.
        pagerAdapter = new ProductStatePagerAdapter(getChildFragmentManager(), temp_categories, outlet.getId());
        pagerAdapter.tabHolder = this;

        // Keeps up to four pages on each side of the current one alive, so their lists keep their
        // scroll positions when the user swipes back.
        vpProducts.setOffscreenPageLimit(4);
        vpProducts.setAdapter(pagerAdapter);
        productsPagerTabStrip.setTypeface(typeface, Typeface.NORMAL);
        // The tab strip takes its titles from the pager's adapter, so the adapter must be set on
        // the pager before this call.
        productsPagerTabStrip.setViewPager(vpProducts);
        // The strip takes the pager's page-change callback and passes it on to this listener,
        // which is how onPageSelected is reached.
        productsPagerTabStrip.setOnPageChangeListener(this);
        productsPagerTabStrip.notifyDataSetChanged();
        Toolbox.hideProgressDialog(context);
    }

    /**
     * Reads the launch arguments and loads the outlet before any view exists. A missing long
     * argument reads as 0, and a failed outlet lookup is printed and leaves outlet null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle;
        if ((bundle = this.getArguments()) != null) {
            this.subareaName = bundle.getString("subarea_name");
            this.outletName = bundle.getString("outlet_name");
            this.outletId = bundle.getLong("outlet_id");
            this.categoryId = bundle.getLong("category_id");
            fetchChildCategories = bundle.getBoolean("get_child_category");
        }
        Outlet currentOutlet = null;
        try {
            currentOutlet = dbManager.getOutlet(outletId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.outlet = currentOutlet;

        // The font file name comes from a string resource and is loaded from the assets' fonts
        // folder.
        fontPath = "fonts/" + this.context.getResources().getString(R.string.font_bold);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        preferences = SharedPreferencesManager.getPreferences(this.context);

        // The host must be a ProductActivity, or this cast throws; its toolbar is the one the
        // panel listener hides and shows.
        toolbar = ((ProductActivity) getActivity()).toolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_product_pager, null);
        ButterKnife.bind(this, view);

        minHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        int actionBarSize;
        if (actionBarHeight != 0) {
            actionBarSize = actionBarHeight;
        } else {
            // Above Honeycomb the platform action bar attribute is resolved, and otherwise the
            // app's own attribute is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ((AppCompatActivity) context).getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
            } else {
                ((AppCompatActivity) context).getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
            }
            // Turns the resolved dimension into pixels for the current screen density.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            actionBarSize = actionBarHeight;
        }
        headerScrollRange = -minHeaderHeight + actionBarSize;

        // Both stay hidden until populateMenu shows the products or the refresh button.
        tvRefresh.setVisibility(View.GONE);
        relProducts.setVisibility(View.GONE);

        slidingUpPanelLayout.setPanelSlideListener(panelSlideListener);
        // Lets the cart fragment set up its part of the screen; the value it returns is not used,
        // and the view inflated here is the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tabs are rebuilt on each resume, so categories stored while the screen was away show
        // up.
        populateMenu();
        // The sync duration resource is in hours, so 24 becomes 86,400,000 ms. The banner is due
        // when that long has passed since prefs_last_banner_sync, which reads 0 when it was never
        // saved, so the first visit always qualifies if the flag resource allows the popup.
        if (preferences.getLong("prefs_last_banner_sync", 0) + getResources().getInteger(R.integer.banner_sync_duration) * 60 * 60 * 1000 < System.currentTimeMillis()
                && getResources().getBoolean(R.bool.show_banner_popup_on_product_screen)) {
            try {
                BannerRequest bannerRequest = new BannerRequest(Constants.companyId, outletId, "company_banner_mobile");
                Response.Listener<BannerWrapper> responseListener = new Response.Listener<BannerWrapper>() {
                    @Override
                    public void onResponse(BannerWrapper response) {
                        // A response code of 0 counts as success, and any other code shows
                        // nothing.
                        if (response.responseCode == 0) {

                            ImageLoader imageLoader = DoneVolley.getImageLoader();

                            // Only the first banner in the response is shown.
                            String url = response.data.get(0).bannerImage;
                            if (url != null) {
                                // The sync time is saved only when a banner image exists, so a
                                // response without one leaves the banner due again on the next
                                // resume.
                                SharedPreferencesManager.putLong(context, "prefs_last_banner_sync", System.currentTimeMillis());

                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog_Trans);
                                LayoutInflater inflater = LayoutInflater.from(context);
                                View view = inflater.inflate(R.layout.dailog_promo_banner, null);
                                builder.setView(view);

                                // The dialog cannot be dismissed with back or outside taps; only
                                // the close button closes it.
                                builder.setCancelable(false);
                                ImageView promoBanner = ButterKnife.findById(view, R.id.img_promo_banner);
                                final FontTextView btnClose = ButterKnife.findById(view, R.id.btn_close);
                                imageLoader.get(url, new ImageListener(promoBanner, context, true));
                                final AlertDialog dialog = builder.create();
                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }

                        }
                    }
                };
                // Errors leave the sync time unchanged, so the banner is requested again on the
                // next resume.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                };
                requestService.requestBanner(bannerRequest, responseListener, errorListener);
            } catch (NoInternetException e) {
                e.printStackTrace();

            }
        }
        // Created once and then reused on later resumes.
        if (expandedBarBackground == null || collapsedBarBackground == null) {
            expandedBarBackground = new ColorDrawable(getResources().getColor(R.color.bottom_bar_expanded));
            collapsedBarBackground = new ColorDrawable(getResources().getColor(R.color.bottom_bar));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, so each return to the menu counts as one screen view.
        GoogleAnalyticsManager.sendScreenView(getActivity(), "Menu Screen");
    }

    /**
     * Called by ProductActivity when the filter screen returns. Its result action,
     * filter_products_type_price, makes every product tab reload with the saved ProductFilterBean.
     */
    public void doOnActivityResult(Intent data) {
        // The Handler uses the calling thread's looper, so the broadcast goes out on a later loop
        // turn, after the current result callback has returned.
        new Handler().post(new BroadcastRunnable(this, data));
    }

    @Override
    public final void adjustScroll(int scrollHeight) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Moves the shared header up as the current page's list scrolls, clamped so at least the
     * collapsed header stays visible.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem) {

        // Only calls whose second argument equals the current page index move the header; calls
        // for other pages are ignored.
        if (vpProducts.getCurrentItem() != firstVisibleItem) {
            return;
        }
        int scrollY = 0;

        View firstVisibleChild = view.getChildAt(0);
        if (firstVisibleChild != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int top = firstVisibleChild.getTop();

            // Past the first row the scroll counts a full header height, then adds the rows above,
            // sized like the visible child, minus its top. For example, position 2 with 100px rows
            // and top -10 gives headerHeight + 210, and position 0 with top -30 gives 30.
            if (firstVisiblePosition >= 1) {
                scrollY = headerHeight;
            }
            scrollY += firstVisiblePosition * firstVisibleChild.getHeight() - top;
        }

        // Math.max clamps the negated scroll to headerScrollRange: a scroll of 30 moves the header
        // by -30, while 500 stops at -144. An empty list moves the header back to 0.
        int headerTranslationY = Math.max(-scrollY, headerScrollRange);
        ViewHelper.setTranslationY(mHeader, headerTranslationY);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Syncs the newly selected page with the header: its list is rescrolled to match the current
     * header offset, and the header image is changed to its category.
     */
    @Override
    public final void onPageSelected(int position) {
        // valueAt reads by storage index, not by key, so the lookups below treat the sparse
        // array's order as page order.
        SparseArrayCompat<ScrollTabHolder> tabHolders = pagerAdapter.tabHolders;

        // When the position is past the holders created so far, the last holder and the last
        // category stand in; for example, with 3 holders, position 5 uses index 2 for both.
        if (tabHolders.size() <= position) {
            ScrollTabHolder currentHolder = tabHolders.valueAt(tabHolders.size() - 1);
            if (currentHolder != null) {
                // current tab is being displayed, so we rescroll its contents here
                currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
            }
            loadHeaderImage(tabHolders.size() - 1);

        } else {

            ScrollTabHolder currentHolder = tabHolders.valueAt(position);

            if (currentHolder != null) {
                // current tab is being displayed, so we rescroll its contents here
                currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
            }
            loadHeaderImage(position);
        }
        new StringBuilder("called on one ").append(this.categories.get(position).getPhotoUrl());
        Toolbox.doNothing();

    }


    @OnClick(R.id.tv_refresh)
    public void refresh() {

        tvRefresh.setVisibility(View.GONE);
        // outletId is unboxed here, so it must have been set from the arguments in onAttach.
        long id = outletId;

        try {
            Toolbox.showProgressDialog(context, "Getting your menu...");
            requestService.requestOutletMenu(id, new Response.Listener<OutletMenuWrapper>() {
                @Override
                public void onResponse(OutletMenuWrapper wrapper) {
                    Toolbox.hideProgressDialog(context);

                    // Response code 600 marks a failed menu load; the refresh button comes back so
                    // the user can try again.
                    if (wrapper.responseCode == 600) {
                        // error
                        tvRefresh.setVisibility(View.VISIBLE);
                        Toolbox.showMessageBar(context, "There seems to be a problem while loading menu. Please try again.", 3);
                    } else {
                        // Rebuilds the tabs from the database once the menu response has arrived.
                        populateMenu();
                        // success
                        tvRefresh.setVisibility(View.GONE);

                        if (relProducts.getVisibility() == View.GONE) {
                            relProducts.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                            relProducts.setVisibility(View.VISIBLE);
                        }
                        try {
                            // Reloads the outlet's areas and subareas, which the menu request
                            // cleared; its result and errors do not change the screen.
                            requestService.requestAreaSubarea(outletId, new Response.Listener<AreaSubareaWrapper>() {
                                @Override
                                public void onResponse(AreaSubareaWrapper response) {
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    GsonRequest.getErrorMessage(error);
                                }
                            });
                        } catch (NoInternetException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the message from the error is shown, and the refresh
                    // button stays hidden.
                    String msg = GsonRequest.getErrorMessage(error);
                    Toolbox.hideProgressDialog(context);
                    Toolbox.showMessageBar(getActivity(), msg, 3);
                }
            });
        } catch (NoInternetException e) {
            Toolbox.hideProgressDialog(context);
            Toolbox.showMessageBar(getActivity(), "It seems you have turned off your internet", 3);
            tvRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the toolbar as the cart panel is dragged up and restores it as the panel comes down,
     * and switches the bottom bar between its cart-open and cart-closed looks.
     */
    SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Only the bands just above and below halfway trigger anything: an offset of 0.6 hides
            // the toolbar, 0.4 restores it, and exactly 0.5 or anything outside 0.35 to 0.65 does
            // nothing. A ViewPropertyAnimator starts without an explicit start() call.
            if (slideOffset > 0.5 && slideOffset < 0.65) {
                toolbar.animate()
                        .translationY(-toolbar.getBottom())
                        .alpha(0.0f)
                        .setDuration(500)
                        .setInterpolator(new DecelerateInterpolator());
            } else if (slideOffset < 0.5 && slideOffset > 0.35) {
                toolbar.animate()
                        .translationY(0)
                        .alpha(1.0f)
                        .setDuration(500)
                        .setInterpolator(new DecelerateInterpolator());
            }
        }

        @Override
        public void onPanelExpanded(View panel) {
            bottomBar.setBackground(expandedBarBackground);
            tvBottomBarTotalCost.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            relCartQtyView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvYourCart.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

            tvBottomBarTotalCost.setVisibility(View.GONE);
            relCartQtyView.setVisibility(View.GONE);
            tvYourCart.setVisibility(View.VISIBLE);
            quickCheckout.setVisibility(View.GONE);
            viewOne.setVisibility(View.GONE);
            // The open state is set through a static method on ProductActivity, so it is not tied
            // to this fragment instance.
            ProductActivity.setPanelOpen(true);
        }

        @Override
        public void onPanelCollapsed(View panel) {
            tvBottomBarTotalCost.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            relCartQtyView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvYourCart.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

            tvBottomBarTotalCost.setVisibility(View.VISIBLE);
            relCartQtyView.setVisibility(View.VISIBLE);
            tvYourCart.setVisibility(View.GONE);
            quickCheckout.setVisibility(View.VISIBLE);
            viewOne.setVisibility(View.VISIBLE);
            bottomBar.setBackground(collapsedBarBackground);
            ProductActivity.setPanelOpen(false);
        }

        @Override
        public void onPanelAnchored(View panel) {
        }

        @Override
        public void onPanelHidden(View panel) {
        }
    };

    @Override
    public final void checkout() {
        if (cart.getFirstOrder() != null) {
            cart.getFirstOrder().setOrderNote(edtOrderNote.getText().toString());
            Intent intent;
            Bundle bundle = new Bundle();
            bundle.putLong("outlet_id", outlet.getId());
            bundle.putString("outlet_name", outlet.getName());

            // The user is looked up by the last mobile number saved in preferences; a missing
            // number or unknown user leads to the user details screen, and a known user is put on
            // the cart before the address screen.
            String primaryPhone = preferences.getString("last_used_mobile", null);
            User user = dbManager.getUserByPrimaryMobile( primaryPhone);
            if (user == null) {
                intent = new Intent(getActivity(), UserDetailsActivity.class);
            } else {
                cart.user = user;
                intent = new Intent(getActivity(), AddressActivity.class);
            }
            // When the login setting is on, the address screen is always opened, even for an
            // unknown user; a found user is still put on the cart.
            if(getResources().getBoolean(R.bool.enable_login))
            {
                intent = new Intent(getActivity(), AddressActivity.class);
            }

            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // An empty cart only shows the no-items message and does not leave the menu.
            String msg = getResources().getString(R.string.no_items);
            Toolbox.showMessageBar(getActivity(), msg, 3);
        }
    }
}
