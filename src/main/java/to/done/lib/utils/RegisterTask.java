/*
 * Registers the device for Google Cloud Messaging on a background thread and reports the new id to
 * the backend. It reads the context, sender id, request service and client from the static fields
 * of GCMRegisterManager, so GCMRegisterManager.init must have set them first. The id and app
 * version are saved to shared preferences, read back into a registration request, and
 * RegistrationResponseListener clears the id again if the backend rejects it.
 */
package to.done.lib.utils;

import android.os.AsyncTask;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.volley.Request;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import to.done.lib.Constants;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.RequestResponseListener;
import to.done.lib.network.RequestTos;
import to.done.lib.network.request.GCMRegistrationRequest;
import to.done.lib.network.response.GCMRegistrationResponse;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;

final class RegisterTask extends AsyncTask

{
	private static Void registerDevice() {
		try {
			// Creates the client when GCMRegisterManager has not set one.
			if (GCMRegisterManager.gcm == null) {
				GCMRegisterManager.gcm = GoogleCloudMessaging.getInstance(GCMRegisterManager.context);
			}
			// register() blocks on the network, which is why this runs in doInBackground; an
			// IOException from it skips both saving and sending.
			GCMRegisterManager.registrationId = GCMRegisterManager.gcm.register(GCMRegisterManager.senderId);

			int appVersion = Toolbox.getVersionCode(GCMRegisterManager.context);

			String deviceUuid = SharedPreferencesManager.getPreferences(GCMRegisterManager.context).getString("PREFS_GCM_UUID", null);
			SharedPreferences.Editor editor = SharedPreferencesManager.getEditor(GCMRegisterManager.context);
			editor.putString("PREFS_GCM_ID", GCMRegisterManager.registrationId);
			// The version is saved beside the id so the next init can drop an id registered by a
			// different build.
			editor.putInt("appVersion", appVersion);
			// The ANDROID_ID is stored only the first time, so later registrations keep sending
			// the same device uuid.
			if (deviceUuid == null) {
				editor.putString("PREFS_GCM_UUID", Settings.Secure.getString(GCMRegisterManager.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			}
			// commit() writes synchronously, so the reads just below already see the new id and
			// uuid.
			editor.commit();

			// send the new registration id to the backend
			try {
				RequestService requestService = GCMRegisterManager.requestService;
				RegistrationResponseListener responseListener = new RegistrationResponseListener();
				RegistrationErrorListener errorListener = new RegistrationErrorListener();
				GCMRegistrationRequest request = new GCMRegistrationRequest();
				SharedPreferences preferences = SharedPreferencesManager.getPreferences(requestService.context);
				String savedRegistrationId = preferences.getString("PREFS_GCM_ID", "");
				String savedDeviceUuid = preferences.getString("PREFS_GCM_UUID", "");
				request.deviceToken = savedRegistrationId;
				request.deviceUuid = savedDeviceUuid;
				request.companyId = Constants.companyId;
				request.deviceName = Constants.getDeviceName();
				request.deviceVersion = Constants.getSdkVersion();
				request.devicePlatform = Constants.platform();
				String body = RequestService.gson.toJson(request);
				RequestTos tos = new RequestTos<>();
				tos.url = Constants.REGISTER_DEVICE_URL;
				tos.method = Request.Method.POST;
				tos.body = body;
				tos.listener = responseListener;
				tos.errorListener = errorListener;
				tos.responseClass = GCMRegistrationResponse.class;
				GsonRequest gsonRequest = new GsonRequest<>(tos, new RequestResponseListener(requestService));
				RequestService.addCommonHeaders(GsonRequest.headers, requestService.context);
				requestService.enqueueRequest(gsonRequest);
			} catch (NoInternetException e) {
				e.printStackTrace();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return registerDevice();
	}
}
