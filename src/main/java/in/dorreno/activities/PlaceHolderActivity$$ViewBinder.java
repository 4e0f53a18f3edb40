/*
 * Finds the toolbar in the given source by its resource id, casts it and stores it in
 * PlaceHolderActivity's toolbar field, failing with the field name if it is absent. Unbinding
 * clears that field again.
 */
package in.dorreno.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

// Generated code from Butter Knife. Do not modify!
public class PlaceHolderActivity$$ViewBinder<T extends PlaceHolderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
