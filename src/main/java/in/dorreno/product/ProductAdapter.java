/*
 * Shows a list or grid of products for one outlet. Each row carries diet and spice icons, name,
 * description, a price that includes default-selected customizations, the quantity already in the
 * cart, a stock badge and add and remove buttons. The constructor picks the row layout from the
 * visibility mode and registers with the shared Cart, whose change events redraw every row.
 * getView binds a new or recycled row through ViewHolder: it first hides the optional views, then
 * shows those the product's data and the mode call for. Adding a product with customizations opens
 * another activity, while plain products go straight into the cart.
 */
package in.dorreno.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.dorreno.R;
import in.dorreno.activities.CustomizationActivity;
import in.dorreno.activities.ProductDetailActivity;

import java.util.List;

import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.cart.CartListener;
import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.entities.products.ProductAttribute;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

/**
 * Product adapter for displaying products.
 */
public class ProductAdapter extends BaseAdapter {
    private static final String TAG = ProductAdapter.class.getSimpleName();

    /**
     * Kept by reference, so positions from getCount, getItem, getItemId and getView index straight
     * into the caller's list.
     */
    private List<Product> products; // Products to be displayed
    private Context context;
    /**
     * Used for every cart count, add and remove and sent to the activities opened by the add
     * button, so all quantities shown are per outlet.
     */
    private Long outletId; // Out let id

    private LayoutInflater inflater; // Inflater for products layout
    private Cart cart; // Cart holding product quantities

    private ImageLoader imageLoader; // Used to load product image
    private int layoutResId = 0; // Layout for product item
    /**
     * isGrid picks the layout and the quantity rules, showImages the photo, showOrderNow the add
     * button's text, showStock the stock badge, and useProductDetail which activity opens.
     */
    private ProductItemVisibilityMode visibilityMode; // Extras show or hide mode

    /**
     * Static, so it is read from resources by the first adapter built and shared by all later
     * ones.
     */
    private static String orderNowText;
    /**
     * Stock above zero but at or below this value shows an items-left badge when showStock is set.
     */
    private final int stockThreshold;

    /**
     * Cart change listener.
     */
    CartListener cartListener = new CartListener() {
        // Redrawing every row refreshes the quantities and minus-button states that getView reads
        // from the cart.
        @Override
        public final void onCartChanged() {
            notifyDataSetChanged();
        }
    };

    public ProductAdapter(Context context, Long _outletId, List<Product> products, ProductItemVisibilityMode viewMode) {
        this.context = context;
        this.products = products;
        this.outletId = _outletId;
        this.visibilityMode = viewMode;
        inflater = LayoutInflater.from(context);
        cart = Cart.getInstance();
        cart.addListener(cartListener);
        if (orderNowText == null) {
            orderNowText = context.getResources().getString(R.string.order_now);
        }

        stockThreshold = context.getResources().getInteger(R.integer.threshold_quantity);

        // Both layouts are bound by the same ViewHolder, so both must contain every id it binds.
        if (viewMode.isGrid) {
            layoutResId = R.layout.product_grid_item;
        } else {
            layoutResId = R.layout.product_item;
        }
    }

    /**
     * Get product at an index
     *
     * @param position The index in the list.
     * @return The product object at the index.
     */
    private Product getProduct(int position) {
        return products.get(position);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    /**
     * Get the product object at an index.
     *
     * @param position The index in the list.
     * @return Object representing product.
     */
    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the product's own id, not its outlet product id.
        return products.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The product's attribute list may be null, in which case no icon or tag is shown.
        Product product = products.get(position);
        List<ProductAttribute> productAttributes = product.getProductAttributes();

        ViewHolder holder;
        // Grid item shows different layout than list items.

        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from XML are not applied. The
            // holder is stored in the tag so recycled rows skip the view lookups.
            convertView = inflater.inflate(layoutResId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hide all the elements initially.
        holder.imgVeg.setVisibility(View.GONE);
        holder.imgNonVeg.setVisibility(View.GONE);
        holder.imgSpicy.setVisibility(View.GONE);
        holder.imgOther.setVisibility(View.GONE);
        holder.tvProductAttributeOne.setVisibility(View.GONE);
        holder.tvProductAttributeTwo.setVisibility(View.GONE);
        holder.productQty.setVisibility(View.GONE);
        // The image and divider views are reset here only with showImages; in other modes they
        // keep whatever the image block below last set on this row.
        if (visibilityMode.showImages) {
            holder.imgProduct.setVisibility(View.VISIBLE);
            holder.gradientView.setVisibility(View.GONE);
            holder.viewOne.setVisibility(View.GONE);
            holder.viewTwo.setVisibility(View.GONE);
        }

        // Displays product attributes for product.
        ImageView[] imgViews = {holder.imgVeg, holder.imgNonVeg, holder.imgSpicy, holder.imgOther};
        // imgIndex fills the four icon slots in order, so the first icon shown goes into imgVeg's
        // slot whatever its kind. foundveg and foundnonveg stop a second veg or non-veg icon for
        // one product. Example: a type 3 attribute with id 115, then a type 5 with id 116, give
        // veg in slot 0 and spicy in slot 1.
        int imgIndex = 0;
        boolean foundveg = false;
        boolean foundnonveg = false;
        if (productAttributes != null) {
            int size = productAttributes.size();
            for (int i = 0; i < size; i++) {
                ProductAttribute attribute = productAttributes.get(i);

                // Check for attribute type and show colored tag
                if (attribute.getDisplayType() != null) {
                    // Type 4 sets and shows the first text tag, and a later type 2 or 4 attribute
                    // replaces its text. Type 1 and unlisted types show nothing.
                    switch (attribute.getDisplayType()) {
                        case 1:
                            break;
                        case 2:
                            holder.tvProductAttributeOne.setText(attribute.getName().toUpperCase());
                            break;
                        case 3:
                            // Ids 1, 122 and 124 all give the non-veg icon, but only once per
                            // product.
                            if (attribute.getId() == 1 || attribute.getId() == 122 || attribute.getId() == 124) {
                                if (!foundnonveg) {
                                    imgViews[imgIndex].setImageResource(R.drawable.img_nonveg);
                                    imgViews[imgIndex].setVisibility(View.VISIBLE);
                                    imgIndex++;
                                    foundnonveg = true;
                                }

                            } else if (attribute.getId() == 115) {
                                if (!foundveg) {
                                    imgViews[imgIndex].setImageResource(R.drawable.img_veg);
                                    imgViews[imgIndex].setVisibility(View.VISIBLE);
                                    imgIndex++;
                                    foundveg = true;
                                }
                            }
                            break;
                        case 4:
                            holder.tvProductAttributeOne.setText(attribute.getName().toUpperCase());
                            holder.tvProductAttributeOne.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            // Type 5 shows the spicy icon only for id 116.
                            if (attribute.getId() == 116) {
                                imgViews[imgIndex].setImageResource(R.drawable.img_spicy);
                                imgViews[imgIndex].setVisibility(View.VISIBLE);
                                imgIndex++;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        holder.productName.setText(product.getName());
        holder.productDescription.setText(product.getDescription());

        // Show product price
        double price = product.getPrice();
        // The base price gains the price of every default-selected item in every customization
        // category; items whose getDefaultSelected is not 1 add nothing. Example: price 200 with
        // defaults costing 30 and 20 gives 250, shown as the rupee sign followed by
        // Toolbox.formatDecimal(250).
        if (product.getCustomizationscategoryList() != null && product.getCustomizationscategoryList().size() > 0) {
            List<Category> customizationsCatList = product.getCustomizationscategoryList();
            for (Category category : customizationsCatList) {
                List<Product> productList = category.getProducts();
                for (Product mProduct : productList) {
                    if (mProduct.getDefaultSelected() == 1) {
                        price += mProduct.getPrice();
                    }
                }
            }
        }
        holder.productPrice.setText("\u20b9" + Toolbox.formatDecimal(price));

        // Show product quantity if it is there in cart
        holder.imgPlus.setTag(getProduct(position));
        holder.imgMinus.setTag(getProduct(position));
        // Counts this outlet product in the cart for this outlet. A negative result skips the
        // block below, so the quantity stays hidden.
        int matchingProduct = cart.countMatchingProducts(outletId, product.getOutletProductId());
        if (matchingProduct >= 0) {
            holder.productQty.setText(String.valueOf(matchingProduct));
            holder.productQty.setVisibility(View.VISIBLE);

            // Hide zero quantity on grid items.
            if (matchingProduct == 0 && visibilityMode.isGrid) {
                holder.productQty.setVisibility(View.INVISIBLE);
            }

            // Enable disable remove button
            if (matchingProduct > 0) {
                holder.imgMinus.setEnabled(true);
            } else {
                holder.imgMinus.setEnabled(false);
            }
        }

        // Runs after the block above and settles the quantity's visibility. List rows show any
        // count of zero or more, and grid rows show only a positive count. Order-now mode keeps
        // what the block above set and turns the add button into a full-width order-now button
        // with layout weight 0.3.
        if (visibilityMode.showOrderNow) {
            holder.productPrice.setGravity(Gravity.LEFT);
            holder.imgPlus.setText(orderNowText);
            holder.imgPlus.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f));
        } else if (matchingProduct >= 0 && !visibilityMode.isGrid) {
            // show quantity if exists
            holder.productQty.setVisibility(View.VISIBLE);
        } else if (matchingProduct > 0 && visibilityMode.isGrid) {
            holder.productQty.setVisibility(View.VISIBLE);
        } else {
            holder.productQty.setVisibility(View.INVISIBLE);
        }

        // Show product image and description
        if (visibilityMode.showImages || visibilityMode.isGrid) {
            if (product.getPhotoUrl() != null) {
                // Shown again in a grid row recycled from a product without a photo.
                holder.imgProduct.setVisibility(View.VISIBLE);
                holder.productDescription.setMaxLines(3);
                holder.productDescription.setEllipsize(TextUtils.TruncateAt.END);
                imageLoader = DoneVolley.getImageLoader();
                // The placeholder shows while the photo loads and stays if loading fails.
                holder.imgProduct.setDefaultImageResId(R.drawable.img_place_holder);
                holder.imgProduct.setErrorImageResId(R.drawable.img_place_holder);
                holder.imgProduct.setImageUrl(product.getPhotoUrl(), imageLoader);
            } else {
                holder.imgProduct.setVisibility(View.GONE);
                holder.viewOne.setVisibility(View.VISIBLE);
                holder.viewTwo.setVisibility(View.VISIBLE);
            }
        } else {
            holder.viewOne.setVisibility(View.VISIBLE);
            holder.viewTwo.setVisibility(View.VISIBLE);
        }

        // Runs after the cart block, so with showStock its enabled states replace the minus state
        // chosen from the cart count. Example with a threshold of 5: stock 0 shows "Sold out" and
        // disables both buttons, stock 3 shows "3 item left", and stock 8 hides the badge.
        if (visibilityMode.showStock) {
            int currentStock = product.getCurrentStock();
            if (currentStock == 0) {
                holder.tvProductStock.setBackground(new ColorDrawable(context.getResources().getColor(R.color.porduct_out_of_stock)));
                holder.tvProductStock.setText("Sold out");
                holder.tvProductStock.setVisibility(View.VISIBLE);
                holder.imgPlus.setEnabled(false);
                holder.imgMinus.setEnabled(false);
            } else if (currentStock <= stockThreshold) {
                holder.tvProductStock.setBackground(new ColorDrawable(context.getResources().getColor(R.color.black_trans)));
                holder.tvProductStock.setText(String.format("%d item left", currentStock));
                holder.tvProductStock.setVisibility(View.VISIBLE);
                holder.imgPlus.setEnabled(true);
                holder.imgMinus.setEnabled(true);
            } else {
                holder.tvProductStock.setVisibility(View.GONE);
                holder.imgPlus.setEnabled(true);
                holder.imgMinus.setEnabled(true);
            }
        }

        // Listeners are replaced on every bind. They read the product from the clicked view's tag,
        // set on both buttons above, so a recycled row acts on its current product; holderRef is
        // used only to animate this row's quantity view.
        final ViewHolder holderRef = holder;
        holder.imgPlus.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Product product = (Product) v.getTag();
                        int custCount = product.getCustCount();
                        // A product with customizations is not added directly. Its ids, name and
                        // price go to ProductDetailActivity or CustomizationActivity, chosen by
                        // useProductDetail. The adapter's context must be an Activity, since it is
                        // cast to start the activity and set the transition.
                        if (custCount > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("product_id", product.getId());
                            bundle.putLong("outlet_product_id", product.getOutletProductId());
                            bundle.putLong("outlet_id", outletId);
                            bundle.putString("product_name", product.getName());
                            bundle.putString("product_price", product.getPrice() + "");
                            Intent intent = null;
                            if (visibilityMode.useProductDetail) {
                                intent = new Intent(context, ProductDetailActivity.class);
                            } else {
                                intent = new Intent(context, CustomizationActivity.class);
                            }

                            intent.putExtras(bundle);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.right_to_left_enter, R.anim.no_exit);
                        } else {
                            // Plain products are added under Constants.companyId for this outlet.
                            cart.addProduct(Constants.companyId, outletId, product);
                            Toolbox.slideOutView(holderRef.productQty);
                        }
                    }
                }
        );
        holder.imgMinus.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Product product = (Product) v.getTag();
                        // Products with customizations are not removed from here; a message bar
                        // asks the user to remove them from the cart instead.
                        if (product.getCustCount() > 0) {
                            Toolbox.showMessageBar(context, "You have added customization for this product. Please remove it from cart.", 3);
                        } else {
                            // Removes the product for this outlet and redraws straight away, so
                            // the count and minus-button state reflect the change.
                            cart.removeProduct(outletId, product);
                            notifyDataSetChanged();
                            Toolbox.slideInView(holderRef.productQty);
                        }
                    }
                }
        );
        return convertView;
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Product product = (Product) view.getTag();
            switch (view.getId()) {
                case R.id.img_plus:
                    if (product.getCustCount() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("product_id", product.getId());
                        bundle.putLong("outlet_product_id", product.getOutletProductId());
                        bundle.putLong("outlet_id", outletId);
                        bundle.putString("product_name", product.getName());
                        Intent intent = null;
                        if (visibilityMode.useProductDetail) {
                            intent = new Intent(context, ProductDetailActivity.class);
                        } else {
                            intent = new Intent(context, CustomizationActivity.class);
                        }
                        intent.putExtras(bundle);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        cart.addProduct(Constants.companyId, outletId, product);
                        TextView productQty = (TextView) ((View) view.getParent()).findViewById(R.id.tv_product_qty);
                        Toolbox.slideOutView(productQty);
                    }
                    break;
                case R.id.img_minus:
                    if (product.getCustCount() > 0) {
                        Toolbox.showMessageBar(context, "You have added customization for this product. Please remove it from cart.", 3);

                    } else {
                        cart.removeProduct(outletId, product);
                        TextView productQty = (TextView) ((View) view.getParent()).findViewById(R.id.tv_product_qty);
                        Toolbox.slideInView(productQty);
                    }
                    break;
            }
        }
    };

    /**
     * Fields are package-private so the binder class in the same package can assign them; the
     * constructor fills them all from the row view.
     */
    public static class ViewHolder {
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
        NetworkImageView imgProduct;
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
