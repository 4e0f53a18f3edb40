/*
 * Wires the views of the address fragment's layout into that fragment's fields and hooks up two
 * click handlers, then releases those fields again. bind looks up each view by id in the source
 * through the finder and casts it to the field's declared type. The description string is what the
 * finder reports if a required view is absent. unbind nulls the same fields, so bind must run
 * after the layout is inflated and before any bound field is read.
 */
package in.dorreno.personaldetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

public class AddressFragment$$ViewBinder<T extends in.dorreno.personaldetails.AddressFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are looked up one after another in a fixed order. A missing required id is reported by
   * the finder using the given description, so that id names the field or method that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_deliver_container, "field 'relDeliverContainer'");
    target.relDeliverContainer = finder.castView(view, R.id.ll_deliver_container, "field 'relDeliverContainer'");
    view = finder.findRequiredView(source, R.id.ll_takeaway_container, "field 'relTakeAwayContainer'");
    target.relTakeAwayContainer = finder.castView(view, R.id.ll_takeaway_container, "field 'relTakeAwayContainer'");
    view = finder.findRequiredView(source, R.id.lv_address, "field 'lvAddress'");
    target.lvAddress = finder.castView(view, R.id.lv_address, "field 'lvAddress'");
    // The confirm view both fills a field and gets a click listener. The description names both so
    // that a failure points at either use.
    view = finder.findRequiredView(source, R.id.tv_confirm_address, "field 'tvConfirmAddress' and method 'onProceed'");
    target.tvConfirmAddress = finder.castView(view, R.id.tv_confirm_address, "field 'tvConfirmAddress'");
    // The debouncing listener forwards a tap to onProceed and drops repeated taps that arrive
    // before it re-enables itself. This keeps a double tap from sending the check-order request
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onProceed();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_outlet_address, "field 'tvOutletAddress'");
    target.tvOutletAddress = finder.castView(view, R.id.tv_outlet_address, "field 'tvOutletAddress'");
    view = finder.findRequiredView(source, R.id.tv_order_msg, "field 'tvOrderMsg'");
    target.tvOrderMsg = finder.castView(view, R.id.tv_order_msg, "field 'tvOrderMsg'");
    view = finder.findRequiredView(source, R.id.tv_order_time, "field 'tvOrderTime'");
    target.tvOrderTime = finder.castView(view, R.id.tv_order_time, "field 'tvOrderTime'");
    view = finder.findRequiredView(source, R.id.rg_deliver_details, "field 'rgDeliverDetails'");
    target.rgDeliverDetails = finder.castView(view, R.id.rg_deliver_details, "field 'rgDeliverDetails'");
    view = finder.findRequiredView(source, R.id.rbtn_order_now, "field 'rbtnDeliverNow'");
    target.rbtnDeliverNow = finder.castView(view, R.id.rbtn_order_now, "field 'rbtnDeliverNow'");
    view = finder.findRequiredView(source, R.id.rbtn_order_later, "field 'rbtnDeliverLater'");
    target.rbtnDeliverLater = finder.castView(view, R.id.rbtn_order_later, "field 'rbtnDeliverLater'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tablayout, "field 'tabLayout'");
    // relNoAddress and relAddressView are plain View fields, so the found view is assigned without
    // a cast.
    view = finder.findRequiredView(source, R.id.rel_no_address, "field 'relNoAddress'");
    target.relNoAddress = view;
    view = finder.findRequiredView(source, R.id.rel_address_view, "field 'relAddressView'");
    target.relAddressView = view;
    // The add-address view is looked up only to attach its click handler and is never stored in a
    // field. That is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'addAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addAddress();
        }
      });
  }

  /**
   * unbind clears exactly the fields that bind set. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.relDeliverContainer = null;
    target.relTakeAwayContainer = null;
    target.lvAddress = null;
    target.tvConfirmAddress = null;
    target.tvOutletAddress = null;
    target.tvOrderMsg = null;
    target.tvOrderTime = null;
    target.rgDeliverDetails = null;
    target.rbtnDeliverNow = null;
    target.rbtnDeliverLater = null;
    target.tabLayout = null;
    target.relNoAddress = null;
    target.relAddressView = null;
  }
}
