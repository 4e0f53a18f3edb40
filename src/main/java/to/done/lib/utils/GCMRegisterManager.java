/*
 * Sets up push registration at startup: it keeps the context and request service in static fields
 * that RegisterTask and RegistrationResponseListener read later, so init must run before either.
 * When Google Play services are available it loads the saved registration id, drops it if it was
 * saved by another app version, and starts RegisterTask in the background when no id remains.
 */
package to.done.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import to.done.lib.R;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.SharedPreferencesManager;

public class GCMRegisterManager {
	static GoogleCloudMessaging gcm;
	static Context context;
	static RequestService requestService;
	static String registrationId;
	static final String TAG = GCMRegisterManager.class.getSimpleName();
	static String senderId;

	public static void init(Context _context, RequestService _requestService) {
		context = _context;
		requestService = _requestService;

		senderId = context.getResources().getString(R.string.gcm_sender_id);

		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		boolean play_services_available = ConnectionResult.SUCCESS == result;

		if (play_services_available) {
			gcm = GoogleCloudMessaging.getInstance(context);

			SharedPreferences prefs = SharedPreferencesManager.getPreferences(context);
			registrationId = prefs.getString("PREFS_GCM_ID", "");
			if (registrationId.isEmpty()) {
				registrationId = "";
			} else {
				// a registration made by another app version is discarded
				int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
				int currentVersion = Toolbox.getVersionCode(context);
				// A missing saved version reads as Integer.MIN_VALUE, so an id stored without a
				// version is dropped as well.
				if (registeredVersion != currentVersion) {
					registrationId = "";
				}
			}

			if (registrationId == null || registrationId.isEmpty()) {
				new RegisterTask().execute();
			}
		} else {
			return;
		}

	}

}
