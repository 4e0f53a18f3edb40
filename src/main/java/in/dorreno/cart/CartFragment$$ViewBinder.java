/*
 * Looks up each widget of the cart screen by its resource id in the given source and stores it in
 * the matching public field of a CartFragment, then clears those same fields on unbind. bind must
 * run before the fragment reads any of these fields, and unbind once its view is torn down. Every
 * lookup is required, so a layout lacking one of these ids makes the lookup fail with an error
 * quoting the field description passed alongside. The type parameter lets one binder serve any
 * concrete subclass of the abstract fragment.
 */
package in.dorreno.cart;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import in.dorreno.R;

import to.done.lib.ui.FontEditText;
import to.done.lib.ui.FontTextView;

public class CartFragment$$ViewBinder<T extends CartFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for each lookup. castView takes its target type from the field being
   * assigned, so a layout widget whose class differs from the declared field type fails here as a
   * cast error rather than later in the fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rel_cart, "field 'relCartQtyView'");
    target.relCartQtyView = finder.castView(view, R.id.rel_cart, "field 'relCartQtyView'");
    view = finder.findRequiredView(source, R.id.tv_bottom_bar_total_quantity, "field 'tvBottomBarTotalQuantity'");
    target.tvBottomBarTotalQuantity = finder.castView(view, R.id.tv_bottom_bar_total_quantity, "field 'tvBottomBarTotalQuantity'");
    view = finder.findRequiredView(source, R.id.tv_bottom_bar_total_cost, "field 'tvBottomBarTotalCost'");
    target.tvBottomBarTotalCost = finder.castView(view, R.id.tv_bottom_bar_total_cost, "field 'tvBottomBarTotalCost'");
    view = finder.findRequiredView(source, R.id.tv_your_cart, "field 'tvYourCart'");
    target.tvYourCart = finder.castView(view, R.id.tv_your_cart, "field 'tvYourCart'");
    view = finder.findRequiredView(source, R.id.rel_no_item, "field 'relNoItems'");
    target.relNoItems = finder.castView(view, R.id.rel_no_item, "field 'relNoItems'");
    view = finder.findRequiredView(source, R.id.tv_checkout, "field 'tvCheckout'");
    target.tvCheckout = finder.castView(view, R.id.tv_checkout, "field 'tvCheckout'");
    view = finder.findRequiredView(source, R.id.tv_cart_total, "field 'tvCartTotal'");
    target.tvCartTotal = finder.castView(view, R.id.tv_cart_total, "field 'tvCartTotal'");
    view = finder.findRequiredView(source, R.id.cart_list, "field 'cartListView'");
    target.cartListView = finder.castView(view, R.id.cart_list, "field 'cartListView'");
    view = finder.findRequiredView(source, R.id.sliding_layout, "field 'slidingUpPanelLayout'");
    target.slidingUpPanelLayout = finder.castView(view, R.id.sliding_layout, "field 'slidingUpPanelLayout'");
    view = finder.findRequiredView(source, R.id.tv_order_msg, "field 'tvOrderMsg'");
    target.tvOrderMsg = finder.castView(view, R.id.tv_order_msg, "field 'tvOrderMsg'");
    view = finder.findRequiredView(source, R.id.rel_cart_detail, "field 'cartDetail'");
    target.cartDetail = finder.castView(view, R.id.rel_cart_detail, "field 'cartDetail'");
    view = finder.findRequiredView(source, R.id.tv_order_comments, "field 'edtOrderNote'");
    target.edtOrderNote = finder.castView(view, R.id.tv_order_comments, "field 'edtOrderNote'");
    view = finder.findRequiredView(source, R.id.til_order_note, "field 'tilOrderNote'");
    target.tilOrderNote = finder.castView(view, R.id.til_order_note, "field 'tilOrderNote'");
    view = finder.findRequiredView(source, R.id.quick_checkout, "field 'quickCheckout'");
    target.quickCheckout = finder.castView(view, R.id.quick_checkout, "field 'quickCheckout'");
    // viewOne is declared as a plain View, so the found view is assigned directly with no cast
    // step.
    view = finder.findRequiredView(source, R.id.view_one, "field 'viewOne'");
    target.viewOne = view;
  }

  /**
   * Nulls exactly the fields bound in bind, in the same order, so the fragment keeps no widget
   * references after its view is gone. Adding a bound field means adding it to both methods.
   */
  @Override public void unbind(T target) {
    target.relCartQtyView = null;
    target.tvBottomBarTotalQuantity = null;
    target.tvBottomBarTotalCost = null;
    target.tvYourCart = null;
    target.relNoItems = null;
    target.tvCheckout = null;
    target.tvCartTotal = null;
    target.cartListView = null;
    target.slidingUpPanelLayout = null;
    target.tvOrderMsg = null;
    target.cartDetail = null;
    target.edtOrderNote = null;
    target.tilOrderNote = null;
    target.quickCheckout = null;
    target.viewOne = null;
  }
}
