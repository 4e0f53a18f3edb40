/*
 * Drives the app's way to the menu screens and reads what tests check off them: splash, home, a
 * tap on an outlet, its categories and then a category's products. Every screen is started through
 * start, which records its controller in a static list, so the @After method can close whatever a
 * test left running and reset the product filter singleton. tapOutlet returns the intent the home
 * screen started; openCategories and openCategory start the next screen from it and pause the one
 * before, as Android would. The rest finds rows by their shown text, reads text views and marks,
 * and runs the main looper so posted work is done before checks.
 */
package in.dorreno.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.dorreno.JobTest;
import in.dorreno.R;
import in.dorreno.activities.OutletActivity;
import in.dorreno.activities.ProductActivity;
import in.dorreno.activities.ProductCategoryActivity;
import in.dorreno.activities.SplashActivity;
import to.done.lib.database.entities.outlet.Outlet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way to the menu screens as the app goes there, from the home screen's tap on an outlet, and
 * what a test reads off them.
 */
public abstract class MenuScreens extends JobTest {

    /**
     * Shared by all tests and emptied after each, so it holds only the running test's screens.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Closes the screens a test left open, as leaving the app would, and forgets the filter. */
    @After
    public void closeScreens() {
        // Pending main-looper tasks run first, so nothing posted by the test runs after teardown.
        settle();
        ProductFilterBean.getInstance().reset();
        for (ActivityController<?> controller : started) {
            // Screens already destroyed, such as the splash, are skipped; the rest are paused,
            // stopped and destroyed in order.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /** The home screen's tap on an outlet (and Okay on a closed one's message): the intent it starts. */
    public static Intent tapOutlet(long outletId) throws Exception {
        // The intent names the splash class explicitly so start's component check passes.
        ActivityController<SplashActivity> splash = start(SplashActivity.class, new Intent().setClassName("in.dorreno", SplashActivity.class.getName()));
        // The splash starts the home screen after its own work, so the test waits for that intent.
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        splash.pause().stop().destroy();
        ActivityController<OutletActivity> home = start(OutletActivity.class, shadowOf(splash.get()).getNextStartedActivity());
        ListView outlets = (ListView) home.get().findViewById(R.id.outlet_list);
        // Waits for more than three rows in the adapter, so the outlets are listed and not only
        // the header.
        waitFor(() -> outlets.getAdapter() != null && outlets.getAdapter().getCount() > 3);
        for (int i = 0; i < outlets.getAdapter().getCount(); i++) {
            Object item = outlets.getAdapter().getItem(i);
            // Header items are not outlets, so the instanceof check skips them.
            if (item instanceof Outlet && ((Outlet) item).getId() == outletId) {
                outlets.performItemClick(null, i, 0);
                // Any status other than 1 means the tap showed the closed outlet's dialog, whose
                // Okay button starts the menu.
                if (((Outlet) item).getOutletOpenStatus() != 1) {
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    settle();
                }
            }
        }
        // The home screen is paused and stopped as it would be when the next screen covers it.
        home.pause().stop();
        Intent next;
        do { // passes over the permission request the home screen may start
            next = shadowOf(home.get()).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next;
    }

    /** Starts the screen of the intent as Android would (the caller pauses the screen that started it). */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Fails at once if the intent targets a different screen than the type asked for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is shown when returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Opens an outlet's categories from the home screen and waits for its menu. */
    public static ActivityController<ProductCategoryActivity> openCategories(long outletId) throws Exception {
        ActivityController<ProductCategoryActivity> controller = start(ProductCategoryActivity.class, tapOutlet(outletId));
        waitFor(() -> ((ListView) controller.get().findViewById(R.id.lv_category)).getAdapter() != null);
        return controller;
    }

    /** Taps the category at this position and opens the product screen it starts. */
    public static ActivityController<ProductActivity> openCategory(ActivityController<ProductCategoryActivity> categories, int position) {
        ((ListView) categories.get().findViewById(R.id.lv_category)).performItemClick(null, position, 0);
        // The category screen is paused and stopped before the product screen starts, matching a
        // real switch.
        categories.pause().stop();
        ActivityController<ProductActivity> products = start(ProductActivity.class, shadowOf(categories.get()).getNextStartedActivity());
        settle();
        return products;
    }

    /** Saves the screen as the user sees it, check marks' animations run to their end. */
    public static void shot(Activity activity, String name) throws Exception {
        // Ends running drawable animations, such as check marks, so the screenshot shows their
        // final state.
        activity.getWindow().getDecorView().jumpDrawablesToCurrentState();
        screenshot(activity, name);
    }

    /** Runs the main looper, delayed tasks included. */
    public static void settle() {
        // Advances the main looper 500 ms, so tasks posted with delays up to that run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The product tabs, in tab order. */
    public static List<ProductFragment> tabs(ProductActivity activity) {
        List<ProductFragment> tabs = new ArrayList<>();
        // The product pager fragment is found by the tag "products"; its child fragments are the
        // tabs.
        Fragment pager = activity.getSupportFragmentManager().findFragmentByTag("products");
        for (Fragment tab : pager.getChildFragmentManager().getFragments()) {
            tabs.add((ProductFragment) tab);
        }
        return tabs;
    }

    /** Taps + on a product of this tab; returns the intent of the screen it starts, or null. */
    public static Intent plus(ActivityController<ProductActivity> products, int tab, String name) {
        // The product must be among the list's shown rows, or row returns null and the click
        // fails.
        row(tabs(products.get()).get(tab).lvProduct, name).findViewById(R.id.img_plus).performClick();
        settle();
        return shadowOf(products.get()).getNextStartedActivity();
    }

    public static void tap(ViewGroup list, String text) {
        row(list, text).performClick();
        settle();
    }

    /** The shown row of the list that holds a text view reading this text, or null. */
    public static View row(ViewGroup list, String text) {
        // Searches only the rows currently laid out as children, not every adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // True when this view is a TextView with exactly this text, or any view nested inside it
        // is.
        boolean holds = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            holds |= holds(((ViewGroup) view).getChildAt(i), text);
        }
        return holds;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The first attribute mark of a product row (veg, non-veg, spicy) as its drawable, or 0. */
    public static int mark(View row) {
        ImageView first = (ImageView) row.findViewById(R.id.img_pa_veg);
        // The drawable's source resource id when the mark is shown; 0 when it is not visible.
        return first.getVisibility() == View.VISIBLE ? shadowOf(first.getDrawable()).getCreatedFromResId() : 0;
    }

    /** The text of the message bar on the screen, or null. */
    public static String messageBar(Activity activity) {
        settle();
        View message = activity.getWindow().getDecorView().findViewById(R.id.txt_message);
        // Null when the screen has no message bar view.
        return message == null ? null : ((TextView) message).getText().toString();
    }
}
