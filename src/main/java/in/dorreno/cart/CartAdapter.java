/*
 * Feeds one outlet's cart lines to a list view and lets the user change them in place. getView
 * fills each recycled row from the Product list and the singleton Cart: quantity, customization
 * text, price, an optional image and the kitchen note. One shared click listener handles plus,
 * minus and delete. It reads the Product from the clicked view's tag, updates the Cart, then
 * rebuilds the product list from the cart's distinct products for the outlet and redraws. The list
 * given to the constructor is the one cleared and refilled, so the caller sees the same changes.
 */
package in.dorreno.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.List;

import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.Customization;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

public class CartAdapter extends BaseAdapter {
    private static final String logTag = CartAdapter.class.getSimpleName();
    /**
     * This outlet id is used for every cart add, removal and quantity lookup the adapter makes.
     */
    final long outletId;
    final Cart cart;

    private final Context context;
    private final LayoutInflater inflater;

    private List<Product> products;
    private final DBManager dbManager;
    private final boolean showImages;

    private ImageLoader imageLoader;
    /**
     * This listener relies on getView having stored the row's Product as the tag of each button
     * before attaching it.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Product product = (Product) view.getTag();
            AlertDialog.Builder builder = null;
            switch (view.getId()) {
                case R.id.img_cart_plus:
                    cart.addProduct(Constants.companyId, outletId, product);
                    // The quantity view is found through the button's parent, so both must share a
                    // parent in the row layout; the shown number is incremented directly instead
                    // of being re-read from the cart.
                    TextView tv = (TextView) ((View) view.getParent()).findViewById(R.id.tv_cart_product_qty);
                    Toolbox.incrementTextValue(tv);
                    break;

                case R.id.img_cart_minus:
                    TextView tvProdQuantity = (TextView) ((ViewGroup) view.getParent()).findViewById(R.id.tv_cart_product_qty);
                    // The shown quantity decides the path. At 3, one unit is removed and the text
                    // becomes 2. At 1, a confirmation dialog opens instead, because removing that
                    // unit would empty the line.
                    int productCount = Integer.parseInt(tvProdQuantity.getText().toString());
                    if(productCount>1) {
                        cart.removeProduct(outletId, product);
                        tv = (TextView) ((View) view.getParent()).findViewById(R.id.tv_cart_product_qty);
                        Toolbox.decrementTextValue(tv);
                    }else{
                        builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                        builder.setTitle("Remove " + product.getName());
                        builder.setMessage(String.format("Are you sure you want to remove %s from the cart?", product.getName()));
                        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // OK removes every entry of this product for the outlet, not just
                                // one unit.
                                cart.removeProductEntries(outletId, product);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);

                        builder.show();

                    }
                    break;

                case R.id.img_cart_delete:
                    builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                    builder.setTitle("Remove " + product.getName());
                    builder.setMessage(String.format("Are you sure you want to remove %s from the cart?", product.getName()));
                    builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            cart.removeProductEntries(outletId, product);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);

                    builder.show();
                    break;
            }

            // This runs after every branch, including those that only open a dialog, so the row
            // list matches the cart's distinct products at the moment of the click.
            products.clear();
            products.addAll(cart.getDistinctProducts(outletId));
            notifyDataSetChanged();
        }
    };

    public CartAdapter(Context context, long outletId, List<Product> products) {
        this.context = context;
        this.outletId = outletId;
        this.cart = Cart.getInstance();
        // The application context must be a DoneApp; any other type fails this cast.
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        inflater = LayoutInflater.from(context);
        this.products = products;
        // Read once from a boolean resource; when it is false, no row shows an image.
        showImages = context.getResources().getBoolean(R.bool.show_product_item_with_image);
    }

    private Product getProduct(int position) {
        return products.get(position);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Product product = getProduct(position);
        // Rows are recycled. A row is inflated and its holder stored in the tag only when
        // convertView is null; otherwise the holder is taken from the tag. Every value below must
        // therefore be set on both paths.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cart_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on each bind because a recycled row may have shown a different product.
        holder.imgPlus.setTag(getProduct(position));
        holder.imgMinus.setTag(getProduct(position));
        holder.imgDelete.setTag(getProduct(position));

        int qty = cart.getProductQuantity(outletId, getProduct(position));
        holder.tvProductQuantity.setText(String.valueOf(qty));
        holder.tvProductName.setText(product.getName());
        Customization customization = dbManager.getCustomizationString(product.getCustomizations());
        // A null customization or an empty customization string hides the description with
        // INVISIBLE, so the row keeps that space.
        if (customization != null && !customization.getCustomizationString().isEmpty()) {
            holder.tvProductDesc.setText(customization.getCustomizationString());
            holder.tvProductDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvProductDesc.setVisibility(View.INVISIBLE);
        }

        // A false resource flag or a null photo URL removes the image (GONE). Otherwise
        // NetworkImageView loads the image through the shared Volley loader and shows the
        // placeholder while loading and on error.
        if (!showImages || product.getPhotoUrl() == null) {
            holder.imgCartProductImage.setVisibility(View.GONE);
        } else {
            imageLoader = DoneVolley.getImageLoader();
            holder.imgCartProductImage.setDefaultImageResId(R.drawable.img_place_holder);
            holder.imgCartProductImage.setErrorImageResId(R.drawable.img_place_holder);
            holder.imgCartProductImage.setImageUrl(product.getPhotoUrl(), imageLoader);
            holder.imgCartProductImage.setVisibility(View.VISIBLE);
        }

        // Total is (customization price + product price) × quantity, e.g. (20 + 100) × 2 = 240,
        // shown after the rupee sign. Customizations no longer on the menu add nothing.
        holder.tvProductTotalPrice.setText("\u20b9" +Toolbox.formatDecimal(((customization != null ? customization.getPrice() : 0) + getProduct(position).getPrice()) * qty));

        // One listener instance serves all three buttons and tells them apart by view id.
        holder.imgPlus.setOnClickListener(onItemClickListener);
        holder.imgMinus.setOnClickListener(onItemClickListener);
        holder.imgDelete.setOnClickListener(onItemClickListener);

        // A non-empty comment shows the note and labels the action "Edit Note"; a null or empty
        // comment hides it and labels the action "Add Note".
        if (product.getComments() != null && !product.getComments().isEmpty()) {
            holder.tvCartProductKitchenNote.setText(product.getComments());
            holder.tvCartProductKitchenNote.setVisibility(View.VISIBLE);
            holder.txtCartProductKitchenNote.setText("Edit Note");
        } else {
            holder.tvCartProductKitchenNote.setVisibility(View.GONE);
            holder.txtCartProductKitchenNote.setText("Add Note");
        }

        holder.txtCartProductKitchenNote.setTag(holder.tvCartProductKitchenNote);

        holder.txtCartProductKitchenNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each click inflates a fresh dialog layout and reveals its kitchen-notes field,
                // filled with the current comment.
                View noteView = inflater.inflate(R.layout.layout_otp, null);
                final EditText text = ButterKnife.findById(noteView, R.id.kitchen_notes);
                TextInputLayout textInputLayout = ButterKnife.findById(noteView, R.id.float_kitchen_notes);
                textInputLayout.setVisibility(View.VISIBLE);
                text.setText(product.getComments());

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                builder.setTitle("Add kitchen note");
                builder.setIcon(R.drawable.ic_note);
                builder.setView(noteView);
                builder.setPositiveButton("ADD NOTE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        String note = text.getText().toString();
                        // The note is stored on this row's Product object, not through the Cart.
                        // Redrawing then shows the note with the "Edit Note" label, or hides it
                        // again if the text was empty.
                        product.setComments(note);
                        notifyDataSetChanged();
                    }
                });

                builder.show();
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views so that a recycled row needs no new lookups. The plus, minus and
     * delete controls are FontTextViews, not images.
     */
    static class ViewHolder {
        @Bind(R.id.tv_cart_product_name)
        FontTextView tvProductName;

        @Bind(R.id.tv_cart_product_desc)
        FontTextView tvProductDesc;

        @Bind(R.id.tv_cart_product_total_price)
        FontTextView tvProductTotalPrice;

        @Bind(R.id.tv_cart_product_qty)
        FontTextView tvProductQuantity;

        @Bind(R.id.img_cart_plus)
        FontTextView imgPlus;

        @Bind(R.id.img_cart_minus)
        FontTextView imgMinus;

        @Bind(R.id.img_cart_delete)
        FontTextView imgDelete;

        @Bind(R.id.img_cart_product_image)
        NetworkImageView imgCartProductImage;

        @Bind(R.id.txt_cart_product_kitchen_note)
        TextView txtCartProductKitchenNote;

        @Bind(R.id.tv_cart_product_kitchen_note)
        TextView tvCartProductKitchenNote;

        public ViewHolder(View view) {
            // Fills every field from the row view through the generated binder, which throws if a
            // bound id is missing from the layout.
            ButterKnife.bind(this, view);
        }
    }
}
