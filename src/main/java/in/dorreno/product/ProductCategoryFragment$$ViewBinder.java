/*
 * Connects ProductCategoryFragment to its layout when ButterKnife.bind runs in onCreateView: bind
 * looks up the required lv_category list and stores it in lvCategory, and unbind clears that field
 * again.
 */
package in.dorreno.product;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.dorreno.R;

public class ProductCategoryFragment$$ViewBinder<T extends ProductCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_category, "field 'lvCategory'");
    target.lvCategory = finder.castView(view, R.id.lv_category, "field 'lvCategory'");
  }

  @Override public void unbind(final T target) {
    target.lvCategory = null;
  }
}
