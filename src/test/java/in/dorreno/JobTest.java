/*
 * Starts the stub ApiServer once for the whole JVM and gives each test helpers to run the app
 * under Robolectric. waitFor mixes real sleeps with runs of the main looper, because replies
 * arrive from the server thread in real time while callbacks run only when the looper is idled.
 * After each test, resetApp cancels queued requests and clears the app's static singletons through
 * reflection, so the next test begins with a fresh database, preferences and cart.
 */
package in.dorreno;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.android.volley.RequestQueue;

import backend.ApiServer;
import butterknife.internal.DebouncingOnClickListener;
import in.dorreno.activities.OutletActivity;
import in.dorreno.activities.SplashActivity;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.SharedPreferencesManager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs as Android starts it, against the backend replacement
 * (stubs/), which answers on another thread while the test runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The field is static and checked for null, so every test class in the same JVM shares one
        // server.
        if (server == null) {
            server = ApiServer.start("stubs/company.json");
        }
    }

    /**
     * The app keeps its database, preferences and cart in statics, and the support library and
     * ButterKnife keep the broadcast receivers of earlier screens and the click blocker there too;
     * each test starts anew, with no request of the last one still to answer.
     */
    @After
    public void resetApp() throws Exception {
        // A filter that accepts every request cancels everything still queued, so no reply can
        // reach the next test.
        requestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
        Cart.getInstance().clear();
        setStatic(DBManager.class, "dbManager", null);
        setStatic(DBManager.class, "databaseHelper", null);
        setStatic(SharedPreferencesManager.class, "preferences", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The queue the app's requests go to. */
    protected static RequestQueue requestQueue() throws Exception {
        // The queue is a private static field of RequestService, read through reflection with no
        // instance.
        Field queue = RequestService.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The start: the launcher downloads the outlets, then opens the home screen as it does. */
    protected static OutletActivity home() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        final ShadowActivity shadowSplash = shadowOf(splash.get());
        // Peeking leaves the intent in place; getNextStartedActivity below takes it out and hands
        // it to the home screen with its extras.
        waitFor(() -> shadowSplash.peekNextStartedActivity() != null);
        // The splash is torn down before the home screen is built, as happens when the app really
        // moves on.
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(OutletActivity.class, shadowSplash.getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the main looper, and its clock, until the condition holds, for up to 15 seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit uses the wall clock, because the server answers in real time whatever the
        // looper's clock shows.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances the looper's clock by 20 ms, running tasks that fall due, then sleeps 20 ms
            // so the server thread can reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Runs what the final step posted, so callers see the screen after the condition has taken
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves what the activity's window shows to target/screens/NAME.png, once its title is set. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        // 200 ms of looper time lets posted layout and title updates run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View view = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
