package in.dorreno.history;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

// Generated code from Butter Knife. Do not modify!
public class OrderHistoryAdapter$ViewHolder$$ViewBinder<T extends OrderHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field needs a view with its id in the bound layout. findRequiredView fails on a missing
   * id, and castView fails on a view of another type; both name the field in the message. A field
   * added to ViewHolder needs a matching pair of lines here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_order_no, "field 'tvOrderNo'");
    target.tvOrderNo = (FontTextView) finder.castView(view, R.id.tv_order_no, "field 'tvOrderNo'");
    view = (View) finder.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus'");
    target.tvOrderStatus = (FontTextView) finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
    view = (View) finder.findRequiredView(source, R.id.tv_outlet_name, "field 'tvOultetName'");
    target.tvOultetName = (FontTextView) finder.castView(view, R.id.tv_outlet_name, "field 'tvOultetName'");
    view = (View) finder.findRequiredView(source, R.id.tv_payment_type, "field 'tvPaymentType'");
    target.tvPaymentType = (FontTextView) finder.castView(view, R.id.tv_payment_type, "field 'tvPaymentType'");
    view = (View) finder.findRequiredView(source, R.id.ll_product_details, "field 'llProductDetails'");
    target.llProductDetails = (LinearLayout) finder.castView(view, R.id.ll_product_details, "field 'llProductDetails'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = (FontTextView) finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = (View) finder.findRequiredView(source, R.id.tv_phone_no, "field 'tvPhoneNo'");
    target.tvPhoneNo = (FontTextView) finder.castView(view, R.id.tv_phone_no, "field 'tvPhoneNo'");
    view = (View) finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = (FontTextView) finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = (View) finder.findRequiredView(source, R.id.tv_total_value, "field 'tvTotal'");
    target.tvTotal = (FontTextView) finder.castView(view, R.id.tv_total_value, "field 'tvTotal'");
    view = (View) finder.findRequiredView(source, R.id.tv_reorder, "field 'tvReorder'");
    target.tvReorder = (FontTextView) finder.castView(view, R.id.tv_reorder, "field 'tvReorder'");
    view = (View) finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = (FontTextView) finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    view = (View) finder.findRequiredView(source, R.id.tv_order_date, "field 'tvOrderDate'");
    target.tvOrderDate = (FontTextView) finder.castView(view, R.id.tv_order_date, "field 'tvOrderDate'");
    view = (View) finder.findRequiredView(source, R.id.ll_order_status, "field 'llOrderStatus'");
    target.llOrderStatus = (LinearLayout) finder.castView(view, R.id.ll_order_status, "field 'llOrderStatus'");
  }

  /**
   * Nulls every bound field so the holder keeps no reference to the row's views after unbinding.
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
