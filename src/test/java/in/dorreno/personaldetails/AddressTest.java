/*
 * Job tests of the checkout's address step: the delivery and take-away tabs, the add-address form
 * and the checks the server makes before the order is confirmed. Tests sign up and log in through
 * inherited account helpers, fill the cart through cartAt, and open screens with the intent
 * checkout builds, then check messages, started intents, the Cart singleton and rows in the app's
 * database. Some tests rewrite outlet rows with raw SQL before opening a screen so it reads the
 * changed outlet. NoSubareas shadows Resources for the one test configured with it, forcing a
 * single boolean resource to false and leaving every other resource real.
 */
package in.dorreno.personaldetails;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.Calendar;

import in.dorreno.R;
import in.dorreno.activities.AddAddressActivity;
import in.dorreno.activities.AddressActivity;
import in.dorreno.activities.ConfirmOrderActvity;
import in.dorreno.activities.ProductActivity;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.user.Address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

public class AddressTest extends CheckoutJobTest {

    /** A customer logged in with drinks for 277 from Dorreno Bandra (101). */
    private static void loggedInWithCart(String phone, String email) throws Exception {
        // Each test signs up with its own phone and email; a finishing login screen is taken as a
        // successful login.
        signUp(phone, "Dev Patel", email, "secret99");
        assertTrue(logIn(new Intent(), email, "secret99").isFinishing());
        // Two Cold Coffees and one Fresh Lime Soda make the 277 the totals below start from;
        // cartAt also sets the order note.
        cartAt(101, "Cold Coffee", "Cold Coffee", "Fresh Lime Soda");
    }

    private static String text(AddressActivity address, int id) {
        // Fails with a ClassCastException if the id is not a TextView on this screen.
        return ((TextView) address.findViewById(id)).getText().toString();
    }

    @Test
    public void deliveryToANewAddressIsCheckedOnTheServer() throws Exception {
        loggedInWithCart("9800000061", "dev@mail.example");
        // The intent carries the outlet id and name, as the product screen's checkout would pass
        // them.
        AddressActivity address = open(AddressActivity.class, checkout(AddressActivity.class, 101));
        // Waits until the user table holds exactly one row before the screen is driven.
        waitFor(() -> DBManager.getDatabaseHelper().getUserDao().countOf() == 1);
        TabLayout tabs = (TabLayout) address.findViewById(R.id.tablayout);
        // Tab titles begin with a tab character, so the expected text includes it.
        assertEquals("\t Deliver At", tabs.getTabAt(0).getText().toString());
        assertEquals("\t Take Away", tabs.getTabAt(1).getText().toString());
        // Confirm refuses in two steps: with no saved address it asks for one, and once one exists
        // it asks for a choice until a row is selected.
        click(address, R.id.tv_confirm_address);
        assertEquals("Please enter your address of delivery", message(address));

        click(address, R.id.tv_add_address);
        Intent add = nextScreen();
        AddAddressActivity form = open(AddAddressActivity.class, add);
        ((Spinner) form.findViewById(R.id.spn_out_subarea)).setSelection(1);
        type(form, R.id.edt_address_1, "4 sea breeze, wing b");
        type(form, R.id.edt_address_2, "carter road");
        type(form, R.id.edt_address_3, "near otters club");
        ((Spinner) form.findViewById(R.id.spn_tag)).setSelection(1);
        screenshot(form, "8-add-address");
        click(form, R.id.tv_add_address);
        // The form finishes with result code 1; the address screen gets that result by hand, since
        // the two screens are driven separately here.
        assertEquals(1, shadowOf(form).getResultCode());
        shadowOf(address).receiveResult(add, 1, shadowOf(form).getResultIntent());
        back(address);
        ListView list = (ListView) address.findViewById(R.id.lv_address);
        assertEquals(1, list.getAdapter().getCount());
        click(address, R.id.tv_confirm_address);
        assertEquals("Please select your address of delivery", message(address));
        // Selecting the only saved address is what lets the next confirm pass.
        list.performItemClick(list.getChildAt(0), 0, 0);
        screenshot(address, "8-address");
        click(address, R.id.tv_confirm_address);
        Intent confirm = nextScreen();
        assertEquals(ConfirmOrderActvity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(101L, confirm.getLongExtra("outlet_id", 0));
        assertEquals("Dorreno Bandra", confirm.getStringExtra("outlet_name"));
        Cart cart = Cart.getInstance();
        // The cart's outletName field holds the chosen delivery type, here "Deliver", not the
        // outlet's name.
        assertEquals("Deliver", cart.outletName);
        // The typed "carter road" is stored title-cased.
        assertEquals("Carter Road", cart.user.getAddress().getStreet());
        assertEquals("Less ice", cart.getFirstOrder().getComments());
        // 277, 5% service tax and the delivery charge
        assertEquals(320.85, cart.checkOrderResponse.totalAmount, 0.001);
    }

    @Test
    public void takeAwayLaterOffersTheOutletsSlots() throws Exception {
        loggedInWithCart("9800000062", "ira@mail.example");
        AddressActivity address = open(AddressActivity.class, checkout(AddressActivity.class, 101));
        ((TabLayout) address.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, address.findViewById(R.id.ll_takeaway_container).getVisibility());
        click(address, R.id.rbtn_order_later);
        // Order later opens a dialog of dates and time slots.
        AlertDialog slots = (AlertDialog) dialog();
        ((Spinner) slots.findViewById(R.id.spn_date)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView times = (ListView) slots.findViewById(R.id.lv_time_slots);
        // tomorrow, open all day: half-hour slots from midnight to midnight
        assertEquals(48, times.getAdapter().getCount());
        // Slots run every half hour from midnight, so index 3 is 1:30, the time the schedule date
        // is checked against.
        times.setItemChecked(3, true);
        slots.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) address.findViewById(R.id.rbtn_order_later)).isChecked());
        String shown = text(address, R.id.tv_order_time);
        // The screen shows the chosen date, then " - " and the slot label, so only the ending is
        // compared.
        assertTrue(shown, shown.endsWith(" - " + times.getAdapter().getItem(3)));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Builds tomorrow at 01:30:00 with milliseconds cleared, so it can equal the cart's
        // schedule date exactly.
        tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), 1, 30, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        Cart cart = Cart.getInstance();
        assertEquals(tomorrow.getTime(), cart.scheduleDate);
        screenshot(address, "8-address-take-away-later");

        click(address, R.id.tv_confirm_address);
        assertEquals(ConfirmOrderActvity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("Take Away", cart.outletName);
        assertTrue(cart.checkedOut);
        // For take-away later, the shown time is appended to the order note after a comma.
        assertEquals("Less ice, " + shown, cart.getFirstOrder().getComments());
        // 277 plus 5% service tax and no delivery charge gives 290.85.
        assertEquals(290.85, cart.checkOrderResponse.totalAmount, 0.001);
    }

    @Test
    public void changedPricesClearTheCartAndReopenTheMenu() throws Exception {
        loggedInWithCart("9800000063", "anil@mail.example");
        AddressActivity address = open(AddressActivity.class, checkout(AddressActivity.class, 101));
        // the menu was read before Cold Coffee went up to 99
        Cart.getInstance().getFirstOrder().getProducts().get(0).setPrice(89.0);
        ((TabLayout) address.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Confirming checks the order with the server, which answers later, so the test waits for
        // the price-mismatch dialog.
        click(address, R.id.tv_confirm_address);
        waitFor(() -> dialog() instanceof AlertDialog);
        AlertDialog mismatch = (AlertDialog) dialog();
        assertEquals(address.getString(R.string.MSG_PRICE_MISMATCH), ((TextView) mismatch.findViewById(android.R.id.message)).getText().toString());
        // Okay reopens the outlet's product screen and leaves the cart with no orders.
        mismatch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent menu = nextScreen();
        assertEquals(ProductActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(101L, menu.getLongExtra("outlet_id", 0));
        assertTrue(Cart.getInstance().getOrders().isEmpty());
    }

    @Test
    public void outletsDecideWhatCanBeOrdered() throws Exception {
        loggedInWithCart("9800000064", "tara@mail.example");
        // Removing one product takes the order below the outlet's minimum, so the screen shows the
        // minimum message and disables confirm.
        Cart.getInstance().getFirstOrder().getProducts().remove(0);
        AddressActivity below = open(AddressActivity.class, checkout(AddressActivity.class, 101));
        // The message includes the rupee sign.
        assertEquals("Minimum order amount for this outlet is \u20B9200. Please add more items to the cart.", text(below, R.id.tv_order_msg));
        assertFalse(below.findViewById(R.id.tv_confirm_address).isEnabled());

        // Cleared first so the second cart holds only outlet 102's products.
        Cart.getInstance().clear();
        cartAt(102, "Cold Coffee", "Cold Coffee");
        AddressActivity takeAwayOnly = open(AddressActivity.class, checkout(AddressActivity.class, 102));
        // Runs main-looper tasks posted up to 100 ms ahead, so the tabs and menu are set for this
        // outlet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Outlet 102 offers take-away only: one tab, the take-away container already shown, and no
        // add-address action.
        assertEquals(1, ((TabLayout) takeAwayOnly.findViewById(R.id.tablayout)).getTabCount());
        assertEquals(View.VISIBLE, takeAwayOnly.findViewById(R.id.ll_takeaway_container).getVisibility());
        assertEquals("Take-away now", text(takeAwayOnly, R.id.rbtn_order_now));
        assertFalse(takeAwayOnly.menu.findItem(R.id.action_add_address).isVisible());
    }

    /** Each refusal names the first field missing, in the form's order. */
    @Test
    public void newAddressFieldsAreCheckedInOrderThenSaved() throws Exception {
        cartAt(101, "Cold Coffee");
        // The is_new_address extra opens the form to create an address rather than edit one.
        AddAddressActivity form = open(AddAddressActivity.class, checkout(AddAddressActivity.class, 101).putExtra("is_new_address", true));
        click(form, R.id.tv_add_address);
        assertEquals("Please select subarea", message(form));
        ((Spinner) form.findViewById(R.id.spn_out_subarea)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.tv_add_address);
        assertEquals("Please enter building name/wing etc", error(form, R.id.float_edt_address_1));
        type(form, R.id.edt_address_1, "flat 7, rose villa");
        // Only spaces count as an empty street.
        type(form, R.id.edt_address_2, "   ");
        click(form, R.id.tv_add_address);
        // A field's error is cleared once it passes, so only the first failing field carries one.
        assertNull(error(form, R.id.float_edt_address_1));
        assertEquals("Please enter street", error(form, R.id.float_edt_address_2));
        type(form, R.id.edt_address_2, "pali hill");
        click(form, R.id.tv_add_address);
        assertEquals("Please enter landmark", error(form, R.id.float_edt_address_3));
        type(form, R.id.edt_address_3, "opp. the bakery");
        click(form, R.id.tv_add_address);
        assertEquals("Please add tag", message(form));
        ((Spinner) form.findViewById(R.id.spn_tag)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.tv_add_address);
        assertEquals("Please specify tag", error(form, R.id.float_edt_tag));
        // No address is saved while any check refuses.
        assertEquals(0, DBManager.getDatabaseHelper().getAddressDao().countOf());

        type(form, R.id.edt_tag, "gym");
        click(form, R.id.tv_add_address);
        assertTrue(form.isFinishing());
        Address address = DBManager.getDatabaseHelper().getAddressDao().queryForAll().get(0);
        // The saved address has id 0 and is flagged as new.
        assertEquals(Long.valueOf(0), address.getId());
        assertTrue(address.isNewAddress());
        // Flat and landmark are stored title-cased.
        assertEquals("Flat 7, Rose Villa", address.getFlatNo());
        assertEquals("Opp. The Bakery", address.getLandmark());
        assertEquals("Other(gym)", address.getTag());
        assertEquals(Long.valueOf(11), address.getSubareaId());
        assertEquals(1, address.getCityId());
    }

    @Test
    public void theDeliveryTabComesFirstWhicheverOrderTheOutletGives() throws Exception {
        loggedInWithCart("9800000065", "zoya@mail.example");
        // The outlet now lists take-away before delivery, yet the screen still puts take-away on
        // the second tab.
        DBManager.getDatabaseHelper().getOutletDao().executeRaw("UPDATE outlet SET delivery_type='Take Away,Deliver' WHERE id=101");
        AddressActivity address = open(AddressActivity.class, checkout(AddressActivity.class, 101));
        TabLayout tabs = (TabLayout) address.findViewById(R.id.tablayout);
        assertEquals("\t Take Away", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, address.findViewById(R.id.ll_takeaway_container).getVisibility());
        // Selecting that tab sets the cart's delivery type to take-away.
        assertEquals("Take Away", Cart.getInstance().outletName);
    }

    /** A company that hides the locality spinner (show_area_subarea false). */
    @Implements(Resources.class)
    public static class NoSubareas extends ShadowResources {
        /**
         * The Resources object this shadow stands behind, needed to call its real method.
         */
        @RealObject Resources resources;

        @Implementation
        protected boolean getBoolean(int id) {
            // False for show_area_subarea; every other id goes to the real getBoolean through the
            // reflector, so those resources keep their values and the call does not come back into
            // this shadow.
            return id != R.bool.show_area_subarea && reflector(Real.class, resources).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            boolean getBoolean(int id);
        }
    }

    @Test
    @Config(shadows = NoSubareas.class)
    public void withoutLocalitiesANewAddressTakesTheOutletsFirstAndIsChecked() throws Exception {
        cartAt(101, "Cold Coffee");
        AddAddressActivity form = open(AddAddressActivity.class, checkout(AddAddressActivity.class, 101).putExtra("is_new_address", true));
        // With the subarea spinner hidden, the first refusal is the building field instead of the
        // subarea.
        click(form, R.id.tv_add_address);
        assertEquals("Please enter building name/wing etc", error(form, R.id.float_edt_address_1));
        type(form, R.id.edt_address_1, "flat 2");
        type(form, R.id.edt_address_2, "linking road");
        type(form, R.id.edt_address_3, "near the gate");
        ((Spinner) form.findViewById(R.id.spn_tag)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.tv_add_address);
        assertTrue(form.isFinishing());
        Address address = DBManager.getDatabaseHelper().getAddressDao().queryForAll().get(0);
        // the first by name: Andheri West
        assertEquals(Long.valueOf(21), address.getSubareaId());
    }
}
