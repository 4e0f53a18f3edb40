/*
 * Fills the views of a ProductAdapter.ViewHolder from a product row and clears them again. bind
 * looks up each of the seventeen required views by resource id in source through the finder. It
 * casts each view to its field's type before assigning it to the target, except the three plain
 * View fields, which take the found view as is. unbind sets the same seventeen fields back to
 * null. The quoted field name passed with each lookup names the field in the message the finder
 * raises when the lookup fails.
 */
package in.dorreno.product;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class ProductAdapter$ViewHolder$$ViewBinder<T extends ProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is looked up as required, so a row missing any of them fails here rather than leaving
   * a null field. ProductAdapter inflates either product_grid_item or product_item and binds both
   * through this holder, so each layout must contain all seventeen ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_pa_veg, "field 'imgVeg'");
    target.imgVeg = finder.castView(view, R.id.img_pa_veg, "field 'imgVeg'");
    view = finder.findRequiredView(source, R.id.img_pa_nonveg, "field 'imgNonVeg'");
    target.imgNonVeg = finder.castView(view, R.id.img_pa_nonveg, "field 'imgNonVeg'");
    view = finder.findRequiredView(source, R.id.img_pa_spicy, "field 'imgSpicy'");
    target.imgSpicy = finder.castView(view, R.id.img_pa_spicy, "field 'imgSpicy'");
    view = finder.findRequiredView(source, R.id.img_pa_other, "field 'imgOther'");
    target.imgOther = finder.castView(view, R.id.img_pa_other, "field 'imgOther'");
    view = finder.findRequiredView(source, R.id.tv_pa_one, "field 'tvProductAttributeOne'");
    target.tvProductAttributeOne = finder.castView(view, R.id.tv_pa_one, "field 'tvProductAttributeOne'");
    view = finder.findRequiredView(source, R.id.tv_pa_two, "field 'tvProductAttributeTwo'");
    target.tvProductAttributeTwo = finder.castView(view, R.id.tv_pa_two, "field 'tvProductAttributeTwo'");
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'productName'");
    target.productName = finder.castView(view, R.id.tv_product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.tv_product_price, "field 'productPrice'");
    target.productPrice = finder.castView(view, R.id.tv_product_price, "field 'productPrice'");
    view = finder.findRequiredView(source, R.id.tv_product_qty, "field 'productQty'");
    target.productQty = finder.castView(view, R.id.tv_product_qty, "field 'productQty'");
    view = finder.findRequiredView(source, R.id.tv_product_desc, "field 'productDescription'");
    target.productDescription = finder.castView(view, R.id.tv_product_desc, "field 'productDescription'");
    view = finder.findRequiredView(source, R.id.img_plus, "field 'imgPlus'");
    target.imgPlus = finder.castView(view, R.id.img_plus, "field 'imgPlus'");
    view = finder.findRequiredView(source, R.id.img_minus, "field 'imgMinus'");
    target.imgMinus = finder.castView(view, R.id.img_minus, "field 'imgMinus'");
    view = finder.findRequiredView(source, R.id.img_product, "field 'imgProduct'");
    target.imgProduct = finder.castView(view, R.id.img_product, "field 'imgProduct'");
    // gradientView, viewOne and viewTwo are declared as plain View in the holder, so the found
    // view is assigned without castView.
    view = finder.findRequiredView(source, R.id.gradient_view, "field 'gradientView'");
    target.gradientView = view;
    view = finder.findRequiredView(source, R.id.view_one, "field 'viewOne'");
    target.viewOne = view;
    view = finder.findRequiredView(source, R.id.view_two, "field 'viewTwo'");
    target.viewTwo = view;
    view = finder.findRequiredView(source, R.id.tv_product_stock, "field 'tvProductStock'");
    target.tvProductStock = finder.castView(view, R.id.tv_product_stock, "field 'tvProductStock'");
  }

  /**
   * Drops the holder's references to the row's views by nulling every field that bind set.
   */
  @Override public void unbind(T target) {
    target.imgVeg = null;
    target.imgNonVeg = null;
    target.imgSpicy = null;
    target.imgOther = null;
    target.tvProductAttributeOne = null;
    target.tvProductAttributeTwo = null;
    target.productName = null;
    target.productPrice = null;
    target.productQty = null;
    target.productDescription = null;
    target.imgPlus = null;
    target.imgMinus = null;
    target.imgProduct = null;
    target.gradientView = null;
    target.viewOne = null;
    target.viewTwo = null;
    target.tvProductStock = null;
  }
}
