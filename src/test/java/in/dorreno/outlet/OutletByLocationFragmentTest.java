/*
 * Puts the by-location fragment into the home screen and chooses a city, an area and an outlet in
 * turn. Each step waits for the next spinner's adapter, because that list is filled only after the
 * previous choice. The test ends by checking the menu screen's intent.
 */
package in.dorreno.outlet;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.dorreno.R;
import in.dorreno.JobTest;
import in.dorreno.activities.OutletActivity;
import in.dorreno.activities.ProductCategoryActivity;
import to.done.lib.Constants;
import to.done.lib.database.DBManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing an outlet by city and area, with the fragment shown in the home screen.
 */
public class OutletByLocationFragmentTest extends JobTest {

    @Test
    public void cityThenAreaThenOutletOpensItsMenu() throws Exception {
        final OutletActivity home = Robolectric.buildActivity(OutletActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new OutletByLocationFragment()).commitNow();
        final Spinner cities = (Spinner) home.findViewById(R.id.spn_city);
        final Spinner areas = (Spinner) home.findViewById(R.id.spn_area);
        final Spinner outlets = (Spinner) home.findViewById(R.id.spn_outlet);
        waitFor(() -> cities.getAdapter() != null);
        // Position 0 is a leading entry, not a city, so three entries hold two cities and Mumbai
        // is at 1.
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("Mumbai", cities.getAdapter().getItem(1).toString());
        screenshot(home, "12-cities");

        cities.setSelection(1, false);
        waitFor(() -> areas.getAdapter() != null);
        // Mumbai's subareas only, not Pune's
        String[] mumbai = {"Bandra West", "Khar", "Andheri West", "Versova", "Hiranandani Gardens"};
        // One more than the five areas, for the same leading entry.
        assertEquals(mumbai.length + 1, areas.getAdapter().getCount());
        for (int i = 0; i < mumbai.length; i++) {
            assertEquals(mumbai[i], areas.getAdapter().getItem(i + 1).toString());
        }
        screenshot(home, "12-areas");

        // Position 3 is `mumbai[2]`, Andheri West, recorded as default subarea 21 below.
        areas.setSelection(3, false);
        waitFor(() -> outlets.getAdapter() != null);
        assertEquals(3, outlets.getAdapter().getCount());
        assertEquals(2, DBManager.getInstance(home).getOutletsByCompany().size());
        assertEquals(21L, Constants.defaultSubareaId.longValue());
        screenshot(home, "12-outlets");

        // Drops activities started earlier, so the intent read next comes from the outlet choice.
        shadowOf(home).clearNextStartedActivities();
        outlets.setSelection(1, false);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent menu = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductCategoryActivity.class.getName(), menu.getComponent().getClassName());
        // Position 1 of the outlet list is outlet 102, with the chosen area's name passed along.
        assertEquals(102, menu.getLongExtra("outlet_id", 0));
        assertEquals("Andheri West", menu.getStringExtra("subarea_name"));
        assertEquals("Dorreno Andheri", menu.getStringExtra("outlet_name"));
    }
}
