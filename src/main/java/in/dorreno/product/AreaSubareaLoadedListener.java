/*
 * Success callback passed, with AreaSubareaErrorListener, to requestAreaSubarea after the outlet
 * menu has loaded; it holds the category fragment it was created for.
 */
package in.dorreno.product;

import com.android.volley.Response;

class AreaSubareaLoadedListener implements Response.Listener {
    final ProductCategoryFragment fragment;

    AreaSubareaLoadedListener(final ProductCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response) {
    }

}
