/*
 * Binds a customization row's views to the fields of ChildViewHolder and clears them again on
 * unbind. Every view except the radio box is looked up as optional, so a layout without it leaves
 * that field null, while a missing radio box makes bind fail.
 */
package in.dorreno.customization;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

public class ProductCustomizationAdapter$ChildViewHolder$$ViewBinder<T extends ProductCustomizationAdapter.ChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView checks the found view against the field's type and uses the quoted field name in
    // its error message.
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

  /**
   * Drops the view references so the holder no longer keeps the row's views reachable.
   */
  @Override public void unbind(T target) {
    target.productCustomizationChild = null;
    target.tvProdCustName = null;
    target.tvProdCustPrice = null;
    target.viewCustomizationRadioBox = null;
    target.viewCustomizationCheckBox = null;
  }
}
