/*
 * Fills the fragment's four view fields by id from the given source, casting each view to its
 * field's type, and unbind sets the same four fields back to null.
 */
package in.dorreno.history;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontEditText;

public class OrderHistoryFragment$$ViewBinder<T extends OrderHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent from the layout, and
    // the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.lv_order_history, "field 'lvOrderHistory'");
    target.lvOrderHistory = finder.castView(view, R.id.lv_order_history, "field 'lvOrderHistory'");
    view = finder.findRequiredView(source, R.id.rel_no_orders, "field 'relNoOrders'");
    target.relNoOrders = finder.castView(view, R.id.rel_no_orders, "field 'relNoOrders'");
    view = finder.findRequiredView(source, R.id.edt_phone_no, "field 'edtPhoneNo'");
    target.edtPhoneNo = finder.castView(view, R.id.edt_phone_no, "field 'edtPhoneNo'");
    view = finder.findRequiredView(source, R.id.float_edt_phone_no, "field 'floatEdtPhoneNo'");
    target.floatEdtPhoneNo = finder.castView(view, R.id.float_edt_phone_no, "field 'floatEdtPhoneNo'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the fragment's hold on the views, so any later use of them finds
    // null.
    target.lvOrderHistory = null;
    target.relNoOrders = null;
    target.edtPhoneNo = null;
    target.floatEdtPhoneNo = null;
  }
}
