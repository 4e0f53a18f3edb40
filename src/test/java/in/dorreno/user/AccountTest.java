/*
 * Drives the account screens under Robolectric from start to finish. Each test signs a user up
 * through the inherited helpers, opens a screen with an Intent, types into its fields and clicks.
 * It then waits for the asynchronous answer and checks the message shown, the next screen started,
 * the stored SharedPreferences, or the mails and SMS the test server recorded. The login and
 * sign-up screens receive the calling screen in a class_name extra, and a successful login starts
 * that screen again. waitForAnswer watches the local broadcast that hides the progress dialog, for
 * tests that destroy a screen before its answer arrives. receiveSms builds a GSM SMS-DELIVER PDU
 * with pack, so the sign-up screen's SMS reader gets the OTP as a phone would.
 */
package in.dorreno.user;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import com.android.volley.RequestQueue;

import in.dorreno.R;
import in.dorreno.activities.AddressActivity;
import in.dorreno.activities.ChangePasswordActivity;
import in.dorreno.activities.ForgotPasswordActivity;
import in.dorreno.activities.LoginActivity;
import in.dorreno.activities.SignUpActivity;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.user.Address;
import to.done.lib.network.utils.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in, forgot password and change password. */
public class AccountTest extends AccountJobTest {

    @Test
    public void loginFromTheAddressGateStoresTheSessionAndReturns() throws Exception {
        // The account must exist on the test server before the login screen can accept these
        // credentials; its mobile number comes back below as last_used_mobile.
        signUp("9800000011", "Ravi Kumar", "ravi@mail.example", "secret11");
        // outlet_id 101 goes in so the test can check that it survives the trip through the login
        // screen.
        open(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("outlet_id", 101L));
        // The address screen opened without a session shows a gate dialog, and its login link is
        // what starts the login screen.
        dialog().findViewById(R.id.tv_login).performClick();
        // The login screen is started with class_name naming the address screen, which tells it
        // where to return.
        Intent intent = nextScreen();
        assertEquals(AddressActivity.class.getName(), intent.getStringExtra("class_name"));

        // A wrong password must leave the screen open with the server's message, so the same
        // intent can be reused for the correct attempt.
        LoginActivity wrong = logIn(intent, "ravi@mail.example", "secret12");
        assertEquals("Invalid email id or password.", message(wrong));
        assertFalse(wrong.isFinishing());
        screenshot(wrong, "7-login-wrong");
        LoginActivity login = logIn(intent, "ravi@mail.example", "secret11");
        assertTrue(login.isFinishing());
        // The session lives in the shared preferences: the login flag, a positive user id, and the
        // mobile and email of the account signed up above.
        SharedPreferences prefs = SharedPreferencesManager.getPreferences(login);
        assertTrue(prefs.getBoolean("is_login", false));
        assertTrue(prefs.getLong("user_id", 0) > 0);
        assertEquals("9800000011", prefs.getString("last_used_mobile", null));
        assertEquals("ravi@mail.example", prefs.getString("prefs_user_email", null));
        // After finishing, login starts the screen named by class_name again, and outlet_id 101
        // comes back with it.
        Intent back = nextScreen();
        assertEquals(AddressActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(101L, back.getLongExtra("outlet_id", 0));
    }

    @Test
    public void theAddressGateOpenedWithoutExtrasLeadsToLoginAndSignUp() throws Exception {
        // The same plain intent opens two fresh address screens, one for each link, since each
        // click leaves its screen.
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
        open(AddressActivity.class, plain);
        dialog().findViewById(R.id.tv_login).performClick();
        assertEquals(AddressActivity.class.getName(), nextScreen().getStringExtra("class_name"));
        open(AddressActivity.class, plain);
        // The sign-up link carries the same class_name as the login link.
        dialog().findViewById(R.id.tv_sign_up).performClick();
        Intent signUp = nextScreen();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(AddressActivity.class.getName(), signUp.getStringExtra("class_name"));
    }

    /** Waits for the answer to the request just sent: each answer here hides the progress dialog. */
    private static void waitForAnswer() throws Exception {
        // A one-element array lets the anonymous receiver set a flag that the waiting lambda
        // reads, since captured locals must be effectively final.
        boolean[] hidden = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra defaults to 1, so only a broadcast that carries 0 counts as hiding;
                // the |= keeps the flag set once it has been seen.
                hidden[0] |= intent.getIntExtra("custom_progress_dialog", 1) == 0;
            }
        }, new IntentFilter("intent_progress_dialog"));
        waitFor(() -> hidden[0]);
    }

    /** Answers, and the delay after the password is sent, may come when the screen is gone. */
    @Test
    public void screensLeftBeforeTheirAnswerAreLeftAlone() throws Exception {
        signUp("9800000012", "Sam Roy", "sam@mail.example", "secret12");
        // Built directly instead of through open, so the test holds the controller and can destroy
        // the screen while the login request is still in flight.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        type(login.get(), R.id.edt_username, "sam@mail.example");
        type(login.get(), R.id.edt_password, "secret12");
        login.get().findViewById(R.id.tv_login).performClick();
        // The screen is torn down right after the click, so the answer arrives for a destroyed
        // activity.
        login.pause().stop().destroy();
        waitForAnswer();
        // The session is still stored, although no screen was left to receive the answer.
        assertTrue(SharedPreferencesManager.getPreferences(login.get()).getBoolean("is_login", false));

        // The first pass destroys the forgot-password screen before its answer arrives. The second
        // waits for the success dialog, confirms it, and destroys the screen before the delayed
        // step that follows.
        for (boolean waitForTheMail : new boolean[] {false, true}) {
            ActivityController<ForgotPasswordActivity> forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, null).setup();
            type(forgot.get(), R.id.edt_email, "sam@mail.example");
            forgot.get().findViewById(R.id.tv_get_password).performClick();
            if (waitForTheMail) {
                waitFor(() -> dialog() instanceof AlertDialog);
                ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                forgot.pause().stop().destroy();
                // Moving the main looper 2000 ms ahead runs the delayed work posted after the
                // confirmation, now against a destroyed screen; the test fails only if that
                // throws.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            } else {
                forgot.pause().stop().destroy();
                waitForAnswer();
            }
        }
    }

    @Test
    public void forgotPasswordMailsKnownEmailsAndRefusesOthers() throws Exception {
        signUp("9800000021", "Meera Shah", "meera@mail.example", "secret21");
        // The forgot link on the login screen must start the forgot-password screen, and its
        // intent is reused to open it.
        click(open(LoginActivity.class, null), R.id.tv_forgot_password);
        Intent intent = nextScreen();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        // This screen first gets an unregistered address and then the registered one.
        ForgotPasswordActivity known = open(ForgotPasswordActivity.class, intent);
        type(known, R.id.edt_email, "nobody@mail.example");
        click(known, R.id.tv_get_password);
        // An unknown address shows the error string and leaves the screen usable for a second try.
        waitFor(() -> known.getString(R.string.forgot_password_error_msg).equals(message(known)));
        type(known, R.id.edt_email, "meera@mail.example");
        click(known, R.id.tv_get_password);
        waitFor(() -> dialog() instanceof AlertDialog);
        screenshot(known, "7-forgot-password");
        AlertDialog sent = (AlertDialog) dialog();
        assertEquals(known.getString(R.string.forgot_password_success_msg), ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        // The last message the test server recorded is the mail for this request, and it carries
        // the password given at sign-up.
        List<String> mails = server.messages();
        assertEquals("MAIL to meera@mail.example: Your Dorreno password is secret21", mails.get(mails.size() - 1));
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the work posted by the click; idleFor then moves the clock 2000 ms so the
        // delayed finish runs.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(known.isFinishing());
    }

    /**
     * Puts the same value in both new-password fields so the form passes its mismatch check and
     * the request reaches the server.
     */
    private static ChangePasswordActivity change(String current, String next) {
        ChangePasswordActivity activity = open(ChangePasswordActivity.class, null);
        type(activity, R.id.edt_pass_current, current);
        type(activity, R.id.edt_pass_one, next);
        type(activity, R.id.edt_pass_two, next);
        click(activity, R.id.tv_change_password);
        return activity;
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        signUp("9800000031", "Kiran Das", "kiran@mail.example", "secret31");
        // Logs in first; the login screen finishing shows the session is stored before the change
        // is tried.
        assertTrue(logIn(new Intent(), "kiran@mail.example", "secret31").isFinishing());
        // A stored address row lets the test show that a successful change empties the local
        // address table.
        Address address = new Address();
        address.setId(1L);
        DBManager.getDatabaseHelper().getAddressDao().create(address);

        // Must be refused; the later attempt with the real current password succeeding shows that
        // this one changed nothing.
        ChangePasswordActivity wrong = change("secret30", "newpass31");
        waitFor(() -> "Your current password is incorrect.".equals(message(wrong)));
        ChangePasswordActivity changed = change("secret31", "newpass31");
        waitFor(() -> changed.getString(R.string.change_password_success).equals(message(changed)));
        screenshot(changed, "7-change-password");
        // A successful change logs the user out locally: name and mobile are removed, addresses
        // deleted, and the login screen started.
        SharedPreferences prefs = SharedPreferencesManager.getPreferences(changed);
        assertNull(prefs.getString("prefs_user_name", null));
        assertNull(prefs.getString("last_used_mobile", null));
        assertEquals(0, DBManager.getDatabaseHelper().getAddressDao().countOf());
        Intent intent = nextScreen();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(changed.isFinishing());
        // The login intent is reused: the old password is now refused and the new one accepted.
        assertEquals("Invalid email id or password.", message(logIn(intent, "kiran@mail.example", "secret31")));
        assertTrue(logIn(intent, "kiran@mail.example", "newpass31").isFinishing());
    }

    @Test
    public void otpTypedInTheDialogIsVerifiedAndRegisterLeadsToLogin() throws Exception {
        SignUpActivity activity = open(SignUpActivity.class, null);
        // Typing a phone number alone starts the OTP request; no button is pressed before the
        // dialog appears.
        type(activity, R.id.edt_phone_no, "9800000001");
        waitFor(() -> dialog() instanceof AlertDialog);
        AlertDialog otp = (AlertDialog) dialog();
        // Confirming with an empty field shows the error, and the same dialog is used again below.
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Enter Valid OTP", message(activity));
        // The OTP field is the first child of the dialog's custom view container from the
        // appcompat layout.
        EditText typed = (EditText) ((ViewGroup) otp.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // lastOtp reads the code the test server issued for this number.
        typed.setText(server.lastOtp("9800000001"));
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "OTP verified successfully!".equals(message(activity)));
        assertFalse(otp.isShowing());

        type(activity, R.id.edt_reg_user, "Asha Rao");
        type(activity, R.id.edt_email, "asha@mail.example");
        type(activity, R.id.edt_pass_one, "secret1");
        type(activity, R.id.edt_pass_two, "secret1");
        screenshot(activity, "7-signup");
        // Registering stores the name and mobile locally and moves to the login screen instead of
        // logging in.
        click(activity, R.id.tv_register);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = SharedPreferencesManager.getPreferences(activity);
        assertEquals("Asha Rao", prefs.getString("prefs_user_name", null));
        assertEquals("9800000001", prefs.getString("last_used_mobile", null));
        // The account just registered can log in with its email and password.
        assertTrue(logIn(new Intent(), "asha@mail.example", "secret1").isFinishing());
    }

    @Test
    public void smsFromTheOtpSenderIsReadAndVerified() throws Exception {
        SignUpActivity activity = open(SignUpActivity.class, null);
        type(activity, R.id.edt_phone_no, "9800000002");
        waitFor(() -> dialog() instanceof AlertDialog);
        // The last recorded message is the SMS for this number. Everything after its first ": " is
        // the text the phone would receive.
        List<String> sent = server.messages();
        String sms = sent.get(sent.size() - 1);
        assertTrue(sms.startsWith("SMS to 9800000002: "));
        receiveSms(activity, sms.substring(sms.indexOf(": ") + 2));
        waitFor(() -> "OTP verified successfully!".equals(message(activity)));
        // Verifying from the SMS also closes the OTP dialog, so none is left open.
        assertNull(dialog());
    }

    /** The SMS is read though the answer that makes the OTP dialog was lost. */
    @Test
    public void smsReadBeforeTheOtpDialogIsVerified() throws Exception {
        SignUpActivity activity = open(SignUpActivity.class, null);
        type(activity, R.id.edt_phone_no, "9800000003");
        // Polls for up to 1000 × 10 ms = 10 s until the server has issued an OTP, so the code
        // exists before the SMS is built.
        for (int i = 0; i < 1000 && server.lastOtp("9800000003") == null; i++) {
            Thread.sleep(10);
        }
        // Dropping every queued request loses the answer that would open the OTP dialog, so the
        // SMS arrives with no dialog shown.
        requestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
        // The OTP sits inside ordinary text, so verification succeeding shows the reader picks it
        // out of the message.
        receiveSms(activity, "Your one time password is " + server.lastOtp("9800000003"));
        waitFor(() -> "OTP verified successfully!".equals(message(activity)));
    }

    @Test
    public void aRecreatedSignUpScreenAsksForTheSmsPermissionAgain() throws Exception {
        // recreate destroys and rebuilds the activity, so this checks that the work done on
        // creation still leads to the OTP dialog the second time.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().recreate().get();
        type(activity, R.id.edt_phone_no, "9800000004");
        waitFor(() -> dialog() instanceof AlertDialog);
    }

    /** Delivers an SMS from the OTP sender as Android does. */
    private static void receiveSms(Activity activity, String text) {
        // Format 3gpp tells the receiver to parse the pdus as GSM PDUs, and a single PDU makes a
        // one-part message. BROADCAST_SMS is the permission a receiver must hold.
        activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                .putExtra("pdus", new Object[] {deliverPdu("EXMPLE", text)}), Manifest.permission.BROADCAST_SMS);
    }

    /** A GSM SMS-DELIVER pdu from an alphanumeric sender, the text in the 7-bit alphabet. */
    private static byte[] deliverPdu(String sender, String text) {
        byte[] from = pack(sender);
        byte[] body = pack(text);
        // There are 14 fixed bytes: SMSC length, first octet, address length, address type,
        // protocol id, data coding scheme, a seven-byte timestamp and the user-data length. The
        // packed address and text are added to these.
        byte[] pdu = new byte[14 + from.length + body.length];
        // Byte 0 stays 0, so the PDU has no SMSC address; 0x04 is the SMS-DELIVER first octet.
        pdu[1] = 0x04;
        // The address length counts semi-octets of the packed name: EXMPLE is 6 × 7 = 42 bits, and
        // (42 + 3) / 4 = 11.
        pdu[2] = (byte) ((sender.length() * 7 + 3) / 4);
        // 0xD0 is the alphanumeric address type, so the packed 7-bit name is read as the sender.
        pdu[3] = (byte) 0xD0;
        System.arraycopy(from, 0, pdu, 4, from.length);
        // The protocol id, the coding scheme (0, the default 7-bit alphabet) and the timestamp
        // stay zero. The user-data length counts characters (septets), not bytes.
        pdu[13 + from.length] = (byte) text.length();
        System.arraycopy(body, 0, pdu, 14 + from.length, body.length);
        return pdu;
    }

    /**
     * Packs each char's code into 7 bits, with char i starting at bit 7i and low bits first. The
     * codes go in as they are, which matches the GSM alphabet for letters, digits and spaces.
     */
    private static byte[] pack(String text) {
        // This is ceil(7n/8) bytes: 6 chars need 42 bits, and (42 + 7) / 8 = 6.
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < text.length(); i++, bit += 7) {
            // The byte cast drops the bits shifted past this byte, and the next step puts them
            // into the following byte.
            out[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            // A char starting at offset 0 or 1 ends within this byte; from offset 2 on it spills
            // over. For "AB", 'A' fills byte 0 from offset 0. 'B' starts at bit 7: its low bit 0
            // goes into byte 0 and 0x42 >> 1 = 0x21 into byte 1, giving 0x41 0x21.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return out;
    }
}
