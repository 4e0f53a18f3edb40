/*
 * Error callback for the area and subarea request that MenuLoadedListener sends once a menu has
 * loaded; it keeps the category fragment and passes the Volley error to
 * GsonRequest.getErrorMessage.
 */
package in.dorreno.product;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import to.done.lib.network.utils.GsonRequest;

class AreaSubareaErrorListener implements Response.ErrorListener {
    final ProductCategoryFragment fragment;

    AreaSubareaErrorListener(final ProductCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        GsonRequest.getErrorMessage(volleyError);
    }

}
