/*
 * Checks the backend's answer to the device registration that RegisterTask sends.
 */
package to.done.lib.utils;

import android.content.SharedPreferences;

import com.android.volley.Response;

import to.done.lib.network.response.GCMRegistrationResponse;
import to.done.lib.network.utils.SharedPreferencesManager;

final class RegistrationResponseListener implements Response.Listener {
	@Override
	public final void onResponse(Object responseObject) {
		// The cast holds because the request names GCMRegistrationResponse as its response class;
		// any responseCode other than 0 counts as failure, and the emptied id makes
		// GCMRegisterManager.init start RegisterTask again.
		GCMRegistrationResponse response = (GCMRegistrationResponse)responseObject;
		
		// a failed registration clears the stored id so it is requested again
		if (response == null || response.responseCode != 0) {
			SharedPreferences.Editor editor = SharedPreferencesManager.getEditor(GCMRegisterManager.context);
			editor.putString("PREFS_GCM_ID", "");
			editor.commit();
		}
	}
}
