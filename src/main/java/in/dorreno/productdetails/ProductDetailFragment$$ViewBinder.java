/*
 * Binds ProductDetailFragment to its inflated layout. bind looks up the expandable list and stores
 * it in the fragment, then wires the add and cancel views so that taps call addBtn and cancelBtn.
 * findRequiredView fails if any of the three ids is missing from the layout. unbind clears only
 * the list field.
 */
package in.dorreno.productdetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

public class ProductDetailFragment$$ViewBinder<T extends ProductDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ex_lst_product_customization, "field 'exLstProductCustomization'");
    target.exLstProductCustomization = finder.castView(view, R.id.ex_lst_product_customization, "field 'exLstProductCustomization'");
    view = finder.findRequiredView(source, R.id.tv_add, "method 'addBtn'");
    // ButterKnife's debouncing listener drops a tap that arrives before the previous one has been
    // handled, so a quick double tap does not reach addBtn twice.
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
  }

  @Override public void unbind(T target) {
    target.exLstProductCustomization = null;
  }
}
