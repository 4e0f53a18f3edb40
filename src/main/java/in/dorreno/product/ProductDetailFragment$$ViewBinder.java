/*
 * Connects ProductDetailFragment to the product detail dialog layout when ButterKnife.bind runs in
 * its onCreateView: bind looks up the name and description text views, the product image and the
 * close text view, each of which must exist, and casts each into the matching field.
 */
package in.dorreno.product;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

public class ProductDetailFragment$$ViewBinder<T extends ProductDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'tvProductName'");
    target.tvProductName = finder.castView(view, R.id.tv_product_name, "field 'tvProductName'");
    view = finder.findRequiredView(source, R.id.tv_product_desc, "field 'tvProductDesc'");
    target.tvProductDesc = finder.castView(view, R.id.tv_product_desc, "field 'tvProductDesc'");
    view = finder.findRequiredView(source, R.id.img_product, "field 'imgProduct'");
    target.imgProduct = finder.castView(view, R.id.img_product, "field 'imgProduct'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose'");
    target.tvClose = finder.castView(view, R.id.tv_close, "field 'tvClose'");
  }

  /**
   * Clears all four view fields so the fragment drops its references to the views it bound.
   */
  @Override public void unbind(final T target) {
    target.tvProductName = null;
    target.tvProductDesc = null;
    target.imgProduct = null;
    target.tvClose = null;
  }
}
