/*
 * Tracks Robolectric activity controllers the way Android moves screens: whenever a new screen
 * opens, the screens in front are paused and stopped, and finished ones are destroyed while the
 * rest wait in the background. back brings a background screen to the front again, and an After
 * hook destroys everything still open, so no screen or its receivers carry over into the next
 * test. Form helpers type into fields, tap with the main looper run after each tap, and read error
 * texts, message bars and the latest dialog. signUp and logIn combine these steps and wait for the
 * result on the main looper.
 */
package in.dorreno.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.dorreno.JobTest;
import in.dorreno.R;
import in.dorreno.activities.LoginActivity;
import in.dorreno.activities.SignUpActivity;

import static org.robolectric.Shadows.shadowOf;

/** Job tests of the account and checkout screens, opened and closed as Android does. */
public abstract class AccountJobTest extends JobTest {

    /**
     * Controllers that are currently resumed. The list is static, so it is shared across tests
     * until closeScreens clears it.
     */
    private static final List<ActivityController<?>> foreground = new ArrayList<>();

    /** The app's local broadcasts outlive a test: its screens close at the end. */
    @After
    public void closeScreens() {
        // Screens in front still need pausing and stopping before they can be destroyed.
        // Background screens are already stopped, so destroy alone is enough for them.
        for (ActivityController<?> controller : foreground) {
            controller.pause().stop().destroy();
        }
        for (ActivityController<?> controller : background) {
            controller.destroy();
        }
        foreground.clear();
        background.clear();
    }

    /**
     * Screens that were paused and stopped without finishing, kept so back can bring them to the
     * front again.
     */
    private static final List<ActivityController<?>> background = new ArrayList<>();

    /** Opens the screen; those open so far go to the background, the finished ones are destroyed. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The current screens leave first, so only the new screen is in the foreground. setup
        // takes it through create, start and resume.
        leave();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        foreground.add(controller);
        return controller.get();
    }

    /** Back to a screen in the background, as when the one above it finishes. */
    protected static void back(Activity activity) {
        leave();
        // Iterates over a copy, because the matching controller is removed from the background
        // list during the loop.
        for (ActivityController<?> controller : new ArrayList<>(background)) {
            if (controller.get() == activity) {
                background.remove(controller);
                foreground.add(controller.restart().resume());
            }
        }
    }

    private static void leave() {
        for (ActivityController<?> controller : foreground) {
            controller.pause().stop();
            // A screen that finished is destroyed on leaving. Any other goes to the background,
            // where back can find it.
            if (controller.get().isFinishing()) {
                controller.destroy();
            } else {
                background.add(controller);
            }
        }
        foreground.clear();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view; the looper runs on, as between taps (ButterKnife takes one tap per loop). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper after each tap lets the tap's work finish before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen started, past permission requests; the clock runs on meanwhile. */
    protected static Intent nextScreen() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll moves the clock on by 100 ms and takes one started intent. Intents without
            // a component, such as permission requests, are skipped, and the next poll takes the
            // following one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    protected static void signUp(String phone, String name, String email, String password) throws Exception {
        SignUpActivity activity = open(SignUpActivity.class, null);
        type(activity, R.id.edt_reg_user, name);
        type(activity, R.id.edt_email, email);
        type(activity, R.id.edt_pass_one, password);
        type(activity, R.id.edt_pass_two, password);
        type(activity, R.id.edt_phone_no, phone);
        // The same password goes into both password fields. The intent of the screen that follows
        // is read and discarded.
        click(activity, R.id.tv_register);
        nextScreen();
    }

    protected static LoginActivity logIn(Intent intent, String email, String password) throws Exception {
        LoginActivity activity = open(LoginActivity.class, intent);
        type(activity, R.id.edt_username, email);
        type(activity, R.id.edt_password, password);
        click(activity, R.id.tv_login);
        // Returns when the screen finishes, meaning success, or shows a message, meaning failure.
        // The caller tells them apart from the returned activity.
        waitFor(() -> activity.isFinishing() || message(activity) != null);
        return activity;
    }

    protected static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // The error of the TextInputLayout as a string, or null when the field shows none.
        return error == null ? null : error.toString();
    }

    protected static String message(Activity activity) {
        // Runs the main looper first so a pending message bar is shown. Returns null when the
        // window has no message view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(R.id.txt_message);
        return text == null ? null : text.getText().toString();
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only while it is showing, so a dismissed dialog reads as null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
