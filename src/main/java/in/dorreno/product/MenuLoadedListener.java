/*
 * Success callback for the outlet menu request started in ProductCategoryFragment.onResume. It
 * first closes the progress dialog that onResume opened, then treats response code 600 as a failed
 * load and only shows a message; any other code leads to loadCategories, which builds the list
 * from the database, followed by a request for the outlet's areas and subareas.
 */
package in.dorreno.product;

import com.android.volley.Response;

import to.done.lib.exception.NoInternetException;
import to.done.lib.network.wrapper.OutletMenuWrapper;
import to.done.lib.utils.Toolbox;

class MenuLoadedListener implements Response.Listener<OutletMenuWrapper> {
    final ProductCategoryFragment fragment;

    MenuLoadedListener(final ProductCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(OutletMenuWrapper menuWrapper) {
        Toolbox.hideProgressDialog(fragment.context);

        if( menuWrapper.responseCode == 600 ) {
            Toolbox.showMessageBar(fragment.context, "There seems to be a problem while loading menu. Please try again.", 3);
        } else {
            fragment.loadCategories();

            try {
                fragment.requestService.requestAreaSubarea(fragment.outletId, new AreaSubareaLoadedListener(fragment), new AreaSubareaErrorListener(fragment));
            } catch (NoInternetException e) {
                e.printStackTrace();
            }
        }
    }

}
