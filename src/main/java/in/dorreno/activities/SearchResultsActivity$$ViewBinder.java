/*
 * Binds the toolbar, the product list and the no-products text of a search results screen to the
 * matching fields of the target activity. Unbind clears those fields again.
 */
package in.dorreno.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

public class SearchResultsActivity$$ViewBinder<T extends SearchResultsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and cast to its field's type. A missing id fails with
   * an error that names the field given in the quoted string.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lv_products, "field 'lvProducts'");
    target.lvProducts = finder.castView(view, R.id.lv_products, "field 'lvProducts'");
    view = finder.findRequiredView(source, R.id.tv_no_products, "field 'tvNoProducts'");
    target.tvNoProducts = finder.castView(view, R.id.tv_no_products, "field 'tvNoProducts'");
  }

  /**
   * Sets the fields back to null so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.lvProducts = null;
    target.tvNoProducts = null;
  }
}
