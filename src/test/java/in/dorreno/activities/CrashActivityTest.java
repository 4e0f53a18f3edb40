/*
 * Feeds a crash straight to the default uncaught exception handler and expects it to start
 * CrashActivity. It then taps restart on that screen and checks that the launcher is started with
 * the original throwable attached.
 */
package in.dorreno.activities;

import in.dorreno.JobTest;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.dorreno.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A crash opens the restart screen, which starts the app again from the launcher.
 */
public class CrashActivityTest extends JobTest {

    @Test
    public void aCrashLeadsToTheRestartScreenAndRestartToTheLauncher() throws Exception {
        RuntimeException crash = new RuntimeException("boom");
        // Calls the installed handler directly on the test thread instead of throwing, so the test
        // itself keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The handler starts the screen from the application, so the started intent is read from
        // the application's shadow, not from an activity's.
        Intent crashed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), crashed.getComponent().getClassName());

        CrashActivity screen = Robolectric.buildActivity(CrashActivity.class, crashed).setup().get();
        screenshot(screen, "4-crash");
        screen.findViewById(R.id.tv_restart).performClick();
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The throwable travels as a Serializable extra under crasher; its message, boom, shows it
        // is the same crash.
        assertEquals("boom", ((Throwable) restart.getSerializableExtra("crasher")).getMessage());
    }
}
