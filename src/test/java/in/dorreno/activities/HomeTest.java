package in.dorreno.activities;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import in.dorreno.JobTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job tests that start from the home screen.
 */
public abstract class HomeTest extends JobTest {

    /** The start: the launcher downloads the outlets, then opens the home screen as it does. */
    public static OutletActivity home() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        final ShadowActivity shadowSplash = shadowOf(splash.get());
        waitFor(() -> shadowSplash.peekNextStartedActivity() != null);
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(OutletActivity.class, shadowSplash.getNextStartedActivity()).setup().get();
    }

}
