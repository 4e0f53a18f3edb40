/*
 * Binds the four views that the pager fragment declares to their layout ids, and clears them again
 * on unbind. Each bind step first looks the id up with findRequiredView. It then casts the view
 * with castView, and the field name it passes is used in ButterKnife's error message.
 */
package in.dorreno.product;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.cart.CartFragment$$ViewBinder;

import to.done.lib.ui.FontTextView;
import to.done.lib.ui.pageindicator.CirclePageIndicator;

public class SingleProductPagerFragment$$ViewBinder<T extends SingleProductPagerFragment> extends CartFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The cart binder runs first, so the views inherited from CartFragment are set before this
    // class's own views.
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = (View) finder.findRequiredView(source, R.id.indicator, "field 'circlePageIndicator'");
    target.circlePageIndicator = (CirclePageIndicator) finder.castView(view, R.id.indicator, "field 'circlePageIndicator'");
    view = (View) finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = (RelativeLayout) finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
    view = (View) finder.findRequiredView(source, R.id.tv_no_products, "field 'tvNoProducts'");
    target.tvNoProducts = (FontTextView) finder.castView(view, R.id.tv_no_products, "field 'tvNoProducts'");
  }

  @Override public void unbind(T target) {
    // Clears the inherited cart views through the parent binder, then nulls the four pager views.
    super.unbind(target);

    target.viewPager = null;
    target.circlePageIndicator = null;
    target.bottomBar = null;
    target.tvNoProducts = null;
  }
}
