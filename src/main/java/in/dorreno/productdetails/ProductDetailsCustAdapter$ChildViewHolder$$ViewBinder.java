/*
 * Fills a ChildViewHolder's fields from a child row's views. Only the radio button is looked up as
 * required, so binding fails when it is absent. The name, price, check box and row container are
 * optional and may stay null. unbind sets all five fields back to null.
 */
package in.dorreno.productdetails;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class ProductDetailsCustAdapter$ChildViewHolder$$ViewBinder<T extends ProductDetailsCustAdapter.ChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A null description makes the lookup optional: findOptionalView returns null instead of
    // failing when the id is absent from the row layout.
    view = finder.findOptionalView(source, R.id.product_customization_child, null);
    target.productCustomizationChild = finder.castView(view, R.id.product_customization_child, "field 'productCustomizationChild'");
    view = finder.findOptionalView(source, R.id.tv_product_customization_name, null);
    target.tvProdCustName = finder.castView(view, R.id.tv_product_customization_name, "field 'tvProdCustName'");
    view = finder.findOptionalView(source, R.id.tv_product_customization_price, null);
    target.tvProdCustPrice = finder.castView(view, R.id.tv_product_customization_price, "field 'tvProdCustPrice'");
    view = finder.findRequiredView(source, R.id.img_customization_radio_box, "field 'viewCustomizationRadioBox'");
    target.viewCustomizationRadioBox = finder.castView(view, R.id.img_customization_radio_box, "field 'viewCustomizationRadioBox'");
    view = finder.findOptionalView(source, R.id.img_customization_check_box, null);
    target.viewCustomizationCheckBox = finder.castView(view, R.id.img_customization_check_box, "field 'viewCustomizationCheckBox'");
  }

  @Override public void unbind(T target) {
    target.productCustomizationChild = null;
    target.tvProdCustName = null;
    target.tvProdCustPrice = null;
    target.viewCustomizationRadioBox = null;
    target.viewCustomizationCheckBox = null;
  }
}
