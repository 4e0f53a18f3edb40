/*
 * Connects six views of the confirm-order layout to the fragment's fields and routes two of them
 * to click handlers. Each lookup is required, so a missing id fails during bind rather than later,
 * and each cast checks the view type against the field. unbind clears the same six fields so the
 * fragment no longer holds the views.
 */
package in.dorreno.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

import to.done.lib.ui.FontEditText;
import to.done.lib.ui.FontTextView;

public class ConfirmOrderFragment$$ViewBinder<T extends ConfirmOrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_order_details, "field 'lvOrderDetails'");
    target.lvOrderDetails = finder.castView(view, R.id.lv_order_details, "field 'lvOrderDetails'");
    view = finder.findRequiredView(source, R.id.tv_confirm_order_total_value, "field 'tvConfirmOrderTotalValue'");
    target.tvConfirmOrderTotalValue = finder.castView(view, R.id.tv_confirm_order_total_value, "field 'tvConfirmOrderTotalValue'");
    view = finder.findRequiredView(source, R.id.tv_round_off, "field 'tvRoundOff'");
    target.tvRoundOff = finder.castView(view, R.id.tv_round_off, "field 'tvRoundOff'");
    view = finder.findRequiredView(source, R.id.edt_coupon_code, "field 'edtCouponCode'");
    target.edtCouponCode = finder.castView(view, R.id.edt_coupon_code, "field 'edtCouponCode'");
    view = finder.findRequiredView(source, R.id.tv_place_order, "field 'tvPlaceOrder' and method 'placeOrder'");
    target.tvPlaceOrder = finder.castView(view, R.id.tv_place_order, "field 'tvPlaceOrder'");
    // ButterKnife's debouncing listener drops clicks that arrive before the current click has been
    // posted through, so a quick double tap reaches placeOrder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.placeOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_redeem_coupon, "field 'redeemCoupon' and method 'redeemCoupon'");
    target.redeemCoupon = finder.castView(view, R.id.tv_redeem_coupon, "field 'redeemCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed on. redeemCoupon hides the soft keyboard only when this view
        // is non-null.
        target.redeemCoupon(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields set in bind. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.lvOrderDetails = null;
    target.tvConfirmOrderTotalValue = null;
    target.tvRoundOff = null;
    target.edtCouponCode = null;
    target.tvPlaceOrder = null;
    target.redeemCoupon = null;
  }
}
