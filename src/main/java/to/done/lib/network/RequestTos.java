/*
 * Groups the inputs for one Volley request: method, URL, body, expected response class, and the
 * success and error listeners.
 */
package to.done.lib.network;

import com.android.volley.Response;

public class RequestTos <T> {
    public int method;
    public String url;
    public Class<T> responseClass;
    public String body;
    public Response.Listener<T> listener;
    public Response.ErrorListener errorListener;
}
