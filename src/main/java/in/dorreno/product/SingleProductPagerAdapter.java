/*
 * Shows one product per ViewPager page with its name, description, price, attribute icons, cart
 * quantity and stock, plus add and remove buttons. instantiateItem inflates a page, binds it
 * through ViewHolder and sets each view according to the ProductItemVisibilityMode flags. The add
 * and remove buttons change the shared Cart singleton. The CartListener and both click handlers
 * call notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, each such call makes
 * the pager discard and re-instantiate the pages it holds, so quantities are read fresh from the
 * cart.
 */
package in.dorreno.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;

import in.dorreno.R;
import in.dorreno.activities.CustomizationActivity;
import in.dorreno.activities.ProductDetailActivity;

import java.util.List;

import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.cart.CartListener;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.entities.products.ProductAttribute;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.ImageListener;
import to.done.lib.utils.Toolbox;

public class SingleProductPagerAdapter extends PagerAdapter {
    private List<Product> products;
    private Long outletId;
    private Cart cart;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Chosen in the constructor from visibilityMode.isGrid.
     */
    private int layoutId = 0;
    private LayoutInflater layoutInflater;
    private ProductItemVisibilityMode visibilityMode;
    /**
     * Static, so it is read from resources by the first adapter constructed and reused by every
     * later instance.
     */
    private static String orderNowLabel;
    /**
     * A positive stock at or below this value shows an "item left" banner instead of hiding the
     * stock label.
     */
    private final int thresholdQuantity;



    /**
     * visibilityMode must be non-null because its flags are read here and on every page. The
     * button handlers cast context to Activity, so context must be one.
     */
    public SingleProductPagerAdapter(Context context, Long outletId,List<Product> products, ProductItemVisibilityMode visibilityMode ) {
        this.context = context;
        this.inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.products = products;
        this.outletId = outletId;
        this.visibilityMode = visibilityMode;
        layoutInflater = LayoutInflater.from(context);

        cart = Cart.getInstance();
        // Cart changes made elsewhere reach this adapter through the listener and rebuild the
        // pages.
        cart.addListener(cartListener);

        if (orderNowLabel == null) {
            orderNowLabel = context.getResources().getString(R.string.order_now);
        }

        thresholdQuantity = context.getResources().getInteger(R.integer.threshold_quantity);

        if (visibilityMode.isGrid) {
            layoutId = R.layout.product_grid_item;
        } else {
            layoutId = R.layout.product_item;
        }


    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        final Product product = products.get(position);

        View view = inflater.inflate(R.layout.single_product_pager_item, container, false);

        final List<ProductAttribute> productAttributes = product.getProductAttributes();

        final ViewHolder viewHolder = new ViewHolder(view);

        // Every attribute icon slot, both attribute labels and the quantity start hidden, so the
        // loop below only has to reveal what it fills.
        viewHolder.imgVeg.setVisibility(View.GONE);
        viewHolder.imgNonVeg.setVisibility(View.GONE);
        viewHolder.imgSpicy.setVisibility(View.GONE);
        viewHolder.imgOther.setVisibility(View.GONE);

        viewHolder.tvProductAttributeOne.setVisibility(View.GONE);
        viewHolder.tvProductAttributeTwo.setVisibility(View.GONE);
        viewHolder.productQty.setVisibility(View.GONE);

        // When images are off, these four views keep their layout defaults.
        if (visibilityMode.showImages) {
            viewHolder.imgProduct.setVisibility(View.VISIBLE);
            viewHolder.gradientView.setVisibility(View.VISIBLE);
            viewHolder.viewOne.setVisibility(View.GONE);
            viewHolder.viewTwo.setVisibility(View.GONE);
        }

        // Icons fill these slots in order regardless of the slot's field name. For example, a type
        // 3 attribute with id 115 followed by a type 5 attribute with id 116 puts the veg drawable
        // in the first slot and the spicy drawable in the second. At most four icons can be
        // placed.
        ImageView[] views = {viewHolder.imgVeg,
                viewHolder.imgNonVeg,
                viewHolder.imgSpicy,
                viewHolder.imgOther};
        // Counts filled icon slots and is the index of the next free one.
        int index = 0;

             /* Show the veg, non-veg and spicy icons according to the product attributes */

        if (productAttributes != null) {
            for (int i = 0, size =  productAttributes.size(); i < size; i++) {
                ProductAttribute attribute = productAttributes.get(i);
                if (attribute.getDisplayType() != null) {
                    // Types 1, other unlisted values and null leave the page unchanged. Type 2
                    // sets the first label's text but leaves it hidden, while type 4 also makes it
                    // visible. Types 3 and 5 add an icon only for the ids listed.
                    switch (attribute.getDisplayType()) {
                        case 1:
                            break;
                        case 2:

                            viewHolder.tvProductAttributeOne.setText(attribute.getName().toUpperCase());
                            break;
                        case 3:
                            if (attribute.getId() == 1 || attribute.getId() == 122 || attribute.getId() == 124) {
                                views[index].setImageResource(R.drawable.img_nonveg);
                                views[index].setVisibility(View.VISIBLE);
                                index++;
                                break;
                            } else if (attribute.getId() == 115) {
                                views[index].setImageResource(R.drawable.img_veg);
                                views[index].setVisibility(View.VISIBLE);
                                index++;
                                break;
                            }
                            break;
                        case 4:
                            viewHolder.tvProductAttributeOne.setText(attribute.getName().toUpperCase());
                            viewHolder.tvProductAttributeOne.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            if (attribute.getId() == 116) {
                                views[index].setImageResource(R.drawable.img_spicy);
                                views[index].setVisibility(View.VISIBLE);
                                index++;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        viewHolder.productName.setText(product.getName());
        viewHolder.productDescription.setText(product.getDescription());
        // The shown price is the sum of both fields; for example, price 120 and default price 30
        // show the rupee sign followed by 150 as formatted by Toolbox.formatDecimal.
        double productPrice = product.getPrice() + product.getDefaultPrice();
        viewHolder.productPrice.setText("\u20b9" + Toolbox.formatDecimal(productPrice));
        // The click handlers read the product back from the clicked view's tag rather than
        // capturing it.
        viewHolder.imgPlus.setTag(product);
        viewHolder.imgMinus.setTag(product);
        int count = cart.countMatchingProducts(outletId, product.getOutletProductId());
        // A negative count leaves the quantity hidden here. In grid mode a zero count is made
        // INVISIBLE so it keeps its space without showing 0.
        if (count >= 0) {
            viewHolder.productQty.setText(String.valueOf(count));
            viewHolder.productQty.setVisibility(View.VISIBLE);

            if (count == 0 && visibilityMode.isGrid) {
                viewHolder.productQty.setVisibility(View.INVISIBLE);
            }
        }

        // In order-now mode the add button shows the order-now label and takes a 0.3 layout
        // weight. Otherwise the minus button is shown and the quantity visibility is recomputed:
        // list mode shows any count of zero or more, and grid mode shows only a positive count.
        // Any other case, such as count -1 in list mode, ends INVISIBLE.
        if (visibilityMode.showOrderNow) {
            viewHolder.productPrice.setGravity(Gravity.LEFT);
            viewHolder.imgPlus.setText(orderNowLabel);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            viewHolder.imgPlus.setLayoutParams(layoutParams);

        } else {
            viewHolder.imgMinus.setVisibility(View.VISIBLE);
            if (count >= 0 && !visibilityMode.isGrid) {
                viewHolder.productQty.setVisibility(View.VISIBLE);
            } else if (count > 0 && visibilityMode.isGrid) {
                viewHolder.productQty.setVisibility(View.VISIBLE);
            } else {
                viewHolder.productQty.setVisibility(View.INVISIBLE);
            }
        }

        /* load the product image in image or grid mode */
        if ((visibilityMode.showImages || visibilityMode.isGrid) && product.getPhotoUrl() != null) {
            viewHolder.productDescription.setEllipsize(TextUtils.TruncateAt.END);
            imageLoader = DoneVolley.getImageLoader();
            imageLoader.get(product.getPhotoUrl(), new ImageListener(viewHolder.imgProduct, context, false));
        }

        // With stock 0 the label reads "Sold out" and both buttons are disabled. With a threshold
        // of 5 and stock 3 it reads "3 item left". Stock above the threshold hides the label. When
        // showStock is off, the label and buttons keep their layout defaults.
        if (visibilityMode.showStock) {
            final int currentStock = product.getCurrentStock();
            if (currentStock == 0) {
                viewHolder.tvProductStock.setBackground(new ColorDrawable(context.getResources().getColor(R.color.porduct_out_of_stock)));
                viewHolder.tvProductStock.setText("Sold out");
                viewHolder.tvProductStock.setVisibility(View.VISIBLE);
                viewHolder.imgPlus.setEnabled(false);
                viewHolder.imgMinus.setEnabled(false);
            } else if (currentStock <= thresholdQuantity) {
                viewHolder.tvProductStock.setBackground(new ColorDrawable(context.getResources().getColor(R.color.black_trans)));
                viewHolder.tvProductStock.setText(String.format("%d item left", currentStock));
                viewHolder.tvProductStock.setVisibility(View.VISIBLE);
                viewHolder.imgPlus.setEnabled(true);
                viewHolder.imgMinus.setEnabled(true);
            } else {
                viewHolder.tvProductStock.setVisibility(View.GONE);
                viewHolder.imgPlus.setEnabled(true);
                viewHolder.imgMinus.setEnabled(true);
            }
        }

        // Products with customizations open a detail or customization screen with the ids, name
        // and price in the extras. Other products are added straight to the cart. Either way the
        // pages are rebuilt afterwards.
        viewHolder.imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Product product = (Product) v.getTag();
                if ((product.getCustCount() > 0)) {
                    Bundle viewProduct = new Bundle();
                    viewProduct.putLong("product_id", product.getId());
                    viewProduct.putLong("outlet_product_id", product.getOutletProductId());
                    viewProduct.putLong("outlet_id", outletId);
                    viewProduct.putString("product_name", product.getName());
                    // The price is passed as a string built by concatenation, without the default
                    // price added on the page.
                    viewProduct.putString("product_price", "" + product.getPrice());
                    Intent intent;
                    if (visibilityMode.useProductDetail) {
                        intent = new Intent(context, ProductDetailActivity.class);
                    } else {
                        intent = new Intent(context, CustomizationActivity.class);
                    }
                    intent.putExtras(viewProduct);
                    ((Activity)  context).startActivity(intent);
                } else {
                    cart.addProduct(Constants.companyId, outletId, product);
                    Toolbox.slideOutView(viewHolder.productQty);
                }
                notifyDataSetChanged();
            }
        });

        // Products with customizations cannot be decreased from here and only show a message.
        // Other products lose one unit from the cart before the pages are rebuilt.
        viewHolder.imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Product product = (Product) v.getTag();

                if((product.getCustCount() > 0)) {
                    Toolbox.showMessageBar(context, "You have added customization for this product. Please remove it from cart.", 3);
                } else {
                    cart.removeProduct(outletId, product);
                    Toolbox.slideInView(viewHolder.productQty);
                }

                notifyDataSetChanged();

            }
        });



        // The page must be added to the container before being returned, as PagerAdapter requires
        // of instantiateItem.
        container.addView(view);

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the inflated page root is a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public final int getCount() {
        return products.size();
    }

    // Returns POSITION_NONE so the pages are rebuilt on every data change, keeping the cart quantities current.
    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE makes each notifyDataSetChanged rebuild the held pages instead
        // of keeping them.
        return POSITION_NONE;
    }

    /**
     * Instance initializers run before the constructor body, so this listener already exists when
     * the constructor registers it with the cart.
     */
    CartListener cartListener = new CartListener() {
        @Override
        public final void onCartChanged() {
            notifyDataSetChanged();
        }

    };

    /**
     * The fields are filled by the generated ViewBinder when the holder is constructed around a
     * page view.
     */
    static class ViewHolder {
        @Bind(R.id.img_pa_veg)
        ImageView imgVeg;

        @Bind(R.id.img_pa_nonveg)
        ImageView imgNonVeg;

        @Bind(R.id.img_pa_spicy)
        ImageView imgSpicy;

        @Bind(R.id.img_pa_other)
        ImageView imgOther;

        @Bind(R.id.tv_pa_one)
        FontTextView tvProductAttributeOne;

        @Bind(R.id.tv_pa_two)
        FontTextView tvProductAttributeTwo;

        @Bind(R.id.tv_product_name)
        FontTextView productName;

        @Bind(R.id.tv_product_price)
        FontTextView productPrice;

        @Bind(R.id.tv_product_qty)
        FontTextView productQty;

        @Bind(R.id.tv_product_desc)
        FontTextView productDescription;

        @Bind(R.id.img_plus)
        FontTextView imgPlus;

        @Bind(R.id.img_minus)
        FontTextView imgMinus;

        @Bind(R.id.img_product)
        ImageView imgProduct;

        @Bind(R.id.gradient_view)
        View gradientView;

        @Bind(R.id.view_one)
        View viewOne;

        @Bind(R.id.view_two)
        View viewTwo;

        @Bind(R.id.tv_product_stock)
        FontTextView tvProductStock;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
