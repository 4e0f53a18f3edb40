/*
 * Connects the fragment's order list and no-orders panel to its two fields. bind throws when
 * either view is missing or of the wrong type, and unbind nulls both fields.
 */
package in.dorreno.trackorder;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class TrackOrderFragment$$ViewBinder<T extends TrackOrderFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // lvOrders is bound before relNoOrders, so a missing list view leaves both fields unset.
        view = finder.findRequiredView(source, R.id.lv_orders, "field 'lvOrders'");
        target.lvOrders = finder.castView(view, R.id.lv_orders, "field 'lvOrders'");
        view = finder.findRequiredView(source, R.id.rel_no_orders, "field 'relNoOrders'");
        target.relNoOrders = finder.castView(view, R.id.rel_no_orders, "field 'relNoOrders'");
    }

    @Override public void unbind(T target) {
        target.lvOrders = null;
        target.relNoOrders = null;
    }
}
