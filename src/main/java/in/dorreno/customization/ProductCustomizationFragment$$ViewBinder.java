/*
 * Connects the customization screen's views to ProductCustomizationFragment. It stores the
 * expandable list, the comment field and the quantity text in the fragment's fields. It routes
 * taps on the add, cancel, minus and plus views to the matching fragment methods. All seven views
 * are looked up as required, so bind fails if the layout lacks any of them. unbind clears only the
 * three fields and leaves the click listeners on the views.
 */
package in.dorreno.customization;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

public class ProductCustomizationFragment$$ViewBinder<T extends ProductCustomizationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ex_lst_product_customization, "field 'exLstProductCustomization'");
    target.exLstProductCustomization = finder.castView(view, R.id.ex_lst_product_customization, "field 'exLstProductCustomization'");
    view = finder.findRequiredView(source, R.id.edt_product_comments, "field 'edtProductComments'");
    target.edtProductComments = finder.castView(view, R.id.edt_product_comments, "field 'edtProductComments'");
    view = finder.findRequiredView(source, R.id.tv_product_qty, "field 'txtQuantityVal'");
    target.txtQuantityVal = finder.castView(view, R.id.tv_product_qty, "field 'txtQuantityVal'");
    view = finder.findRequiredView(source, R.id.tv_add, "method 'addBtn'");
    // DebouncingOnClickListener ignores a repeat click that arrives before the main thread runs
    // the re-enable it posts after the first one. This keeps a fast double tap from calling addBtn
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.addBtn(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.cancelBtn(clickedView);
      }
    });
    // The quantity methods take no view, so the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.img_cart_minus, "method 'decreaseQuantity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.decreaseQuantity();
      }
    });
    view = finder.findRequiredView(source, R.id.img_cart_plus, "method 'increaseQuantity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.increaseQuantity();
      }
    });
  }

  @Override public void unbind(T target) {
    target.exLstProductCustomization = null;
    target.edtProductComments = null;
    target.txtQuantityVal = null;
  }
}
