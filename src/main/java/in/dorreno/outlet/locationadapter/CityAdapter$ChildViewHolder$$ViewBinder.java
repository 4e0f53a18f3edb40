/*
 * ButterKnife calls bind when CityAdapter's row holder is built, looking up the addressText view
 * as a required view and casting it into txt_name; unbind sets that field back to null.
 */
package in.dorreno.outlet.locationadapter;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class CityAdapter$ChildViewHolder$$ViewBinder<T extends CityAdapter.ChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addressText, "field 'txt_name'");
    target.txt_name = finder.castView(view, R.id.addressText, "field 'txt_name'");
  }

  @Override public void unbind(T target) {
    target.txt_name = null;
  }
}
