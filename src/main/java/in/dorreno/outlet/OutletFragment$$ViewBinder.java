/*
 * Wires the OutletFragment's annotated view fields to the views in its inflated layout, and clears
 * them again. bind looks up each required view by its id, casts it to the field's type, and stores
 * it on the target. The string passed with each lookup names the field in any error raised for a
 * missing or mistyped view.
 */
package in.dorreno.outlet;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class OutletFragment$$ViewBinder<T extends in.dorreno.outlet.OutletFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.outlet_list, "field 'lvOutlet'");
    target.lvOutlet = finder.castView(view, R.id.outlet_list, "field 'lvOutlet'");
    view = finder.findRequiredView(source, R.id.outlet_grid, "field 'gvOutlet'");
    target.gvOutlet = finder.castView(view, R.id.outlet_grid, "field 'gvOutlet'");
    view = finder.findRequiredView(source, R.id.llListContainer, "field 'llListContainer'");
    target.llListContainer = finder.castView(view, R.id.llListContainer, "field 'llListContainer'");
    view = finder.findRequiredView(source, R.id.llMaps, "field 'llMaps'");
    target.llMaps = finder.castView(view, R.id.llMaps, "field 'llMaps'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tablayout, "field 'tabLayout'");
  }

  /**
   * Nulls each bound field so the fragment stops referring to views that are no longer on screen;
   * each field needs bind to run again before it can be used.
   */
  @Override public void unbind(T target) {
    target.lvOutlet = null;
    target.gvOutlet = null;
    target.llListContainer = null;
    target.llMaps = null;
    target.tabLayout = null;
  }
}
