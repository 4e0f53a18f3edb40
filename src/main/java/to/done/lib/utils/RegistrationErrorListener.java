/*
 * Receives Volley errors for the device registration request that RegisterTask sends.
 */
package to.done.lib.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RegistrationErrorListener implements Response.ErrorListener {
	@Override
	public final void onErrorResponse(VolleyError error) {
	}
}
