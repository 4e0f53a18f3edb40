/*
 * Signs up and logs in through the AccountJobTest helpers and saves one address. It then picks the
 * drawer's login item, which reads Logout while a session exists. The checks confirm that the
 * stored session values are gone, that the address table is empty, and that the menu has switched
 * back to its logged-out form.
 */
package in.dorreno.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import org.junit.Test;

import in.dorreno.R;
import in.dorreno.user.AccountJobTest;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.user.Address;
import to.done.lib.network.utils.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogOutTest extends AccountJobTest {

    @Test
    public void logoutInTheDrawerClearsTheSessionAndAddresses() throws Exception {
        signUp("9800000041", "Neha Iyer", "neha@mail.example", "secret41");
        // A login screen that is finishing shows the login went through.
        assertTrue(logIn(new Intent(), "neha@mail.example", "secret41").isFinishing());
        Address address = new Address();
        address.setId(1L);
        // A stored address gives logout something to delete, which the countOf check below expects
        // to find gone.
        DBManager.getDatabaseHelper().getAddressDao().create(address);

        OutletActivity home = open(OutletActivity.class, null);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Logout", menu.findItem(R.id.nav_login).getTitle().toString());
        screenshot(home, "7-drawer-logged-in");
        // Runs the item through the navigation menu, as a tap would, which reaches the activity's
        // item handler.
        menu.performIdentifierAction(R.id.nav_login, 0);

        SharedPreferences prefs = SharedPreferencesManager.getPreferences(home);
        // The default is true, so the check passes only if logout actually writes false, not
        // merely if the key is missing.
        assertFalse(prefs.getBoolean("is_login", true));
        assertNull(prefs.getString("prefs_user_name", null));
        assertNull(prefs.getString("last_used_mobile", null));
        assertEquals(0, DBManager.getDatabaseHelper().getAddressDao().countOf());
        assertEquals("Login", menu.findItem(R.id.nav_login).getTitle().toString());
        // The change-password item is hidden again once nobody is logged in.
        assertFalse(menu.findItem(R.id.nav_change_password).isVisible());
    }
}
