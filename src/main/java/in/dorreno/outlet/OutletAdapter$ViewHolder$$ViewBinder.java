/*
 * Fills the seven view fields of an OutletAdapter.ViewHolder from a source view by resource id,
 * and clears them again. bind finds each view with findRequiredView and casts it to the field's
 * type with castView. unbind sets the same seven fields to null, so the two methods must stay in
 * step whenever a field is added or removed.
 */
package in.dorreno.outlet;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class OutletAdapter$ViewHolder$$ViewBinder<T extends OutletAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each quoted field text goes to Butter Knife with its id and is used to name the field in the
     * error raised when the required view is absent or the cast fails.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is needed only until it is cast
        // into its field.
        View view;
        view = finder.findRequiredView(source, R.id.tv_outlet_name, "field 'outletName'");
        target.outletName = finder.castView(view, R.id.tv_outlet_name, "field 'outletName'");
        view = finder.findRequiredView(source, R.id.tv_outlet_subtext, "field 'outletSubtext'");
        target.outletSubtext = finder.castView(view, R.id.tv_outlet_subtext, "field 'outletSubtext'");
        view = finder.findRequiredView(source, R.id.tv_timing, "field 'outletTiming'");
        target.outletTiming = finder.castView(view, R.id.tv_timing, "field 'outletTiming'");
        view = finder.findRequiredView(source, R.id.tv_minimum_amt, "field 'outletMinimumAmt'");
        target.outletMinimumAmt = finder.castView(view, R.id.tv_minimum_amt, "field 'outletMinimumAmt'");
        view = finder.findRequiredView(source, R.id.tv_distance, "field 'outletDistance'");
        target.outletDistance = finder.castView(view, R.id.tv_distance, "field 'outletDistance'");
        view = finder.findRequiredView(source, R.id.tv_open_close, "field 'tvOpenClose'");
        target.tvOpenClose = finder.castView(view, R.id.tv_open_close, "field 'tvOpenClose'");
        view = finder.findRequiredView(source, R.id.tv_deliver_type, "field 'tvDeliverType'");
        target.tvDeliverType = finder.castView(view, R.id.tv_deliver_type, "field 'tvDeliverType'");
    }

    /**
     * Nulling the fields drops the holder's references to the views, so the views are not kept
     * alive through the holder.
     */
    @Override public void unbind(T target) {
        target.outletName = null;
        target.outletSubtext = null;
        target.outletTiming = null;
        target.outletMinimumAmt = null;
        target.outletDistance = null;
        target.tvOpenClose = null;
        target.tvDeliverType = null;
    }
}
