/*
 * Walks the whole start as a user would see it and saves three screenshots. It waits for the
 * splash to start the next screen, checks that screen is OutletActivity and that the splash is
 * finishing, then builds the home screen from the same intent. Once the outlet list fills, it
 * opens the drawer and captures that too.
 */
package in.dorreno;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import in.dorreno.activities.OutletActivity;
import in.dorreno.activities.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android starts the app: the launcher downloads the company's outlets from the
 * backend replacement, then the home screen lists them. Also the README's start command
 * (mvn test -Dtest=StartTest), which leaves a screenshot of each screen in target/screens/.
 */
public class StartTest extends JobTest {

    @Test
    public void launcherLeadsToTheOutletsOfTheServer() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        screenshot(splash, "1-splash");
        final ShadowActivity shadowSplash = shadowOf(splash);
        // The download finishes on the server's own thread, so the test polls until the splash
        // starts the next activity.
        waitFor(() -> shadowSplash.peekNextStartedActivity() != null);
        Intent next = shadowSplash.getNextStartedActivity();
        assertEquals(OutletActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has handed over to the home screen.
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();

        OutletActivity home = Robolectric.buildActivity(OutletActivity.class, next).setup().get();
        final ListView outlets = (ListView) home.findViewById(R.id.outlet_list);
        // Waits until the list has an adapter with more than three rows, which happens only after
        // the outlet reply has been handled.
        waitFor(() -> outlets.getAdapter() != null && outlets.getAdapter().getCount() > 3);
        screenshot(home, "2-outlets");
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so the screenshot right after shows it
        // fully open.
        drawer.openDrawer(GravityCompat.START, false);
        screenshot(home, "3-drawer");
    }
}
