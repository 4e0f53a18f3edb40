/*
 * Job tests of the customer details screen as a company without login has it: a new phone is
 * verified by OTP and the customer stored, a known phone fills the fields, and proceed checks
 * them. The NoLogin shadow is set on the whole class, so every test sees the enable_login resource
 * as false while all other booleans keep their real values. Tests fill the cart through cartAt,
 * open the screen with a checkout intent, and read the OTP the API server sent, then check the
 * stored user, the cart's user, the saved last phone and the next screen.
 */
package in.dorreno.personaldetails;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import in.dorreno.R;
import in.dorreno.activities.AddressActivity;
import in.dorreno.activities.UserDetailsActivity;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.user.User;
import to.done.lib.network.utils.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The details screen, as a company with the switch enable_login set to false has it. */
@Config(shadows = UserDetailsTest.NoLogin.class)
public class UserDetailsTest extends CheckoutJobTest {

    @Implements(Resources.class)
    public static class NoLogin extends ShadowResources {
        /**
         * The Resources object being shadowed, used to reach its real method.
         */
        @RealObject Resources resources;

        @Implementation
        protected boolean getBoolean(int id) {
            // False for enable_login; every other id is answered by the real Resources method
            // through the reflector, bypassing this shadow.
            return id != R.bool.enable_login && reflector(Real.class, resources).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            boolean getBoolean(int id);
        }
    }

    @Test
    public void newPhoneIsVerifiedByOtpAndTheCustomerStored() throws Exception {
        cartAt(101, "Cold Coffee", "Cold Coffee", "Fresh Lime Soda");
        UserDetailsActivity details = open(UserDetailsActivity.class, checkout(UserDetailsActivity.class, 101));
        type(details, R.id.edt_phone_no, "9800000051");
        // Typing a full unknown number makes the screen ask the server, which answers later with
        // the new-customer OTP dialog.
        waitFor(() -> dialog() instanceof AlertDialog);
        assertEquals("You seem to be new here!", message(details));
        AlertDialog otp = (AlertDialog) dialog();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(server.lastOtp("9800000051"));
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> details.getString(R.string.otp_verified).equals(message(details)));

        type(details, R.id.edt_username, "Sara Khan");
        type(details, R.id.edt_email, "sara@mail.example");
        screenshot(details, "8-details");
        click(details, R.id.tv_proceed);
        Intent next = nextScreen();
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101L, next.getLongExtra("outlet_id", 0));
        // The customer is stored under the verified phone, with the name and email typed after
        // verification.
        User stored = DBManager.getDatabaseHelper().getUserDao().queryForEq("primary_phone", "9800000051").get(0);
        assertEquals("Sara Khan", stored.getName());
        assertEquals("sara@mail.example", stored.getPrimaryEmail());
        assertEquals("9800000051", Cart.getInstance().user.getPrimaryPhone());
        // The phone is also saved in preferences as the last used mobile.
        assertEquals("9800000051", SharedPreferencesManager.getPreferences(details).getString("last_used_mobile", null));

        // the server knows no address of the new customer, whether it answers before the menu is made or after
        AddressActivity address = open(AddressActivity.class, next);
        waitFor(() -> address.findViewById(R.id.rel_no_address).getVisibility() == View.VISIBLE);
        // With no address yet, the add-address action is hidden from the menu.
        assertFalse(address.menu.findItem(R.id.action_add_address).isVisible());
    }

    @Test
    public void knownPhoneFillsTheFieldsWhichProceedChecks() throws Exception {
        signUp("9800000052", "Omar Ali", "omar@mail.example", "secret52");
        cartAt(101, "Cold Coffee", "Cold Coffee", "Fresh Lime Soda");
        UserDetailsActivity details = open(UserDetailsActivity.class, checkout(UserDetailsActivity.class, 101));
        // A number starting with 5 is refused as soon as it is typed.
        type(details, R.id.edt_phone_no, "5800000052");
        assertEquals("Please enter valid no (eg: 9876543210)", error(details, R.id.til_phone_no));
        type(details, R.id.edt_phone_no, "9800000052");
        EditText name = (EditText) details.findViewById(R.id.edt_username);
        // A known phone fills name and email from the server's answer, which arrives later.
        waitFor(() -> name.getText().toString().equals("Omar Ali"));
        assertEquals("omar@mail.example", ((EditText) details.findViewById(R.id.edt_email)).getText().toString());

        // Proceed checks name, then email, then phone, each refusal shown on its own field.
        type(details, R.id.edt_username, "");
        click(details, R.id.tv_proceed);
        assertEquals("Please enter name (eg: Jane)", error(details, R.id.til_username));
        type(details, R.id.edt_username, "Omar");
        type(details, R.id.edt_email, "omar@mail");
        click(details, R.id.tv_proceed);
        assertEquals("Please enter valid email address (eg: jane@mail.example)", error(details, R.id.til_email));
        type(details, R.id.edt_phone_no, "98000");
        click(details, R.id.tv_proceed);
        assertEquals("Please enter valid no (eg: 9876543210)", error(details, R.id.til_phone_no));
        // No refusal lets proceed set the cart's user.
        assertNull(Cart.getInstance().user);
    }

    @Test
    public void aRecreatedDetailsScreenKeepsOneForm() throws Exception {
        cartAt(101, "Cold Coffee");
        // recreate rebuilds the screen; one fragment afterwards shows the form is not added a
        // second time.
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class, checkout(UserDetailsActivity.class, 101)).setup().recreate().get();
        assertEquals(1, details.getSupportFragmentManager().getFragments().size());
    }
}
