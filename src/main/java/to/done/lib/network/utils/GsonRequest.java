/*
 * Volley request that sends an optional JSON string body and uses Gson to parse the reply into the
 * class named by the request description. On Volley's network thread, parseNetworkResponse decodes
 * the bytes with the header charset and maps them to an object. It hands that object to the sync
 * listener and wraps it with cache headers. Volley then passes the same object to the response
 * listener through deliverResponse. Any failure in that chain becomes a ParseError that goes to
 * the error listener, and getErrorMessage separately turns a VolleyError into text for the user.
 */
package to.done.lib.network.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import to.done.lib.network.RequestTos;

/**
 * A concrete Request for retrieving an arbitrary JSON object
 * as a Java Object
 *
 * @param <T> the generic type
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * The Constant TAG.
     */
    private static final String TAG = GsonRequest.class.getSimpleName();

    /**
     * The Constant CONTENT_TYPE.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    /**
     * Static and public, so one map is shared by every instance and by any caller; getParams
     * returns this same map for all requests.
     */
    public static Map<String, String> headers = new HashMap<String, String>();
    /**
     * The gson.
     */
    private Gson gson = new Gson();

    /**
     * The clazz.
     */
    private Class<T> clazz;

    /**
     * The listener.
     */
    private final Response.Listener<T> listener;

    /**
     * Raw type; it receives the parsed object before the response listener does.
     */
    private DBSyncListner dbSyncListener;

    /**
     * The body.
     */
    private final String body;

    /**
     * Builds a request from the given request description; the parsed
     * object is handed to the sync listener.
     *
     * @param request the request
     * @param dBSyncListener the sync listener
     */
    public GsonRequest(RequestTos request,DBSyncListner dBSyncListener) {

        // Method, URL and error listener go to Volley; parse failures reach that same error
        // listener.
        super(request.method, request.url, request.errorListener);
        clazz = request.responseClass;
        listener = request.listener;
        body = request.body;
        this.dbSyncListener = dBSyncListener;

        // 12000 ms initial socket timeout, with Volley's default retry count and backoff
        // multiplier.
        setRetryPolicy(new DefaultRetryPolicy(12 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Gets the error message.
     *
     * @param error the error
     * @return the error message
     */
    public static String getErrorMessage(VolleyError error) {

        // Fallback for any error type that none of the branches below match.
        String errorMsg = "Something went wrong which we are unable to " +
                "trace. Please contact the owner of the app";

        // NoConnectionError is a subclass of NetworkError, so it is excluded here and reaches its
        // own branch further down.
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            errorMsg = "It seems you have slow internet connection. Please try again later.";
        } else if (error instanceof ServerError) {
            errorMsg = "Something seems to be wrong on our side. Please try again.";
        } else if (error instanceof AuthFailureError) {
            errorMsg = "Authentication required for using this service";
        } else if (error instanceof ParseError) {
            errorMsg = "Sorry!! we are unable to complete your request";
        } else if (error instanceof NoConnectionError) {
            errorMsg = "It seems you have turned off your internet";
        } else if (error instanceof TimeoutError) {
            errorMsg = "Its taking longer then expected to connect.";
        }
        error.printStackTrace();
        return errorMsg;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#parseNetworkResponse(com.android.volley.NetworkResponse)
     */
    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {

        Response<T> tResponse;
        try {
            // Decodes with the charset named in the response headers.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Gson returns null for an empty body, and that null is still passed to the sync
            // listener and into the success response.
            T object = gson.fromJson(json,clazz);
            // Runs before the success response is built; if it throws, the catch-all below reports
            // the request as a ParseError and the response listener is not called.
            dbSyncListener.onSynced(object);


            // The cache entry comes from the response's HTTP cache headers, so Volley's cache
            // follows the server's rules.
            tResponse = Response.success(
                    object,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            tResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            tResponse = Response.error(new ParseError(e));
        } catch (Exception e) {
            e.printStackTrace();

            tResponse = Response.error(new ParseError(e));
        }

        return tResponse;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getParams()
     */
    @Override
    public final Map<String, String> getParams() {

        // Volley's default getBody would encode these params, but getBody is overridden below, so
        // this map does not form the body here.
        return headers;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#deliverResponse(java.lang.Object)
     */
    @Override
    protected final void deliverResponse(T response) {

        // Runs after parsing, on Volley's delivery thread, which is the main thread for a default
        // queue.
        listener.onResponse(response);
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getBodyContentType()
     */
    @Override
    public final String getBodyContentType() {

        return CONTENT_TYPE;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getBody()
     */
    @Override
    public final byte[] getBody() {

        // Stays null when no body was given; UTF-8 matches the charset declared by
        // getBodyContentType.
        byte[] byteBody = null;
        try {
            if (body != null) {
                byteBody = body.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // Only logs; the method then returns null, as if there were no body.
            VolleyLog
                    .e("Unsupported Encoding while trying to get the bytes of %s using %s",
                            body, "utf-8");
        }
        return byteBody;
    }
}
