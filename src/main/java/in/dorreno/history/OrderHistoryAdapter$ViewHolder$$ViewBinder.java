/*
 * Looks up each view of an order history row by id and stores it in the matching field of the
 * row's ViewHolder, then clears those same fields on unbind. ButterKnife runs bind when the
 * ViewHolder constructor calls ButterKnife.bind, so the row layout must contain every id listed
 * here.
 */
package in.dorreno.history;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

// Generated code from Butter Knife. Do not modify!
public class OrderHistoryAdapter$ViewHolder$$ViewBinder<T extends OrderHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView and then castView. A missing view, or one of the wrong
   * type, fails the bind with an error that carries the quoted field text. Renaming a layout id or
   * changing a field type must therefore be matched here and in the ViewHolder annotations.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_no, "field 'tvOrderNo'");
    target.tvOrderNo = finder.castView(view, R.id.tv_order_no, "field 'tvOrderNo'");
    view = finder.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus'");
    target.tvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
    // The quoted text keeps the field's spelling tvOultetName, matching the ViewHolder field it
    // assigns.
    view = finder.findRequiredView(source, R.id.tv_outlet_name, "field 'tvOultetName'");
    target.tvOultetName = finder.castView(view, R.id.tv_outlet_name, "field 'tvOultetName'");
    view = finder.findRequiredView(source, R.id.tv_payment_type, "field 'tvPaymentType'");
    target.tvPaymentType = finder.castView(view, R.id.tv_payment_type, "field 'tvPaymentType'");
    view = finder.findRequiredView(source, R.id.ll_product_details, "field 'llProductDetails'");
    target.llProductDetails = finder.castView(view, R.id.ll_product_details, "field 'llProductDetails'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_phone_no, "field 'tvPhoneNo'");
    target.tvPhoneNo = finder.castView(view, R.id.tv_phone_no, "field 'tvPhoneNo'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_total_value, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total_value, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_reorder, "field 'tvReorder'");
    target.tvReorder = finder.castView(view, R.id.tv_reorder, "field 'tvReorder'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.tv_order_date, "field 'tvOrderDate'");
    target.tvOrderDate = finder.castView(view, R.id.tv_order_date, "field 'tvOrderDate'");
    view = finder.findRequiredView(source, R.id.ll_order_status, "field 'llOrderStatus'");
    target.llOrderStatus = finder.castView(view, R.id.ll_order_status, "field 'llOrderStatus'");
  }

  /**
   * Nulls the same thirteen fields that bind set, so the holder no longer keeps the row's views
   * reachable once it is unbound.
   */
  @Override public void unbind(T target) {
    target.tvOrderNo = null;
    target.tvOrderStatus = null;
    target.tvOultetName = null;
    target.tvPaymentType = null;
    target.llProductDetails = null;
    target.tvUserName = null;
    target.tvPhoneNo = null;
    target.tvAddress = null;
    target.tvTotal = null;
    target.tvReorder = null;
    target.tvAdd = null;
    target.tvOrderDate = null;
    target.llOrderStatus = null;
  }
}
