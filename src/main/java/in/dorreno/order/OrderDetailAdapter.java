package in.dorreno.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.List;

import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.Customization;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

/**
 * Lists the order's distinct products for one outlet, each with its customizations, its quantity
 * in the cart and its price for that quantity.
 */
public class OrderDetailAdapter extends BaseAdapter {
    private final Long outletId;
    private final List<Product> products;
    private final LayoutInflater inflater;
    private final DBManager dbManager;
    private final Cart cart;

    public OrderDetailAdapter(Context context, Long outletId, List<Product> products) {
        this.outletId = outletId;
        this.products = products;
        inflater = LayoutInflater.from(context);
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        cart = Cart.getInstance();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_oh_product_details, null);
        }
        Product product = products.get(position);
        int qty = cart.getProductQuantity(outletId, product);
        double price = product.getPrice();
        for (Customization customization : product.getCustomizations()) {
            if (customization.getPrice() != null) {
                price += customization.getPrice();
            }
        }
        // Shown as "Name (A, B)", or the name alone without customizations.
        String name = product.getName();
        Customization customizations = dbManager.getCustomizationString(product.getCustomizations());
        if (customizations != null && !customizations.getCustomizationString().isEmpty()) {
            name += " (" + customizations.getCustomizationString() + ")";
        } else if (customizations == null) {
            // Not on the stored menu (a reorder clears it): the options carry their own names.
            StringBuilder names = new StringBuilder();
            for (Customization customization : product.getCustomizations()) {
                names.append(names.length() > 0 ? ", " : "").append(customization.getName());
            }
            name += " (" + names + ")";
        }
        FontTextView tvProductName = ButterKnife.findById(convertView, R.id.tv_product_name);
        FontTextView tvProductQty = ButterKnife.findById(convertView, R.id.tv_product_qty);
        FontTextView tvProductPrice = ButterKnife.findById(convertView, R.id.tv_product_price);
        tvProductName.setText(name);
        tvProductQty.setText(String.valueOf(qty));
        tvProductPrice.setText("₹ " + Toolbox.formatDecimal(qty * price));
        return convertView;
    }
}
