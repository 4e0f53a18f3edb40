/*
 * Connects ProductFilterFragment to its layout when ButterKnife.bind runs in onCreateView: it
 * stores the type, price and sort radio groups and wires the clear and apply text views to
 * clearFilter and applyFilter on the fragment.
 */
package in.dorreno.product;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

public class ProductFilterFragment$$ViewBinder<T extends ProductFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_type_filter, "field 'rgTypeFilter'");
    target.rgTypeFilter = finder.castView(view, R.id.rg_type_filter, "field 'rgTypeFilter'");
    view = finder.findRequiredView(source, R.id.rg_price_filter, "field 'rgPriceFilter'");
    target.rgPriceFilter = finder.castView(view, R.id.rg_price_filter, "field 'rgPriceFilter'");
    view = finder.findRequiredView(source, R.id.rg_price_sort_filter, "field 'rgSortPriceFilter'");
    target.rgSortPriceFilter = finder.castView(view, R.id.rg_price_sort_filter, "field 'rgSortPriceFilter'");
    view = finder.findRequiredView(source, R.id.tv_clear_filter, "method 'clearFilter'");
    // ButterKnife's DebouncingOnClickListener ignores repeat taps that land before it re-enables
    // itself on the main thread, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clearFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_apply_filter, "method 'applyFilter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.applyFilter();
      }
    });
  }

  /**
   * Only the radio-group fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(final T target) {
    target.rgTypeFilter = null;
    target.rgPriceFilter = null;
    target.rgSortPriceFilter = null;
  }
}
