/*
 * Checks the form validation of the login, sign-up and change-password screens. Each case types
 * one value, presses the screen's button and reads the error on that field's layout through the
 * inherited error helper. Earlier values stay in the fields, so each check changes one field on
 * top of the previous state. nothingSent then shows that a refused form started no request.
 */
package in.dorreno.user;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.dorreno.R;
import in.dorreno.activities.ChangePasswordActivity;
import in.dorreno.activities.LoginActivity;
import in.dorreno.activities.SignUpActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Each empty or malformed field shows its message, and nothing is sent (no progress, no screen). */
public class FieldRulesTest extends AccountJobTest {

    /**
     * Returns the error text of the given layout after the click, or null when that field passed.
     */
    private static String check(Activity activity, int field, String text, int button, int layout) {
        type(activity, field, text);
        click(activity, button);
        return error(activity, layout);
    }

    private static void nothingSent(Activity activity) {
        // No dialog at all, progress dialog included, has been shown on this screen's run.
        assertNull(ShadowDialog.getLatestDialog());
        // Drains every started intent: implicit ones with no component pass, and any that names a
        // screen fails.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void emailsPhonesAndPasswordsAreChecked() {
        LoginActivity login = open(LoginActivity.class, null);
        // An empty form reports every field at once, so one click sets both the username and the
        // password errors.
        assertEquals("Please Enter Registered Email Id", check(login, R.id.edt_username, "", R.id.tv_login, R.id.til_username));
        assertEquals("Please enter password", error(login, R.id.til_password));
        // A missing '@', a domain with no dot and a one-letter ending are all refused; the bad
        // value doubles as the assertion message.
        for (String bad : new String[] {"asha.mail.example", "asha@mail", "asha@mail.c"}) {
            assertEquals(bad, "Please Enter Valid Email Id.", check(login, R.id.edt_username, bad, R.id.tv_login, R.id.til_username));
        }
        // A valid address clears the username error, even with dots in both the name and the
        // domain.
        assertNull(check(login, R.id.edt_username, "asha.rao@mail.co.in", R.id.tv_login, R.id.til_username));
        nothingSent(login);

        SignUpActivity signUp = open(SignUpActivity.class, null);
        assertEquals("Please Enter Phone No.", check(signUp, R.id.edt_phone_no, "", R.id.tv_register, R.id.til_phone_no));
        assertEquals("Please Enter Email Id.", error(signUp, R.id.til_email));
        // Nine digits are refused, and the server was never asked for an OTP for them.
        assertEquals("Please Enter Valid Phone No.", check(signUp, R.id.edt_phone_no, "980000007", R.id.tv_register, R.id.til_phone_no));
        assertNull(server.lastOtp("980000007"));
        // The new password must be 6 to 15 characters: 5 and 16 fail, and 15 passes.
        assertEquals("Minimum password lenght is 6 characters.", check(signUp, R.id.edt_pass_one, "12345", R.id.tv_register, R.id.til_password_one));
        assertEquals("Maximum password lenght is 15 characters.", check(signUp, R.id.edt_pass_one, "1234567890123456", R.id.tv_register, R.id.til_password_one));
        assertNull(check(signUp, R.id.edt_pass_one, "123456789012345", R.id.tv_register, R.id.til_password_one));
        // The confirmation differs from the 15-character first password only in its last digit.
        assertEquals("Password Mismatch", check(signUp, R.id.edt_pass_two, "123456789012340", R.id.tv_register, R.id.til_password_two));
        nothingSent(signUp);

        ChangePasswordActivity change = open(ChangePasswordActivity.class, null);
        // The current password is filled first, so the next check compares the new one against it.
        type(change, R.id.edt_pass_current, "secret1");
        assertEquals("New Password Cannot Be Same As Current Password.", check(change, R.id.edt_pass_one, "secret1", R.id.tv_change_password, R.id.til_pass_one));
        assertEquals("Minimum password lenght is 6 characters.", check(change, R.id.edt_pass_one, "12345", R.id.tv_change_password, R.id.til_pass_one));
        nothingSent(change);
    }
}
