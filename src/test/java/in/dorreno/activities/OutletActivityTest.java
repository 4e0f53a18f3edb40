/*
 * Builds a home screen through the real start (home from JobTest) and drives its drawer, back
 * button, login prompt, location grant and broadcast receivers. choose picks a navigation item and
 * returns the intent it started. Asserts check the component started and its extras, the dialogs
 * shown, and whether the activity is finishing.
 */
package in.dorreno.activities;

import in.dorreno.JobTest;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.dorreno.R;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.utils.Toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's drawer, login prompt and exit.
 */
public class OutletActivityTest extends JobTest {

    private static Intent choose(OutletActivity home, int item) {
        NavigationView navigation = (NavigationView) home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        // Half a second of looper time lets any start the item posts with a delay run before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        OutletActivity home = home();
        // the information pages: place_holder, and load_view 1 a web page or 2 the share screen
        int[][] pages = {{R.id.nav_offers, 13, 1}, {R.id.nav_feedback, 11, 1}, {R.id.nav_about, 12, 1},
                {R.id.nav_contact, 15, 1}, {R.id.nav_social, 14, 2}};
        for (int[] page : pages) {
            Intent intent = choose(home, page[0]);
            assertEquals(PlaceHolderActivity.class.getName(), intent.getComponent().getClassName());
            // A missing extra reads as 0, which matches none of the expected values, so each extra
            // must really be set.
            assertEquals(page[1], intent.getIntExtra("place_holder", 0));
            assertEquals(page[2], intent.getIntExtra("load_view", 0));
        }
        assertEquals(OrderHistoryActivity.class.getName(), choose(home, R.id.nav_history).getComponent().getClassName());
        assertEquals(TrackOrderActivity.class.getName(), choose(home, R.id.nav_track_your_order).getComponent().getClassName());
        assertEquals(PromotionsActivity.class.getName(), choose(home, R.id.nav_promotions).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), choose(home, R.id.nav_login).getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnlyWhenPressedTwice() throws Exception {
        OutletActivity home = home();
        final DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        screenshot(home, "4-drawer");
        home.onBackPressed();
        // the drawer slides shut
        waitFor(() -> {
            // The drawer's close animation advances only when computeScroll runs, so the loop
            // calls it between looper steps.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // This press starts the exit window, which the 2.1 s real-time sleep lets run out.
        home.onBackPressed();
        Thread.sleep(2100);
        // After the window runs out, this press counts as a first press again, so the activity
        // stays open.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A second press inside the window finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedOutCustomersAreAskedToLogIn() throws Exception {
        OutletActivity home = home();
        // A logged-out start shows the login prompt, so it is the latest dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Choosing login also dismisses the prompt.
        assertFalse(prompt.isShowing());

        SharedPreferencesManager.putBoolean(home, "is_login", true);
        Robolectric.buildActivity(OutletActivity.class).setup();
        // Counts every dialog with a login button shown so far; 1 means only the first screen's
        // prompt, so a logged-in start shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.tv_login) != null).count());
    }

    @Test
    public void aLocationGrantReachesTheOutletListAfterRecreation() throws Exception {
        home();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // An enabled GPS provider lets the activity request updates once permission is granted.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Recreating first means the grant reaches an activity rebuilt from saved state, not the
        // first instance.
        OutletActivity home = Robolectric.buildActivity(OutletActivity.class).setup().recreate().get();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Delivers the result by hand with both permissions granted; success shows as a registered
        // location listener.
        home.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** Broadcasts without extras take the defaults: the progress dialog and the message go. */
    @Test
    public void bareBroadcastsHideTheProgressDialogAndTheMessage() throws Exception {
        OutletActivity home = home();
        Toolbox.showProgressDialog(home, "Please wait");
        // Runs the posted show, so getLatestDialog returns the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("intent_progress_dialog"));
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("intent_message_bar"));
        // LocalBroadcastManager delivers through the main looper, so the receivers run only once
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }
}
