/*
 * Checks when GCMRegisterManager keeps or replaces the push id stored in the shared preferences. A
 * stored id with the build's version code is kept, a lower stored version brings a new
 * registration, and a refused registration response empties the id.
 */
package to.done.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import in.dorreno.DoneApp;
import in.dorreno.JobTest;
import to.done.lib.network.response.GCMRegistrationResponse;
import to.done.lib.network.utils.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * When the device registers for push again: after an app upgrade, and after the server refused it.
 */
public class GCMRegisterManagerTest extends JobTest {

    @Test
    public void registersAgainAfterAnUpgradeOrARefusal() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The test later waits for a token stored on the server under this ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-2");
        final SharedPreferences preferences = SharedPreferencesManager.getPreferences(app);
        int version = Toolbox.getVersionCode(app);
        preferences.edit().putString("PREFS_GCM_ID", "kept").putInt("appVersion", version).commit();
        GCMRegisterManager.init(app, DoneApp.getRequestService());
        assertEquals("kept", GCMRegisterManager.registrationId);

        // One version below the build counts as an upgrade, so init registers again: the stored id
        // changes and appVersion is rewritten to the current code.
        preferences.edit().putInt("appVersion", version - 1).commit();
        GCMRegisterManager.init(app, DoneApp.getRequestService());
        // Registration finishes after init returns, so the test polls the server.
        waitFor(() -> server.deviceToken("android-2") != null);
        assertNotEquals("kept", preferences.getString("PREFS_GCM_ID", ""));
        assertEquals(version, preferences.getInt("appVersion", 0));

        GCMRegistrationResponse refused = new GCMRegistrationResponse();
        refused.responseCode = 101;
        new RegistrationResponseListener().onResponse(refused);
        assertEquals("", preferences.getString("PREFS_GCM_ID", null));
    }
}
