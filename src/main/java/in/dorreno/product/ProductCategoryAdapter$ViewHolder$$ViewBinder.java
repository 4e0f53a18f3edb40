/*
 * Fills categoryImage and categoryName of a ProductCategoryAdapter.ViewHolder from the row by
 * resource id, casting each to its field's type, and unbind sets both back to null. Both views are
 * required, so product_category_item must contain both ids.
 */
package in.dorreno.product;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class ProductCategoryAdapter$ViewHolder$$ViewBinder<T extends ProductCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_image, "field 'categoryImage'");
    target.categoryImage = finder.castView(view, R.id.category_image, "field 'categoryImage'");
    view = finder.findRequiredView(source, R.id.category_name, "field 'categoryName'");
    target.categoryName = finder.castView(view, R.id.category_name, "field 'categoryName'");
  }

  @Override public void unbind(T target) {
    target.categoryImage = null;
    target.categoryName = null;
  }
}
