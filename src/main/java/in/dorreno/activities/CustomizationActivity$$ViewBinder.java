/*
 * Fills and clears CustomizationActivity's toolbar field for ButterKnife: bind looks up the
 * required toolbar view by id and casts it into the field, and unbind sets it back to null.
 */
package in.dorreno.activities;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class CustomizationActivity$$ViewBinder<T extends CustomizationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
