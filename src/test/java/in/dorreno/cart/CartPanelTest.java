/*
 * Exercises the sliding cart panel under the product screens, using the MenuScreens helpers to
 * open outlets and categories, tap + and read rows and texts. Products enter the cart through the
 * customization screen, through a direct + tap, or by calling Cart itself. The panel is then
 * checked for rows, quantities, totals, kitchen notes, removal dialogs and its order messages for
 * the minimum amount, a closed outlet and pre-orders. Cart is a singleton shared by every screen,
 * so a cart filled on one screen must show on a newly opened one, and tests that switch outlet
 * clear it in between. Each UI action is followed by settle so posted work has run before anything
 * is asserted.
 */
package in.dorreno.cart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.AddressActivity;
import in.dorreno.activities.CustomizationActivity;
import in.dorreno.activities.ProductActivity;
import in.dorreno.activities.ProductCategoryActivity;
import in.dorreno.product.MenuScreens;
import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.Customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart panel under the product screens. */
public class CartPanelTest extends MenuScreens {

    /** Adds a Margherita in size Medium through the customization screen. */
    private static void addMediumMargherita(ActivityController<ProductActivity> products) {
        // plus returns the intent the product screen would start for a product with options. The
        // product screen is paused and stopped, as it would be behind the customization screen.
        Intent intent = plus(products, 0, "Margherita Pizza");
        products.pause().stop();
        ActivityController<CustomizationActivity> customization = start(CustomizationActivity.class, intent);
        tap((ViewGroup) customization.get().findViewById(R.id.ex_lst_product_customization), "Medium");
        customization.get().findViewById(R.id.tv_add).performClick();
        customization.pause().stop().destroy();
        // Restarting and resuming the product screen runs its lifecycle callbacks again, as on
        // returning from customization, so the panel reflects the new item when the caller reads
        // it.
        products.restart().resume();
        settle();
    }

    /** Checks the title of the dialog on screen, then taps its positive button. */
    private static void confirm(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is a support AlertDialog, so its title view carries the appcompat alertTitle
        // id rather than the platform one.
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * The row is looked up again on every call because the list may rebuild its row views after
     * any cart change.
     */
    private static void tapInRow(ListView cart, String name, int id) {
        row(cart, name).findViewById(id).performClick();
        settle();
    }

    @Test
    public void thePanelListsTheCartAndItsButtonsChangeIt() throws Exception {
        ActivityController<ProductActivity> products = openCategory(openCategories(101), 0);
        ProductActivity screen = products.get();
        addMediumMargherita(products);
        addMediumMargherita(products);
        plus(products, 1, "Chicken Tikka Pizza");
        ListView cart = (ListView) screen.findViewById(R.id.cart_list);
        // Two Margheritas of the same size merge into one row with quantity 2, so two different
        // products give two rows.
        assertEquals(2, cart.getAdapter().getCount());
        View margherita = row(cart, "Margherita Pizza");
        assertEquals("Medium", text(margherita, R.id.tv_cart_product_desc));
        assertEquals("2", text(margherita, R.id.tv_cart_product_qty));
        // Two Medium Margheritas make ₹558, so ₹279 each. The Chicken Tikka Pizza brings the total
        // to ₹837, so it also costs ₹279, and three items show in the bottom bar.
        assertEquals("₹558", text(margherita, R.id.tv_cart_product_total_price));
        assertEquals("₹837", text(screen, R.id.tv_cart_total));
        assertEquals("3", text(screen, R.id.tv_bottom_bar_total_quantity));

        tapInRow(cart, "Chicken Tikka Pizza", R.id.img_cart_plus);
        assertEquals("2", text(row(cart, "Chicken Tikka Pizza"), R.id.tv_cart_product_qty));
        // A second Chicken Tikka adds another ₹279: 837 + 279 = 1116.
        assertEquals("₹1116", text(screen, R.id.tv_bottom_bar_total_cost));
        tapInRow(cart, "Chicken Tikka Pizza", R.id.img_cart_minus);
        // The first minus takes the quantity from 2 to 1. The second, at 1, opens a removal dialog
        // instead of silently dropping the line, and confirm accepts it.
        tapInRow(cart, "Chicken Tikka Pizza", R.id.img_cart_minus);
        confirm("Remove Chicken Tikka Pizza");
        assertNull(row(cart, "Chicken Tikka Pizza"));
        assertEquals("₹558", text(screen, R.id.tv_cart_total));

        tapInRow(cart, "Margherita Pizza", R.id.txt_cart_product_kitchen_note);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.kitchen_notes)).setText("Extra crispy");
        // Once the note is saved, the row shows its text and the link switches to Edit Note.
        confirm("Add kitchen note");
        assertEquals("Extra crispy", text(row(cart, "Margherita Pizza"), R.id.tv_cart_product_kitchen_note));
        assertEquals("Edit Note", text(row(cart, "Margherita Pizza"), R.id.txt_cart_product_kitchen_note));
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) screen.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // Expanding the panel is animated. The loop settles and drives computeScroll up to 100
        // times until the state reads EXPANDED, so the screenshot shows the open panel and the
        // test cannot hang if the state never arrives.
        for (int i = 0; i < 100 && panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED; i++) {
            settle();
            panel.computeScroll();
        }
        shot(screen, "6-cart");

        tapInRow(cart, "Margherita Pizza", R.id.img_cart_delete);
        confirm("Remove Margherita Pizza");
        // Deleting the last product leaves no outlet in the cart, and the panel switches to its
        // empty view.
        assertEquals(0, Cart.getInstance().getOutletCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_no_item).getVisibility());
    }

    @Test
    public void aProductWhoseOptionLeftTheMenuIsListedAtItsOwnPrice() throws Exception {
        ActivityController<ProductCategoryActivity> categories = openCategories(101);
        Product pizza = ((DoneApp) categories.get().getApplication()).getDbManager().getProductByOutletProductId(10101);
        // The stored pizza gets a single customization with outlet product id 10199 and price 0.0
        // before it enters the cart. Its row must still show ₹199, the pizza's own price.
        pizza.setCustomizations(Collections.singletonList(new Customization(10199L, 2001L, 10101L, 0.0)));
        Cart.getInstance().addListener(() -> { });
        Cart.getInstance().addProduct(Constants.companyId, 101, pizza);
        ProductActivity screen = openCategory(categories, 0).get();
        assertEquals("₹199", text(row((ListView) screen.findViewById(R.id.cart_list), "Margherita Pizza"), R.id.tv_cart_product_total_price));
    }

    /** A finger's tap, which a disabled view takes without acting. */
    private static void press(View view) {
        // A down and an up at (1,1) with equal timestamps go through the normal touch path. A
        // disabled view consumes them without calling its listener, whereas performClick would
        // call the listener regardless.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    @Test
    public void aCartFilledElsewhereShowsItsMessageOnANewScreen() throws Exception {
        ActivityController<ProductCategoryActivity> categories = openCategories(101);
        ActivityController<ProductActivity> drinks = openCategory(categories, 1);
        // The chai is added on the second category's screen, which is destroyed before a fresh
        // first-category screen opens; the fresh screen must read the shared cart.
        plus(drinks, 0, "Masala Chai");
        drinks.pause().stop().destroy();
        categories.restart().resume();
        ActivityController<ProductActivity> pizzas = openCategory(categories, 0);
        assertEquals("1", text(pizzas.get(), R.id.tv_bottom_bar_total_quantity));
        assertEquals(View.VISIBLE, pizzas.get().findViewById(R.id.tv_order_msg).getVisibility());
        // A single chai is under the ₹200 minimum, so the message shows and checkout is disabled.
        assertEquals("Minimum order amount for this outlet is ₹200. Please add more items to the cart.", text(pizzas.get(), R.id.tv_order_msg));
        assertFalse(pizzas.get().findViewById(R.id.tv_checkout).isEnabled());
    }

    @Test
    public void thePanelTellsOfTheMinimumAClosedOutletAndPreOrders() throws Exception {
        String minimum = "Minimum order amount for this outlet is ₹200. Please add more items to the cart.";
        ActivityController<ProductActivity> bandra = openCategory(openCategories(101), 1);
        plus(bandra, 0, "Masala Chai");
        assertEquals(View.VISIBLE, bandra.get().findViewById(R.id.tv_order_msg).getVisibility());
        assertEquals(minimum, text(bandra.get(), R.id.tv_order_msg));
        // quick_checkout stays clickable and reports the minimum in the message bar without
        // starting a screen. tv_checkout is disabled, so it is pressed with real touches to show
        // it does nothing.
        bandra.get().findViewById(R.id.quick_checkout).performClick();
        assertEquals(minimum, messageBar(bandra.get()));
        assertNull(shadowOf(bandra.get()).getNextStartedActivity());
        press(bandra.get().findViewById(R.id.tv_checkout));
        assertNull(shadowOf(bandra.get()).getNextStartedActivity());
        // Four more make five chais. At ₹49 each that is ₹245, over the minimum, so the message
        // hides and checkout starts the address screen with outlet id 101.
        for (int i = 0; i < 4; i++) {
            plus(bandra, 0, "Masala Chai");
        }
        assertEquals(View.GONE, bandra.get().findViewById(R.id.tv_order_msg).getVisibility());
        press(bandra.get().findViewById(R.id.tv_checkout));
        Intent next = shadowOf(bandra.get()).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getLongExtra("outlet_id", 0));
        // Screens are closed and the singleton cart emptied before the next outlet, so each check
        // sees only that outlet's items.
        closeScreens();
        Cart.getInstance().clear();

        ActivityController<ProductActivity> powai = openCategory(openCategories(103), 1);
        plus(powai, 0, "Masala Chai");
        assertEquals("Sorry, Dorreno Powai is closed for renovation. You can still browse the menu.", text(powai.get(), R.id.tv_order_msg));
        closeScreens();
        Cart.getInstance().clear();

        ActivityController<ProductCategoryActivity> andheri = openCategories(102);
        // Deleting outlet 102's timing rows before its menu opens makes the panel show the
        // pre-order message instead of the minimum.
        DBManager.getDatabaseHelper().getWritableDatabase().execSQL("DELETE FROM outlet_timing WHERE outlet_id = 102");
        ActivityController<ProductActivity> preOrder = openCategory(andheri, 1);
        plus(preOrder, 0, "Masala Chai");
        assertEquals("Sorry, the outlet is closed but you can pre-order", text(preOrder.get(), R.id.tv_order_msg));
    }
}
