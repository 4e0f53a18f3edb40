/*
 * Binds the pager fragment's views after the cart binder has bound the inherited ones. Each view
 * is looked up by id in the source and, except the header, cast to its field's type before it is
 * stored on the target. The refresh view also gets a debouncing click listener that calls the
 * target's refresh method. Unbinding first runs the parent's unbind, then clears the same seven
 * fields, so the views must not be used after unbind.
 */
package in.dorreno.product;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.astuetz.PagerSlidingTabStrip;

import in.dorreno.R;
import in.dorreno.cart.CartFragment$$ViewBinder;

import to.done.lib.ui.FontTextView;

public class ProductPagerFragment$$ViewBinder<T extends ProductPagerFragment> extends CartFragment$$ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView throws when the id is absent from the source, and the
   * description string names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs the cart binder first so the inherited cart views are set before this fragment's own
    // fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = view;
    view = finder.findRequiredView(source, R.id.productsPagerTabStrip, "field 'productsPagerTabStrip'");
    target.productsPagerTabStrip = finder.castView(view, R.id.productsPagerTabStrip, "field 'productsPagerTabStrip'");
    view = finder.findRequiredView(source, R.id.vp_products, "field 'vpProducts'");
    target.vpProducts = finder.castView(view, R.id.vp_products, "field 'vpProducts'");
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'refresh'");
    target.tvRefresh = finder.castView(view, R.id.tv_refresh, "field 'tvRefresh'");
    // The debouncing listener drops a second click that arrives in the same frame, so one tap
    // starts at most one menu request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.header_picture, "field 'categoryHeaderImage'");
    target.categoryHeaderImage = finder.castView(view, R.id.header_picture, "field 'categoryHeaderImage'");
    view = finder.findRequiredView(source, R.id.rel_products, "field 'relProducts'");
    target.relProducts = finder.castView(view, R.id.rel_products, "field 'relProducts'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
  }

  /**
   * Nulls only this class's fields here; the cart binder's fields are cleared by the parent's
   * unbind.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mHeader = null;
    target.productsPagerTabStrip = null;
    target.vpProducts = null;
    target.tvRefresh = null;
    target.categoryHeaderImage = null;
    target.relProducts = null;
    target.bottomBar = null;
  }
}
