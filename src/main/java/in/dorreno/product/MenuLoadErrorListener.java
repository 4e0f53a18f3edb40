/*
 * Error callback for the outlet menu request started in ProductCategoryFragment.onResume: it turns
 * the Volley error into text with GsonRequest, closes the progress dialog opened before the
 * request and shows that text in a message bar.
 */
package in.dorreno.product;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import to.done.lib.network.utils.GsonRequest;
import to.done.lib.utils.Toolbox;

class MenuLoadErrorListener implements Response.ErrorListener {
    final ProductCategoryFragment fragment;

    MenuLoadErrorListener(final ProductCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        String errorMessage = GsonRequest.getErrorMessage(volleyError) ;

        Toolbox.hideProgressDialog(fragment.context);
        Toolbox.showMessageBar(fragment.getActivity(), errorMessage, 3);
    }

}
