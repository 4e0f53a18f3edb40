/*
 * Fills a GroupViewHolder's category label from a group row and fails if the label id is absent;
 * unbind clears it.
 */
package in.dorreno.productdetails;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class ProductDetailsCustAdapter$GroupViewHolder$$ViewBinder<T extends ProductDetailsCustAdapter.GroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_product_customization_category, "field 'tvProductCustomizatonCategory'");
    target.tvProductCustomizatonCategory = finder.castView(view, R.id.tv_product_customization_category, "field 'tvProductCustomizatonCategory'");
  }

  @Override public void unbind(T target) {
    target.tvProductCustomizatonCategory = null;
  }
}
