/*
 * Robolectric job tests of the home screen's outlet list: each test opens the home screen through
 * the inherited home() helper, reads rows through the list's adapter, taps outlets and checks the
 * screens, dialogs and extras those taps produce. The small helpers below are shared by every
 * test, and tap clears the started-activity queue first so that its result belongs to that tap
 * alone. Some tests rewrite the shared database with raw SQL or stop the API server, then build a
 * fresh OutletActivity so the screen reads the changed state; a stopped server is restarted in a
 * finally block.
 */
package in.dorreno.outlet;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import backend.ApiServer;
import in.dorreno.R;
import in.dorreno.JobTest;
import in.dorreno.activities.OutletActivity;
import in.dorreno.activities.ProductCategoryActivity;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.utils.Toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * The outlet list of the home screen: banners, open and closed outlets, distance order.
 */
public class OutletFragmentTest extends JobTest {

    private static ListView outlets(OutletActivity home) {
        return (ListView) home.findViewById(R.id.outlet_list);
    }

    /** The text the row of this list position shows in the view with this id. */
    private static TextView row(ListView list, int position, int id) {
        // Builds a fresh row with no view to recycle, so the text is exactly what the adapter
        // binds for that position; positions count the list's header views too, so outlets start
        // after the banner header.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Taps the row of the outlet with this name and returns the screen it opens, or null. */
    private static Intent tap(OutletActivity home, String name) {
        ListView list = outlets(home);
        // Without this, an activity started earlier in the test would be returned, and a tap that
        // starts nothing (a closed outlet's dialog) could not show up as null.
        shadowOf(home).clearNextStartedActivities();
        // Starts past the header views, whose items are not outlets and would fail the cast or the
        // name lookup.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Outlet) list.getAdapter().getItem(i)).getName())) {
                // Every row whose name matches is clicked, so two outlets sharing a name would
                // both be tapped and only the first started screen returned.
                list.performItemClick(null, i, 0);
            }
        }
        // Null when the click showed a dialog instead of starting a screen.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void okay() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread, such as starting the menu, before the
        // caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerSliderShowsTheCompanyBanners() throws Exception {
        final OutletActivity home = home();
        // The banner pager is added only after the banners load, so the test waits for it instead
        // of finding it at once.
        waitFor(() -> home.findViewById(R.id.image_pager) != null);
        ViewPager pager = (ViewPager) home.findViewById(R.id.image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        final ImageView banner = (ImageView) pager.getChildAt(0).findViewById(R.id.imageView);
        // Waits until the first banner's image has actually been decoded into a bitmap, not just
        // the placeholder.
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
        // the slider's height, 180dp
        assertEquals(Math.round(180 * home.getResources().getDisplayMetrics().density), banner.getHeight());
        screenshot(home, "4-home");
    }

    @Test
    public void theSliderStopsWithItsScreenAndAFailedBannerLoadDropsThePlaceholder() throws Exception {
        home();
        // A second home screen is built so its lifecycle can be run to the end without touching
        // the one home() returned; its fragment is the first one in the manager.
        ActivityController<OutletActivity> controller = Robolectric.buildActivity(OutletActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.image_pager) != null);
        OutletFragment fragment = (OutletFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // The slider's timer is private, so reflection reads it to check what destroying the
        // screen did to it.
        Field timer = OutletFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so the
        // assertion below shows the destroy path cancelled it.
        controller.pause().stop().destroy();
        // a cancelled timer takes no task
        assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(fragment)).schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));

        // With the server down the banner request fails; the check waits for the list to drop its
        // banner header, leaving zero header views.
        server.stop();
        try {
            OutletActivity offline = Robolectric.buildActivity(OutletActivity.class).setup().get();
            waitFor(() -> outlets(offline).getHeaderViewsCount() == 0);
        } finally {
            // The inherited server field is restarted with the company stub so the tests that
            // follow still get answers.
            server = ApiServer.start("stubs/company.json");
        }
    }

    @Test
    public void closedOutletsSayWhyAndOpenTheMenuAsTheirTimingSays() throws Exception {
        OutletActivity home = home();
        // Position 2 is an open outlet, whose open/closed label is hidden; position 3 is closed
        // and says so.
        assertEquals(View.GONE, row(outlets(home), 2, R.id.tv_open_close).getVisibility());
        assertEquals("Closed now", row(outlets(home), 3, R.id.tv_open_close).getText().toString());
        // An open outlet goes straight to the category screen, carrying its id and name as extras.
        Intent menu = tap(home, "Dorreno Bandra");
        assertEquals(ProductCategoryActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(101, menu.getLongExtra("outlet_id", 0));
        assertEquals("Dorreno Bandra", menu.getStringExtra("outlet_name"));

        // A closed outlet starts nothing at first; it shows its description in a dialog, and Okay
        // opens the menu only because its timing allows the menu.
        assertNull(tap(home, "Dorreno Powai"));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Sorry, Dorreno Powai is closed for renovation. You can still browse the menu.", message.getText().toString());
        okay();
        assertEquals(103, shadowOf(home).getNextStartedActivity().getLongExtra("outlet_id", 0));

        // Andheri has no timing today nor a description, Powai's timing hides the menu.
        DBManager.getDatabaseHelper().getOutletTimingDao().executeRaw("DELETE FROM outlet_timing WHERE outlet_id=102");
        DBManager.getDatabaseHelper().getOutletTimingDao().executeRaw("UPDATE outlet_timing SET show_menu=0 WHERE outlet_id=103");
        DBManager.getDatabaseHelper().getOutletTimingDao().executeRaw("UPDATE outlet SET description='' WHERE id=102");
        home = Robolectric.buildActivity(OutletActivity.class).setup().get();
        // With no timing row for today, Andheri's label is shown rather than hidden.
        assertEquals(View.VISIBLE, row(outlets(home), 1, R.id.tv_open_close).getVisibility());
        // Bandra's row, recycled for Andheri, keeps neither Bandra's description nor its timing.
        ListView list = outlets(home);
        // Position 2's row is built first and handed back as the view to recycle for position 1,
        // so the checks show that binding Andheri resets every field Bandra had set.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_outlet_subtext).getVisibility());
        assertEquals("", ((TextView) recycled.findViewById(R.id.tv_timing)).getText().toString());
        // With show_menu now 0, Okay on Powai's dialog starts no screen.
        tap(home, "Dorreno Powai");
        okay();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aLocationFixSortsTheOutletsByDistance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and an enabled GPS provider are set before the home screen starts,
        // so it can ask for updates when it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        OutletActivity home = home();
        // Before any fix the list keeps its own order, with Andheri first after the header.
        assertEquals("Dorreno Andheri", ((Outlet) outlets(home).getAdapter().getItem(1)).getName());

        Location powai = new Location(LocationManager.GPS_PROVIDER);
        powai.setLatitude(19.1176);
        powai.setLongitude(72.906);
        // The simulated fix is delivered on the main looper, and idling lets the list re-sort
        // before it is read.
        shadowOf(locationManager).simulateLocation(powai);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = outlets(home);
        String[] nearestFirst = {"Dorreno Powai", "Dorreno Andheri", "Dorreno Bandra"};
        for (int i = 0; i < 3; i++) {
            // Adds one to skip the header, so items 1 to 3 are compared with the nearest-first
            // names.
            assertEquals(nearestFirst[i], ((Outlet) list.getAdapter().getItem(i + 1)).getName());
        }
        screenshot(home, "4-nearest");
        // Powai's row reads 0 KM because the fix is at its spot; distances are shown with two
        // decimals, as Andheri's 8.29 KM shows.
        assertEquals("0 KM", row(list, 1, R.id.tv_distance).getText().toString());
        assertEquals("8.29 KM", row(list, 2, R.id.tv_distance).getText().toString());
        // a fix on the very spot of an outlet is 0 km from it, not NaN
        assertEquals(0, Toolbox.haversineDistance(19.0596f, 72.8295f, 19.0596f, 72.8295f), 0.001);
    }
}
