/*
 * Binds the ten views of one cart row into a CartAdapter.ViewHolder. bind finds each view by id as
 * a required view, then casts it to the type of the matching holder field. unbind sets every field
 * back to null. Each lookup carries a field description that ButterKnife puts in its error message
 * when a view is missing or of the wrong type.
 */
package in.dorreno.cart;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

public class CartAdapter$ViewHolder$$ViewBinder<T extends CartAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, so every id bound
    // here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.tv_cart_product_name, "field 'tvProductName'");
    target.tvProductName = finder.castView(view, R.id.tv_cart_product_name, "field 'tvProductName'");
    view = finder.findRequiredView(source, R.id.tv_cart_product_desc, "field 'tvProductDesc'");
    target.tvProductDesc = finder.castView(view, R.id.tv_cart_product_desc, "field 'tvProductDesc'");
    view = finder.findRequiredView(source, R.id.tv_cart_product_total_price, "field 'tvProductTotalPrice'");
    target.tvProductTotalPrice = finder.castView(view, R.id.tv_cart_product_total_price, "field 'tvProductTotalPrice'");
    view = finder.findRequiredView(source, R.id.tv_cart_product_qty, "field 'tvProductQuantity'");
    target.tvProductQuantity = finder.castView(view, R.id.tv_cart_product_qty, "field 'tvProductQuantity'");
    view = finder.findRequiredView(source, R.id.img_cart_plus, "field 'imgPlus'");
    target.imgPlus = finder.castView(view, R.id.img_cart_plus, "field 'imgPlus'");
    view = finder.findRequiredView(source, R.id.img_cart_minus, "field 'imgMinus'");
    target.imgMinus = finder.castView(view, R.id.img_cart_minus, "field 'imgMinus'");
    view = finder.findRequiredView(source, R.id.img_cart_delete, "field 'imgDelete'");
    target.imgDelete = finder.castView(view, R.id.img_cart_delete, "field 'imgDelete'");
    view = finder.findRequiredView(source, R.id.img_cart_product_image, "field 'imgCartProductImage'");
    // castView casts to the field's declared type, so the view with this id must be a
    // NetworkImageView.
    target.imgCartProductImage = finder.castView(view, R.id.img_cart_product_image, "field 'imgCartProductImage'");
    view = finder.findRequiredView(source, R.id.txt_cart_product_kitchen_note, "field 'txtCartProductKitchenNote'");
    target.txtCartProductKitchenNote = finder.castView(view, R.id.txt_cart_product_kitchen_note, "field 'txtCartProductKitchenNote'");
    view = finder.findRequiredView(source, R.id.tv_cart_product_kitchen_note, "field 'tvCartProductKitchenNote'");
    target.tvCartProductKitchenNote = finder.castView(view, R.id.tv_cart_product_kitchen_note, "field 'tvCartProductKitchenNote'");
  }

  /**
   * Clearing these references means the holder no longer points at the row's views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.tvProductName = null;
    target.tvProductDesc = null;
    target.tvProductTotalPrice = null;
    target.tvProductQuantity = null;
    target.imgPlus = null;
    target.imgMinus = null;
    target.imgDelete = null;
    target.imgCartProductImage = null;
    target.txtCartProductKitchenNote = null;
    target.tvCartProductKitchenNote = null;
  }
}
