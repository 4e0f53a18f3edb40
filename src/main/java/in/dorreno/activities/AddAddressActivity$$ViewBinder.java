/*
 * Generated binder: it looks up the required R.id.toolbar view, casts it into the target's toolbar
 * field, and sets that field back to null on unbind.
 */
package in.dorreno.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class AddAddressActivity$$ViewBinder<T extends in.dorreno.activities.AddAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
  }
}
