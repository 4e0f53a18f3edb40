/*
 * Binds the toolbar of a single-product screen to the target activity's toolbar field by id, and
 * clears the field on unbind.
 */
package in.dorreno.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class SingleProductActivity$$ViewBinder<T extends SingleProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout has no such id, the lookup fails with an error that names the field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
