/*
 * Fills and clears CrashActivity's three view fields for ButterKnife: bind looks up the required
 * toolbar, restart and text views by id and casts each into its field, and unbind sets all three
 * back to null.
 */
package in.dorreno.activities;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class CrashActivity$$ViewBinder<T extends CrashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_restart, "field 'tvRestart'");
    target.tvRestart = finder.castView(view, R.id.tv_restart, "field 'tvRestart'");
    view = finder.findRequiredView(source, R.id.tv_txt, "field 'tvTxt'");
    target.tvTxt = finder.castView(view, R.id.tv_txt, "field 'tvTxt'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tvRestart = null;
    target.tvTxt = null;
  }
}
