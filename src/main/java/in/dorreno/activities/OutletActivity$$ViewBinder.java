/*
 * Attaches OutletActivity's drawer layout, toolbar and navigation view to the target's fields. It
 * finds each view in the given source by its resource id and casts it to the field's type. A view
 * that cannot be found makes binding fail, and the message names the field. Unbinding sets all
 * three fields back to null.
 */
package in.dorreno.activities;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

// Generated code from Butter Knife. Do not modify!
public class OutletActivity$$ViewBinder<T extends OutletActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
  }

  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.toolbar = null;
    target.navigationView = null;
  }
}
