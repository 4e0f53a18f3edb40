/*
 * Binds the category title text view of a group row to GroupViewHolder. The view is required, so a
 * layout without it makes bind fail, and unbind clears the field.
 */
package in.dorreno.customization;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

public class ProductCustomizationAdapter$GroupViewHolder$$ViewBinder<T extends ProductCustomizationAdapter.GroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error raised when the view is missing or has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.tv_product_customization_category, "field 'tvProductCustomizatonCategory'");
    target.tvProductCustomizatonCategory = finder.castView(view, R.id.tv_product_customization_category, "field 'tvProductCustomizatonCategory'");
  }

  @Override public void unbind(T target) {
    target.tvProductCustomizatonCategory = null;
  }
}
