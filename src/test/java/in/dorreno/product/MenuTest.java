/*
 * Drives the menu screens of outlet 101 under Robolectric, using helpers from MenuScreens to open
 * the category list, open a category's product tabs, find rows by product name and wait for
 * background work. Every test starts at the category screen. It moves to the next screen by
 * reading the next started activity from the shadow, then pauses and stops the screen it leaves,
 * as Android would. The database and the Cart singleton carry state from one screen to the next
 * within a test, so some checks rewrite the menu tables directly to force stale, missing or hidden
 * data. Filter choices come back through receiveResult, and reflection reads private fields of
 * LocalBroadcastManager and NetworkImageView.
 */
package in.dorreno.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import in.dorreno.R;
import in.dorreno.activities.ProductActivity;
import in.dorreno.activities.ProductCategoryActivity;
import in.dorreno.activities.ProductFilterActivity;
import in.dorreno.activities.SearchResultsActivity;
import in.dorreno.activities.SingleProductActivity;
import in.dorreno.activities.UserDetailsActivity;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An outlet's menu: categories, tabs of products, + and -, refresh, promo, the
 * one-product-a-page screen, search, filter and sort.
 */
public class MenuTest extends MenuScreens {

    /**
     * Counts the rows of the category list's adapter. If the screen never set an adapter this
     * throws, which is why the unknown-outlet check asserts a null adapter directly instead of
     * calling this.
     */
    private static int count(ActivityController<ProductCategoryActivity> categories) {
        return ((ListView) categories.get().findViewById(R.id.lv_category)).getAdapter().getCount();
    }

    @Test
    public void tappingTheOpenOutletLoadsItsMenuAndPlusFillsTheCart() throws Exception {
        ActivityController<ProductCategoryActivity> categories = openCategories(101);
        shot(categories.get(), "5-categories");
        assertEquals(2, count(categories));
        DBManager dbManager = DBManager.getInstance(categories.get());
        // The category list can show before the database holds everything the next screen reads,
        // so the test polls until getAllSubsForOutlet returns three entries before opening a
        // category.
        waitFor(() -> dbManager.getAllSubsForOutlet(101L).size() == 3);

        ActivityController<ProductActivity> products = openCategory(categories, 0);
        // One ProductFragment per tab, in pager order. Margherita is looked up in tab 0 and
        // Chicken Tikka in tab 1.
        List<ProductFragment> tabs = tabs(products.get());
        View margherita = row(tabs.get(0).lvProduct, "Margherita Pizza");
        assertEquals("₹199", text(margherita, R.id.tv_product_price));
        assertEquals(R.drawable.img_veg, mark(margherita));
        View chickenTikka = row(tabs.get(1).lvProduct, "Chicken Tikka Pizza");
        assertEquals(R.drawable.img_nonveg, mark(chickenTikka));
        assertEquals("3 item left", text(chickenTikka, R.id.tv_product_stock));

        plus(products, 1, "Chicken Tikka Pizza");
        plus(products, 1, "Chicken Tikka Pizza");
        assertEquals("2", text(products.get(), R.id.tv_bottom_bar_total_quantity));
        // Two taps on the same product give quantity 2 and a total of 558, so each Chicken Tikka
        // is counted at 279 (2 × 279 = 558).
        assertEquals("₹558", text(products.get(), R.id.tv_bottom_bar_total_cost));
        assertEquals("2", text(row(tabs.get(1).lvProduct, "Chicken Tikka Pizza"), R.id.tv_product_qty));
        shot(products.get(), "5-products");
        row(tabs.get(1).lvProduct, "Chicken Tikka Pizza").findViewById(R.id.img_minus).performClick();
        // One minus after two pluses leaves the cart's count for outlet 101 at 1.
        assertEquals(1, Cart.getInstance().getProductCount(101));
        margherita.findViewById(R.id.img_minus).performClick();
        assertEquals("You have added customization for this product. Please remove it from cart.", messageBar(products.get()));
    }

    @Test
    public void theMenuIsKeptWhileFreshAndFetchedAgainWhenStaleOrLost() throws Exception {
        ActivityController<ProductCategoryActivity> first = openCategories(101);
        DBManager dbManager = DBManager.getInstance(first.get());
        // The sync time is recorded before the screen is reopened, so the later checks can tell
        // whether a download happened.
        long synced = dbManager.getLastProductDataSync(101);
        Intent intent = first.getIntent();
        // The first screen is fully destroyed before the same intent starts a new one, so only one
        // category screen exists at a time.
        first.pause().stop().destroy();
        // Fresh: listed at once, not downloaded (a download empties the menu tables first).
        ActivityController<ProductCategoryActivity> fresh = start(ProductCategoryActivity.class, intent);
        assertEquals(2, count(fresh));
        // An unchanged sync time shows that the fresh case read the stored menu and did not
        // download it.
        assertEquals(synced, dbManager.getLastProductDataSync(101));
        fresh.pause().stop().destroy();

        // Moves every stored sync time back by 3600001, one more than 3600000, so the next start
        // treats the menu as stale. The wait below can only pass once a new download writes a time
        // at or after the old value.
        DBManager.getDatabaseHelper().getWritableDatabase().execSQL("UPDATE data_sync SET last_product_sync = ?", new Object[]{synced - 3600001});
        ActivityController<ProductCategoryActivity> stale = start(ProductCategoryActivity.class, intent);
        waitFor(() -> dbManager.getLastProductDataSync(101) >= synced);
        // The wait ends when the sync time is written, which can happen before the list is
        // rebuilt. Settling lets the rebuilt list reach its adapter before the count is read.
        settle();
        assertEquals(2, count(stale));
        stale.pause().stop().destroy();

        // A first category without children leads straight to the products of the top categories.
        DBManager.getDatabaseHelper().getWritableDatabase().execSQL("DELETE FROM category WHERE parent_category_id > 0");
        ActivityController<ProductCategoryActivity> straight = start(ProductCategoryActivity.class, intent);
        // With no child categories, the category screen forwards straight to the product screen
        // (category 0, no child lookup) and finishes itself instead of listing anything.
        Intent next = shadowOf(straight.get()).getNextStartedActivity();
        assertEquals(0, next.getLongExtra("category_id", -1));
        assertFalse(next.getBooleanExtra("get_child_category", true));
        assertTrue(straight.get().isFinishing());
        straight.pause().stop().destroy();
        ProductActivity products = start(ProductActivity.class, next).get();
        // The forwarded intent opens one tab for each of the two top-level categories.
        assertEquals(2, ((ViewPager) products.findViewById(R.id.vp_products)).getAdapter().getCount());
        products.finish();

        // An outlet the server does not know: the server answers 600.
        ProductCategoryActivity unknown = start(ProductCategoryActivity.class, intent.putExtra("outlet_id", 104L)).get();
        waitFor(() -> messageBar(unknown) != null);
        assertEquals("There seems to be a problem while loading menu. Please try again.", messageBar(unknown));
        // When loading fails, no adapter is ever set, so count() cannot be used.
        assertNull(((ListView) unknown.findViewById(R.id.lv_category)).getAdapter());
    }

    @Test
    public void theProductScreenShowsThePromoOnceAndRefreshReloadsTheMenu() throws Exception {
        ActivityController<ProductActivity> controller = openCategory(openCategories(101), 1);
        ProductActivity products = controller.get();
        // The promo dialog appears asynchronously after the product screen opens, so the test
        // polls for it.
        waitFor(() -> promo() != null);
        Dialog promo = promo();
        promo.findViewById(R.id.btn_close).performClick();
        assertFalse(promo.isShowing());
        controller.pause().resume();
        settle();
        // promo() returns the last shown dialog that has a banner. Getting the same object after
        // pause and resume means resuming did not show a second promo.
        assertEquals(promo, promo());

        DBManager dbManager = DBManager.getInstance(products);
        long synced = dbManager.getLastProductDataSync(101);
        // The short sleep lets the clock move, so the sync time written by refresh can compare
        // strictly greater than the recorded one.
        Thread.sleep(5);
        products.findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> dbManager.getLastProductDataSync(101) > synced);
        settle();
        // Category 1's first tab, reloaded by refresh, lists Masala Chai at ₹49.
        assertEquals("₹49", text(row(tabs(products).get(0).lvProduct, "Masala Chai"), R.id.tv_product_price));
    }

    /** No top-level category flagged for display: the menu screens offer refresh, which fetches the menu again. */
    @Test
    public void withNoCategoryToShowTheScreensOfferRefresh() throws Exception {
        Intent intent = openCategories(101).getIntent();
        // Gives every category the same display value, leaving no top-level category to show. The
        // category screen then forwards at once with category 0.
        DBManager.getDatabaseHelper().getWritableDatabase().execSQL("UPDATE category SET display = '1'");
        ActivityController<ProductCategoryActivity> categories = start(ProductCategoryActivity.class, intent);
        Intent next = shadowOf(categories.get()).getNextStartedActivity();
        assertEquals(0, next.getLongExtra("category_id", -1));
        // The category screen is stopped but not destroyed, because its context is still needed to
        // retarget the intent below.
        categories.pause().stop();
        // A copy of the forwarded intent is pointed at the one-product-a-page screen, which gets
        // an empty pager when there are no categories.
        SingleProductActivity single = start(SingleProductActivity.class, new Intent(next).setClass(categories.get(), SingleProductActivity.class)).get();
        assertEquals(0, ((ViewPager) single.findViewById(R.id.view_pager)).getAdapter().getCount());

        ProductActivity products = start(ProductActivity.class, next).get();
        View refresh = products.findViewById(R.id.tv_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        // The pager has no adapter until refresh has fetched the menu, so the test polls for one
        // before counting the two tabs.
        waitFor(() -> ((ViewPager) products.findViewById(R.id.vp_products)).getAdapter() != null);
        assertEquals(2, ((ViewPager) products.findViewById(R.id.vp_products)).getAdapter().getCount());
    }

    private static int listeners() {
        // Size of the Cart singleton's listener list. Comparing it before, during and after a
        // screen shows whether the screen removes what it added.
        return Cart.getInstance().listeners.size();
    }

    /** How many receivers a local broadcast of this action reaches. */
    @SuppressWarnings("unchecked")
    private static int receivers(String action) throws Exception {
        // LocalBroadcastManager keeps a private map from action to receiver records. A missing
        // entry means no receiver for that action, so this returns 0 rather than throwing.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        return records == null ? 0 : records.size();
    }

    @Test
    public void theProductScreensLetGoOfTheCartAndTheFilterWhenPausedOrClosed() throws Exception {
        ActivityController<ProductCategoryActivity> categories = openCategories(101);
        ((ListView) categories.get().findViewById(R.id.lv_category)).performItemClick(null, 1, 0);
        Intent intent = shadowOf(categories.get()).getNextStartedActivity();
        categories.pause().stop();
        for (Class<? extends Activity> type : Arrays.asList(ProductActivity.class, SingleProductActivity.class)) {
            // Baseline counts are taken before each screen starts, so the checks compare against
            // what other screens left registered.
            int listeners = listeners(), receivers = receivers("filter_products_type_price");
            ActivityController<? extends Activity> screen = start(type, new Intent(intent).setClass(categories.get(), type));
            settle();
            int shown = listeners(), filters = receivers("filter_products_type_price");
            screen.pause();
            // Pausing alone must bring the filter receivers back to the baseline.
            assertEquals(receivers, receivers("filter_products_type_price"));
            screen.resume();
            settle();
            // A second pause and resume must leave the same counts as the first showing. A screen
            // that re-registered on every resume would raise them.
            screen.pause().resume();
            settle();
            assertEquals(shown, listeners());
            assertEquals(filters, receivers("filter_products_type_price"));
            screen.pause().stop().destroy();
            // Destroying the screen must bring the cart listeners back to the baseline as well.
            assertEquals(listeners, listeners());
            assertEquals(receivers, receivers("filter_products_type_price"));
        }
    }

    @Test
    public void aRecycledRowShowsItsOwnCategoryPhotoAndProductPhoto() throws Exception {
        ActivityController<ProductCategoryActivity> categories = openCategories(101);
        ListView list = (ListView) categories.get().findViewById(R.id.lv_category);
        ((Category) list.getAdapter().getItem(0)).setPhotoUrl("http://apiserver.example:6000/pizzas.png");
        View beverages = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // NetworkImageView keeps the URL it was given in the private field mUrl. A null there
        // shows the recycled Beverages row did not keep the Pizzas URL.
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertNull(url.get(beverages.findViewById(R.id.category_image)));

        // grid rows without image mode
        ListView tab = tabs(openCategory(categories, 0).get()).get(0).lvProduct;
        // Only the second product of the two-item adapter below has a photo. Its row is built on
        // the first product's view, so the image has to become visible again on the recycled row.
        Product pictured = (Product) tab.getAdapter().getItem(2);
        pictured.setPhotoUrl("http://apiserver.example:6000/paneer.png");
        ProductAdapter grid = new ProductAdapter(tab.getContext(), 101L, Arrays.asList((Product) tab.getAdapter().getItem(1), pictured),
                new ProductItemVisibilityMode(true, false, false, false, false));
        View row = grid.getView(1, grid.getView(0, null, tab), tab);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_product).getVisibility());
    }

    /** The last promo pop-up shown, or null. */
    private static Dialog promo() {
        Dialog promo = null;
        // Goes through every dialog shown so far and keeps the last one that contains the promo
        // banner, so older dialogs of any other kind are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            promo = dialog.findViewById(R.id.img_promo_banner) != null ? dialog : promo;
        }
        return promo;
    }

    private static String labels(RadioGroup group) {
        // Joins the radio buttons' texts with a bar after each one, so two buttons give "Veg
        // (6)|Non-Veg (2)|" with a trailing bar.
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.append(((RadioButton) group.getChildAt(i)).getText()).append("|");
        }
        return labels.toString();
    }

    /** Opens the filter screen from the product screen and taps these views on it. */
    private static ActivityController<ProductFilterActivity> filter(ActivityController<? extends Activity> products, int... taps) {
        // Filter is opened from the screen's menu. The product screen is then paused and stopped,
        // as it would be when covered.
        shadowOf(products.get()).clickMenuItem(R.id.action_filter);
        products.pause().stop();
        // The filter screen is started with the intent the product screen launched for a result,
        // so its result can be returned to the same screen.
        ActivityController<ProductFilterActivity> filter = start(ProductFilterActivity.class, shadowOf(products.get()).getNextStartedActivityForResult().intent);
        for (int id : taps) {
            filter.get().findViewById(id).performClick();
            // Settles after each tap, so each choice is handled before the next one.
            settle();
        }
        return filter;
    }

    /** Taps Apply and returns to the product screen with the filter screen's result. */
    private static void apply(ActivityController<? extends Activity> products, ActivityController<ProductFilterActivity> filter) {
        filter.get().findViewById(R.id.tv_apply_filter).performClick();
        // Apply has to finish the filter screen, otherwise no result would be returned.
        assertTrue(filter.get().isFinishing());
        filter.pause().stop();
        // Hands the filter screen's result code and data to the product screen under the same
        // request intent, which is what Android would deliver on return.
        shadowOf(products.get()).receiveResult(filter.getIntent(), shadowOf(filter.get()).getResultCode(), shadowOf(filter.get()).getResultIntent());
        // The product screen restarts and resumes, so whatever it does on returning to the front
        // runs before the tabs are read.
        products.restart().resume();
        settle();
    }

    @Test
    public void theFilterKeepsVegProductsAndSortsThemByPrice() throws Exception {
        ActivityController<ProductActivity> products = openCategory(openCategories(101), 0);
        // Opens the filter screen and taps two views on it.
        ActivityController<ProductFilterActivity> filter = filter(products, 115, R.id.radio_sort_price_desc);
        shot(filter.get(), "5-filter");
        assertEquals("Veg (6)|Non-Veg (2)|", labels((RadioGroup) filter.get().findViewById(R.id.rg_type_filter)));
        // Ranges follow the highest price (299): three of 100.
        assertEquals("₹1 - ₹100|₹101 - ₹200|₹201 + |", labels((RadioGroup) filter.get().findViewById(R.id.rg_price_filter)));
        apply(products, filter);
        List<ProductFragment> tabs = tabs(products.get());
        assertEquals("Paneer Tikka Pizza", text(tabs.get(0).lvProduct.getChildAt(1), R.id.tv_product_name));
        assertEquals("Margherita Pizza", text(tabs.get(0).lvProduct.getChildAt(2), R.id.tv_product_name));
        // With this filter, tab 1 has nothing to list and shows its empty text.
        assertEquals(View.VISIBLE, tabs.get(1).tvNoProducts.getVisibility());
        shot(products.get(), "5-filtered");

        // Each call opens a new filter screen. Here the price sort is ascending, and a second view
        // is tapped besides it.
        apply(products, filter(products, R.id.radio_sort_price_asc, 101 + 200));
        tabs = tabs(products.get());
        assertEquals(2, tabs.get(0).lvProduct.getAdapter().getCount());
        assertEquals("Margherita Pizza", text(tabs.get(0).lvProduct.getChildAt(1), R.id.tv_product_name));

        // Clearing the filter restores tab 1's three products.
        apply(products, filter(products, R.id.tv_clear_filter));
        assertEquals(3, tabs(products.get()).get(1).lvProduct.getAdapter().getCount());
    }

    /** show_single_product_on_screen is off in this build: started with the extras the category screen gives. */
    @Test
    public void aPageAddsItsProductAndBackAsksToClearTheCart() throws Exception {
        ActivityController<ProductCategoryActivity> categories = openCategories(101);
        ((ListView) categories.get().findViewById(R.id.lv_category)).performItemClick(null, 1, 0);
        // The intent the category screen started is pointed at the one-product-a-page screen
        // instead, so both screens get the same extras.
        Intent intent = shadowOf(categories.get()).getNextStartedActivity().setClass(categories.get(), SingleProductActivity.class);
        categories.pause().stop();

        ActivityController<SingleProductActivity> controller = start(SingleProductActivity.class, intent);
        SingleProductActivity beverages = controller.get();
        ViewPager pager = (ViewPager) beverages.findViewById(R.id.view_pager);
        assertEquals("Masala Chai", text(pager.getChildAt(0), R.id.tv_product_name));
        apply(controller, filter(controller, R.id.radio_sort_price_desc));
        // Once a descending price sort has been applied, the first page changes from Masala Chai
        // to Filter Coffee.
        assertEquals("Filter Coffee", text(pager.getChildAt(0), R.id.tv_product_name));
        // The plus button is found on the page by product name, not by position, because the sort
        // has reordered the pages.
        row(pager, "Masala Chai").findViewById(R.id.img_plus).performClick();
        settle();
        shot(beverages, "5-single-product");
        assertEquals("1", text(row(pager, "Masala Chai"), R.id.tv_product_qty));
        // One Masala Chai at ₹49 makes the whole bottom-bar total.
        assertEquals("₹49", text(beverages, R.id.tv_bottom_bar_total_cost));
        // Checkout hands the panel's order note on with the order.
        ((TextView) beverages.findViewById(R.id.tv_order_comments)).setText("less sugar");
        beverages.findViewById(R.id.tv_checkout).performClick();
        assertEquals(UserDetailsActivity.class.getName(), shadowOf(beverages).getNextStartedActivity().getComponent().getClassName());
        // After checkout, the note typed in the panel is stored on the cart's first order.
        assertEquals("less sugar", Cart.getInstance().getFirstOrder().getOrderNote());
        // A child category's screen leaves and keeps the cart.
        beverages.onBackPressed();
        assertTrue(beverages.isFinishing());
        assertEquals(1, Cart.getInstance().getProductCount(101));

        // This intent marks the screen as the top-level menu (category 0, no child lookup). On
        // that screen, back asks before leaving, and confirming empties the cart of every outlet.
        SingleProductActivity menu = start(SingleProductActivity.class, intent.putExtra("category_id", 0L).putExtra("get_child_category", false)).get();
        menu.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(menu.isFinishing());
        assertEquals(0, Cart.getInstance().getOutletCount());
    }

    @Test
    public void searchFindsProductsByPartOfTheirTextAfterThreeCharacters() throws Exception {
        ActivityController<ProductActivity> products = openCategory(openCategories(101), 0);
        shadowOf(products.get()).clickMenuItem(R.id.action_search);
        products.pause().stop();
        SearchResultsActivity search = start(SearchResultsActivity.class, shadowOf(products.get()).getNextStartedActivity()).get();
        SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        ListView results = (ListView) search.findViewById(R.id.lv_products);
        View none = search.findViewById(R.id.tv_no_products);

        // A three-letter query leaves both the result list and the empty text hidden.
        searchView.setQuery("Pan", false);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, none.getVisibility());
        // A capitalised query still finds the one paneer product, so matching ignores case.
        searchView.setQuery("PANEER", false);
        assertEquals(1, results.getAdapter().getCount());
        // Mozzarella is not in either product's name, so the search also matches other text of a
        // product.
        searchView.setQuery("mozzarella", false);
        settle();
        shot(search, "5-search");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("Chicken Pepperoni Pizza", text(results.getChildAt(0), R.id.tv_product_name));
        assertEquals("Margherita Pizza", text(results.getChildAt(1), R.id.tv_product_name));
        // A query that matches nothing hides the list and shows the empty text instead.
        searchView.setQuery("sushi", false);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, none.getVisibility());
    }
}
