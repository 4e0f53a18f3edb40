/*
 * Tests the customization screen, and the product detail screen that can take its place, starting
 * both from the intent that + on a pizza produces. Options are read through each row's radio or
 * check box and tapped with MenuScreens.tap. The result is read back from the singleton Cart: the
 * outlet product ids of the first product's customizations, its comments, its count and its total.
 * Some tests rewrite the local database after the product screen has loaded but before the
 * customization screen starts, clearing default selections or raising a group's minimum. Only the
 * customization screen sees those changes.
 */
package in.dorreno.customization;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import in.dorreno.R;
import in.dorreno.activities.CustomizationActivity;
import in.dorreno.activities.ProductActivity;
import in.dorreno.activities.ProductDetailActivity;
import in.dorreno.product.MenuScreens;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.tos.Customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Customize a product and add it: the customization screen and its variant, the detail screen. */
public class CustomizationTest extends MenuScreens {

    /** Taps + on this pizza on the product screen; returns the intent it starts. */
    static Intent plusOnPizza(ActivityController<ProductActivity> products, String name) {
        Intent intent = plus(products, 0, name);
        // Stops the product screen as launching another screen would, and leaves it to the caller
        // to start the returned intent.
        products.pause().stop();
        return intent;
    }

    static boolean chosen(ViewGroup list, String option) {
        View row = row(list, option);
        View radio = row.findViewById(R.id.img_customization_radio_box);
        // A row shows either a radio box or a check box. The radio box is used when it is visible,
        // otherwise the check box, so one helper serves both single-choice and multi-choice
        // groups.
        return ((CompoundButton) (radio.getVisibility() == View.VISIBLE ? radio : row.findViewById(R.id.img_customization_check_box))).isChecked();
    }

    /** The outlet product ids of the customizations of the cart's first product. */
    static String customizations() {
        StringBuilder ids = new StringBuilder();
        // Reads distinct product 0 of outlet 101, so an empty cart throws
        // IndexOutOfBoundsException. Every id is followed by a space, so two ids give "a b ".
        for (Customization customization : Cart.getInstance().getDistinctProducts(101).get(0).getCustomizations()) {
            ids.append(customization.getOutletProductId()).append(" ");
        }
        return ids.toString();
    }

    @Test
    public void aChosenSizeAndToppingsGoIntoTheCartWithTheirPrice() throws Exception {
        CustomizationActivity screen = start(CustomizationActivity.class, plusOnPizza(openCategory(openCategories(101), 0), "Margherita Pizza")).get();
        ViewGroup options = (ViewGroup) screen.findViewById(R.id.ex_lst_product_customization);
        assertTrue(chosen(options, "Regular"));
        tap(options, "Medium");
        // Tapping a size that is already chosen leaves it chosen: the size group does not toggle
        // off.
        tap(options, "Medium");
        assertTrue(chosen(options, "Medium"));
        assertFalse(chosen(options, "Regular"));
        tap(options, "Extra Cheese");
        tap(options, "Olives");
        tap(options, "Jalapenos");
        // After Extra Cheese and Olives the group accepts no third choice, so Jalapenos stays
        // unchecked until Olives is tapped off.
        assertFalse(chosen(options, "Jalapenos"));
        tap(options, "Olives");
        tap(options, "Jalapenos");
        assertFalse(chosen(options, "Olives"));
        // The bar prices one pizza with its chosen options. The + below makes two, and the cart
        // total is then 698, twice 349.
        assertEquals("₹349.0", ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_update_cust_price).getTitle());
        screen.findViewById(R.id.img_cart_plus).performClick();
        ((EditText) screen.findViewById(R.id.edt_product_comments)).setText("Well done");
        shot(screen, "6-customization");
        screen.findViewById(R.id.tv_add).performClick();

        assertTrue(screen.isFinishing());
        // The three ids follow the chosen size and the two toppings left checked; the comment and
        // quantity travel with the product.
        assertEquals("10152 10154 10156 ", customizations());
        assertEquals("Well done", Cart.getInstance().getDistinctProducts(101).get(0).getComments());
        assertEquals(2, Cart.getInstance().getProductCount(101));
        assertEquals(698, Cart.getInstance().getTotalPrice(), 0.001);
    }

    @Test
    public void theBarShowsADefaultOptionsPriceBeforeAnyTap() throws Exception {
        CustomizationActivity screen = start(CustomizationActivity.class, plusOnPizza(openCategory(openCategories(101), 0), "Paneer Tikka Pizza")).get();
        assertTrue(chosen((ViewGroup) screen.findViewById(R.id.ex_lst_product_customization), "Medium"));
        assertEquals("₹329.0", ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_update_cust_price).getTitle());
    }

    @Test
    public void deselectingTheOnlyOptionShowsThePizzasOwnPrice() throws Exception {
        ActivityController<ProductActivity> products = openCategory(openCategories(101), 0);
        // With default_selected cleared on every mapping no size starts chosen. Tapping Olives on
        // and off therefore leaves nothing selected, and the bar shows the bare ₹199.
        DBManager.getDatabaseHelper().getWritableDatabase().execSQL("UPDATE outlet_product_mapping SET default_selected = 0");
        CustomizationActivity screen = start(CustomizationActivity.class, plusOnPizza(products, "Margherita Pizza")).get();
        tap((ViewGroup) screen.findViewById(R.id.ex_lst_product_customization), "Olives");
        tap((ViewGroup) screen.findViewById(R.id.ex_lst_product_customization), "Olives");
        assertEquals("₹199.0", ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_update_cust_price).getTitle());
    }

    @Test
    public void addWithARequiredGroupEmptyShowsTheMessage() throws Exception {
        ActivityController<ProductActivity> products = openCategory(openCategories(101), 0);
        // No default size, and at least one topping.
        DBManager.getDatabaseHelper().getWritableDatabase().execSQL("UPDATE outlet_product_mapping SET default_selected = 0");
        DBManager.getDatabaseHelper().getWritableDatabase().execSQL("UPDATE category SET selection_min = 1 WHERE id = 92");
        CustomizationActivity screen = start(CustomizationActivity.class, plusOnPizza(products, "Margherita Pizza")).get();
        ViewGroup options = (ViewGroup) screen.findViewById(R.id.ex_lst_product_customization);
        assertFalse(chosen(options, "Regular"));
        screen.findViewById(R.id.tv_add).performClick();
        // With no default size, Add is refused and the message bar names the empty required group.
        // The screen stays open until a size is chosen.
        assertEquals("Please add atleast 1 customization from Choose your size.", messageBar(screen));
        tap(options, "Large");
        tap(options, "Olives");
        tap(options, "Olives");
        assertTrue(chosen(options, "Olives"));
        screen.findViewById(R.id.tv_add).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("10153 10155 ", customizations());
    }

    /** The detail screen (show_product_details on) that + on Margherita opens. */
    private static ProductDetailActivity detailOfMargherita() throws Exception {
        Intent intent = plusOnPizza(openCategory(openCategories(101), 0), "Margherita Pizza");
        // The intent keeps its extras but is redirected to ProductDetailActivity in the same
        // package, so the detail screen gets exactly the input the customization screen would.
        return start(ProductDetailActivity.class, intent.setClassName(intent.getComponent().getPackageName(), ProductDetailActivity.class.getName())).get();
    }

    @Test
    public void theDetailScreenAddsTheDefaultSizeAsShown() throws Exception {
        ProductDetailActivity screen = detailOfMargherita();
        // A group header appends its chosen option after " - ", and Regular is chosen by default
        // here.
        assertTrue(row((ViewGroup) screen.findViewById(R.id.ex_lst_product_customization), "Choose your size - Regular") != null);
        // a group with no choice made nor default is named all the same
        assertTrue(row((ViewGroup) screen.findViewById(R.id.ex_lst_product_customization), "Extra toppings") != null);
        screen.findViewById(R.id.tv_add).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("10151 ", customizations());
        // Adding with only the default size stores id 10151 and costs the plain ₹199.
        assertEquals(199, Cart.getInstance().getTotalPrice(), 0.001);
    }

    @Test
    public void theDetailScreenAddsTheChosenOptions() throws Exception {
        ProductDetailActivity screen = detailOfMargherita();
        ExpandableListView options = (ExpandableListView) screen.findViewById(R.id.ex_lst_product_customization);
        assertTrue(row(options, "Tomato, mozzarella and basil") != null);
        // Choosing an option closes the groups, so each group is opened again with expand before
        // the next tap.
        expand(options, 0);
        tap(options, "Large");
        // A choice closes the groups; the group names it.
        assertTrue(row(options, "Choose your size - Large") != null);
        expand(options, 1);
        tap(options, "Extra Cheese");
        expand(options, 1);
        tap(options, "Olives");
        expand(options, 1);
        assertTrue(chosen(options, "Extra Cheese"));
        assertTrue(chosen(options, "Olives"));
        shot(screen, "6-product-detail");
        screen.findViewById(R.id.tv_add).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("10153 10154 10155 ", customizations());
        // Large, Extra Cheese and Olives bring the single pizza to ₹429.
        assertEquals(429, Cart.getInstance().getTotalPrice(), 0.001);
    }

    /** Taps the row of this group, which opens it. */
    private static void expand(ExpandableListView list, int group) {
        // Turns the group index into a flat list position, then subtracts the first visible
        // position to get the index among the laid-out child views, so the click lands on the
        // header actually on screen.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        settle();
    }
}
