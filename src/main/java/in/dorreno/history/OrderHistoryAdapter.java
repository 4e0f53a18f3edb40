/*
 * Fills a list of past orders, one row per OrderHistory, and lets each row start a repeat order.
 * For each row, getView rebuilds the shared orders map from the history's products through
 * reorderProducts and addProductToOrder. It then groups them with getUniqueProducts and counts
 * each group with countProductQuantity to draw product lines, followed by any nonzero extra
 * charges. The reorder button refills the singleton Cart from the same history, checks that the
 * outlet exists and is open, and asks the server to verify the order before opening either the
 * confirmation screen or the outlet screen. The adapter's context is cast to OrderHistoryActivity
 * in those callbacks.
 */
package in.dorreno.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.ConfirmOrderActvity;
import in.dorreno.activities.OrderHistoryActivity;
import in.dorreno.activities.OutletActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.cart.CartListener;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.history.OrderHistory;
import to.done.lib.database.entities.order.AppliedExtraCharge;
import to.done.lib.database.entities.order.Order;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.Customization;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.wrapper.CheckOrderWrapper;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.WordUtils;

public class OrderHistoryAdapter extends BaseAdapter {
    final Context context;
    final DBManager dbManager;
    private final LayoutInflater inflater;
    /**
     * Rows map to this list by position, and getItemId uses the order id of the entry at that
     * position.
     */
    private final List<OrderHistory> orderHistories;
    private final RequestService requestService;
    /**
     * Holds only the order of the row being drawn: getView replaces it with a new LinkedHashMap
     * before each row, and the synchronized helpers read it. reorderProducts must therefore fill
     * it before getUniqueProducts or countProductQuantity run. Insertion order keeps products in
     * history order.
     */
    private Map<Long, Order> orders;

    /**
     * The application context must be a DoneApp, since it is cast to reach the DBManager; the
     * request service comes from the same class statically.
     */
    public OrderHistoryAdapter(Context context, List<OrderHistory> orderHistories) {
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        this.context = context;
        this.orderHistories = orderHistories;
        inflater = LayoutInflater.from(context);
        requestService = DoneApp.getRequestService();
    }

    /**
     * Counts how many entries of this order have the same outlet product id as the given product
     * and an equal customization set, compared by customization outlet product ids. A match needs
     * the number of its customizations found in the entry to equal the size of the larger list.
     * {A,B} against {B,A} gives 2 of 2 and counts. {A} against {A,B} gives 1 of 2 and does not
     * count. Two products without customizations give 0 of 0 and count. Returns 0 when the order
     * id is not in the map.
     */
    private synchronized int countProductQuantity(long orderId, Product product) {
        int qty = 0;
        if (orders.containsKey(orderId)) {
            List<Product> productList = orders.get(orderId).getProducts();
            for (Product listProduct : productList) {
                // Ids are compared with longValue, so boxed Long values are compared by value
                // rather than by reference.
                if (listProduct.getOutletProductId().longValue() == product.getOutletProductId().longValue()) {
                    int found = 0;
                    for (Customization customization : product.getCustomizations()) {
                        for (Customization listCustomization : listProduct.getCustomizations()) {
                            // Breaks at the first match, so each customization of the given
                            // product adds at most one to found, even if the entry lists the same
                            // id twice.
                            if (customization.getOutletProductId().longValue() == listCustomization.getOutletProductId().longValue()) {
                                found++;
                                break;
                            }
                        }
                    }
                    int maxcount = product.getCustomizations().size() > listProduct.getCustomizations().size()
                            ? product.getCustomizations().size() : listProduct.getCustomizations().size();
                    if (found == maxcount) {
                        qty++;
                    }
                }
            }
        }
        return qty;
    }

    /**
     * Wraps customization names in parentheses for the product line. With names Cheese and Olive
     * the builder holds "(Cheese, Olive, ". Cutting at the last comma gives "(Cheese, Olive", and
     * the closing bracket makes "(Cheese, Olive)". With no customizations the builder holds only
     * "(" of length 1, so the label is the empty string.
     */
    private static String buildCustomizationLabel(Product product) {
        StringBuilder stringBuilder = new StringBuilder("(");
        for (Customization customization : product.getCustomizations()) {
            stringBuilder.append(customization.getName()).append(", ");
        }
        return stringBuilder.length() > 1 ? stringBuilder.substring(0, stringBuilder.lastIndexOf(",")) + ")" : "";
    }

    /**
     * Picks one representative per group of equal entries in the order, in first-seen order. Each
     * pass over the order's products removes every matching entry from a working copy, and the
     * loop ends once that copy is empty. Products without customizations group by outlet product
     * id. Products with customizations group when their outlet product ids are equal and their
     * customization ids pair up, using the same larger-size rule as countProductQuantity.
     */
    private synchronized List<Product> getUniqueProducts(long orderId) {
        List<Product> listProduct = new ArrayList<>();

        if (orders.containsKey(orderId)) {
            // There are two copies of the product list. products supplies candidates and is never
            // changed, while listTempProduct loses matches through its iterator, so removing
            // entries does not disturb the outer loop.
            List<Product> products = new ArrayList<>(orders.get(orderId).getProducts());
            List<Product> listTempProduct = new ArrayList<>(orders.get(orderId).getProducts());
            // Each candidate matches at least its own entry, so the first pass over products
            // empties the copy and the while loop ends after it.
            while (listTempProduct.size() > 0) {
                for (Product product : products) {
                    Product uniqueProduct = null;
                    ListIterator<Product> iterator = listTempProduct.listIterator();
                    while (iterator.hasNext()) {
                        Product tempProduct = iterator.next();
                        int count = 0;

                        // A product without customizations matches only entries that also have
                        // none; an entry with customizations is left for its own pass.
                        if (product.getCustomizations().size() == 0) {
                            if (tempProduct.getCustomizations().size() == 0) {
                                if (product.getOutletProductId().longValue() == tempProduct.getOutletProductId().longValue()) {
                                    iterator.remove();
                                    uniqueProduct = product;
                                }
                            }
                        } else {
                            for (Customization customization : product.getCustomizations()) {
                                for (Customization tempCustomization : tempProduct.getCustomizations()) {
                                    if (customization.getOutletProductId().longValue() == tempCustomization.getOutletProductId().longValue()) {
                                        count++;
                                        break;
                                    }
                                }
                            }

                            int max = product.getCustomizations().size() > tempProduct.getCustomizations().size()
                                    ? product.getCustomizations().size() : tempProduct.getCustomizations().size();
                            if (count == max && product.getOutletProductId().longValue() == tempProduct.getOutletProductId().longValue()) {
                                iterator.remove();
                                uniqueProduct = product;
                            }
                        }

                        // The check runs for every remaining entry. The contains test keeps a
                        // representative from being added again when later entries match it.
                        if (uniqueProduct != null && !listProduct.contains(uniqueProduct))
                            listProduct.add(uniqueProduct);
                    }
                }
            }
        }
        return listProduct;
    }

    private OrderHistory getOrderHistory(int position) {
        return orderHistories.get(position);
    }

    /**
     * Adds the product and its line price, which is the base price plus each customization price,
     * to the order for orderId, creating the order with companyId on first use. A product priced
     * 100 with customizations of 20 and 10 raises the order total by 130. Null or empty
     * customizations leave the line price at the base price. The same Product object can be added
     * more than once, and each add counts its price again.
     */
    private synchronized void addProductToOrder(long companyId, long orderId, Product product) {
        double total = product.getPrice();
        if (product.getCustomizations() != null && product.getCustomizations().size() > 0) {
            for (Customization customization : product.getCustomizations()) {
                total += customization.getPrice();
            }
        }

        if (orders.containsKey(orderId)) {
            Order order = orders.get(orderId);
            order.getProducts().add(product);
            order.setTotal(total + order.getTotal());
        } else {
            Order order = new Order(companyId, orderId);
            order.getProducts().add(product);
            orders.put(orderId, order);
            order.setTotal(total + order.getTotal());
        }
    }

    /**
     * Sums customization prices only, without the base price; an empty list gives 0.
     */
    private static double getCustomizationsPrice(Product product) {
        double price = 0;
        for (Customization customization : product.getCustomizations()) {
            price += customization.getPrice();
        }
        return price;
    }

    /**
     * Copies the history's products into the order map. Neighbouring products with the same id and
     * the same number of customizations are compared. If each customization of the current one is
     * found in the earlier one, the earlier product is added in place of the current one.
     */
    private void reorderProducts(OrderHistory orderHistory) {
        Product prevProduct = null;
        // the flag is kept from the previous product when no customizations get compared
        boolean isSingleEntity = true;
        for (Product product : orderHistory.getProducts()) {
            // Neighbours are matched on getId here, not on outlet product id, while the grouping
            // later uses outlet product ids.
            if (prevProduct != null && prevProduct.getId().longValue() == product.getId().longValue() && prevProduct.getCustomizations().size() == product.getCustomizations().size()) {
                for (Customization customization : product.getCustomizations()) {
                    for (Customization prevCustomization : prevProduct.getCustomizations()) {
                        if (customization.getOutletProductId().longValue() == prevCustomization.getOutletProductId().longValue()) {
                            isSingleEntity = true;
                            break;
                        } else {
                            isSingleEntity = false;
                        }
                    }
                    if (!isSingleEntity) break;
                }
                // In this case the current Product object does not enter the map, and the earlier
                // object is added a second time. For entries X{A}, X{A} the map holds the first X
                // twice, which countProductQuantity counts as quantity 2.
                if (isSingleEntity)
                    addProductToOrder(Constants.companyId, orderHistory.getOrderId(), prevProduct);
                else
                    addProductToOrder(Constants.companyId, orderHistory.getOrderId(), product);
            } else {
                addProductToOrder(Constants.companyId, orderHistory.getOrderId(), product);
            }
            // prevProduct always becomes the current history entry, even when the earlier one was
            // added in its place, so the next comparison is made against this entry.
            prevProduct = product;
        }
    }

    @Override
    public int getCount() {
        return orderHistories.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrderHistory(position);
    }

    @Override
    public long getItemId(int position) {
        return orderHistories.get(position).getOrderId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderHistory orderHistory = getOrderHistory(position);

        final Outlet outlet = orderHistory.getOutlet();
        final ViewHolder viewHolder;
        // Recycles rows through the ViewHolder stored in the view's tag; a new row is inflated
        // without a parent and bound once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_history_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A fresh map per row keeps products from earlier rows out of this row's grouping and
        // counts.
        orders = new LinkedHashMap<>();

        String time = Toolbox.getRelativeTime(context, orderHistory.getOrderDate());
        viewHolder.tvOrderNo.setText("" + orderHistory.getOrderNumber());
        viewHolder.tvOrderDate.setText(" (" + time + ")");
        viewHolder.llOrderStatus.setVisibility(View.GONE);
        viewHolder.tvPaymentType.setText(orderHistory.getPaymentMethod());
        viewHolder.tvOultetName.setText(outlet.getName());
        viewHolder.tvUserName.setText(orderHistory.getUser().getName());
        viewHolder.tvPhoneNo.setText(orderHistory.getUser().getPrimaryPhone());

        // This is a case-insensitive substring test. A deliver type such as "Home Delivery"
        // lowercases to "home delivery", which contains "deliver", so the address lines are shown;
        // any type without that text hides them.
        boolean isDeliver = orderHistory.getDeliverType().toLowerCase().contains("Deliver".toLowerCase());

        if (isDeliver) {
            viewHolder.tvAdd.setVisibility(View.VISIBLE);
            viewHolder.tvAddress.setVisibility(View.VISIBLE);
            viewHolder.tvAddress.setText(orderHistory.getUser().getAddress().buildAddress(true));
        } else {
            viewHolder.tvAdd.setVisibility(View.GONE);
            viewHolder.tvAddress.setVisibility(View.GONE);
        }

        // The shown total is the history's stored amount, not the total that addProductToOrder
        // accumulates in the orders map.
        viewHolder.tvTotal.setText("₹" + Toolbox.formatDecimal(orderHistory.getTotalAmount()));

        // Must run before getUniqueProducts and countProductQuantity, which only read the map it
        // fills.
        reorderProducts(orderHistory);

        // Rows are recycled, so lines left from the row's previous order are cleared before new
        // ones are added. counter is the insert index, which places extra charges after the
        // product lines.
        viewHolder.llProductDetails.removeAllViews();
        int counter = 0;
        for (Product product : getUniqueProducts(orderHistory.getOrderId())) {
            LinearLayout productDetail = (LinearLayout) inflater.inflate(R.layout.layout_oh_product_details, null);
            String customizations = buildCustomizationLabel(product);
            FontTextView tvProductName = (FontTextView) productDetail.findViewById(R.id.tv_product_name);
            FontTextView tvProductQty = (FontTextView) productDetail.findViewById(R.id.tv_product_qty);
            FontTextView tvProductPrice = (FontTextView) productDetail.findViewById(R.id.tv_product_price);

            int qty = countProductQuantity(orderHistory.getOrderId(), product);

            tvProductName.setText(product.getName() + customizations);
            // Line price is quantity times one unit with its customizations: qty 2 of a product at
            // 100 with customizations of 20 and 10 shows 2 times 130, that is 260.
            tvProductPrice.setText("₹ " + Toolbox.formatDecimal(qty * (product.getPrice() + getCustomizationsPrice(product))));
            tvProductQty.setText(String.valueOf(qty));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.llProductDetails.addView(productDetail, counter++, params);
        }

        // Charges are listed when there is at least one entry, and entries with a zero amount are
        // skipped.
        if (orderHistory.getAppliedExtraCharges() != null && orderHistory.getAppliedExtraCharges().size() > 0) {
            for (AppliedExtraCharge appliedExtraCharge : orderHistory.getAppliedExtraCharges()) {
                if (appliedExtraCharge.getExtraChargedAmt() != 0) {
                    RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.layout_extra_charges, null);

                    FontTextView value = (FontTextView) rl.findViewById(R.id.tv_value);
                    FontTextView name = (FontTextView) rl.findViewById(R.id.tv_extra_charge_name);
                    rl.setPadding(10, 0, 10, 0);

                    // The type comparison ignores case, so "Percent" and "PERCENT" also add the
                    // value and a percent sign after the title-cased name; other types show the
                    // name alone.
                    if (appliedExtraCharge.getType().toLowerCase().equals("percent"))
                        name.setText(WordUtils.toTitleCase(appliedExtraCharge.getName()) + " " + appliedExtraCharge.getValue() + "%");
                    else
                        name.setText(WordUtils.toTitleCase(appliedExtraCharge.getName()));

                    // The amount shown is the charged amount, not the percent value.
                    value.setText(" + ₹" + Toolbox.formatDecimal(appliedExtraCharge.getExtraChargedAmt()));

                    viewHolder.llProductDetails.addView(rl, counter++);
                }
            }
        }

        // The tag and the captured variable name the same history, since both are set again each
        // time the row is bound.
        viewHolder.tvReorder.setTag(orderHistory);
        viewHolder.tvReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The outlet must still exist in the local database; without it no cart is built
                // and only a message is shown.
                Outlet outlet = dbManager.getOutlet(orderHistory.getOutletId());

                if (outlet != null) {
                    final OrderHistory orderHistory = (OrderHistory) v.getTag();
                    final Cart cart = Cart.getInstance();

                    // The cart is a shared singleton, so clearing it drops whatever the user had
                    // before; the listener added after it does nothing.
                    cart.clear();
                    cart.addListener(new CartListener() {
                        @Override
                        public void onCartChanged() {

                        }
                    });

                    // cart.outletName takes the capitalized deliver type, not the outlet's name.
                    cart.user = orderHistory.getUser();
                    cart.outletName = WordUtils.capitalizeWords(orderHistory.getDeliverType());
                    cart.scheduleDate = new Date();
                    Calendar calendar = Calendar.getInstance();
                    String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                    // The slot is built by moving one Calendar forward twice, so the end time is
                    // counted from the start time. At 10:00, with generate_time_slot_after 30 and
                    // time_slots_difference 15, this gives 10:30 AM and 10:45 AM. remarks then
                    // becomes today's date, two spaces, and "10:30 AM - 10:45 AM".
                    calendar.add(Calendar.MINUTE, context.getResources().getInteger(R.integer.generate_time_slot_after));
                    String startTime = new SimpleDateFormat("hh:mm a").format(new Date(calendar.getTimeInMillis()));
                    calendar.add(Calendar.MINUTE, context.getResources().getInteger(R.integer.time_slots_difference));
                    String endTime = new SimpleDateFormat("hh:mm a").format(new Date(calendar.getTimeInMillis()));

                    cart.remarks = date + "  " + startTime + " - " + endTime;

                    Product prevProduct = null;
                    // the flag is kept from the previous product when no customizations get compared
                    boolean isSingleEntity = true;
                    for (Product product : orderHistory.getProducts()) {
                        // Products go to the cart one by one. When a product has the same id and
                        // the same number of customizations as the one before it, the earlier
                        // product is added only if each of its customizations is found in it.
                        if (prevProduct == null || prevProduct.getId().longValue() != product.getId().longValue() || prevProduct.getCustomizations().size() != product.getCustomizations().size()) {
                            // Each product gets the history's outlet id before it goes to the
                            // cart.
                            product.setOutletId(orderHistory.getOutletId());
                            Cart.getInstance().addProduct(Constants.companyId, orderHistory.getOutletId(), product);
                        } else {
                            for (Customization customization : product.getCustomizations()) {
                                for (Customization prevCustomization : prevProduct.getCustomizations()) {
                                    if (customization.getOutletProductId().longValue() == prevCustomization.getOutletProductId().longValue()) {
                                        isSingleEntity = true;
                                        break;
                                    } else
                                        isSingleEntity = false;
                                }
                                if (!isSingleEntity) break;
                            }
                            if (isSingleEntity) {
                                prevProduct.setOutletId(orderHistory.getOutletId());
                                Cart.getInstance().addProduct(Constants.companyId, orderHistory.getOutletId(), prevProduct);
                            } else {
                                product.setOutletId(orderHistory.getOutletId());
                                Cart.getInstance().addProduct(Constants.companyId, orderHistory.getOutletId(), product);
                            }
                        }
                        prevProduct = product;
                    }

                    // The cart stays filled when the outlet is closed; only a message is shown and
                    // no check request is sent.
                    if (dbManager.isOutletOpenNow(orderHistory.getOutletId())) {

                        try {
                            // The progress dialog opens before the request, so every path after it
                            // hides it: the response, the error and a NoInternetException.
                            Toolbox.showProgressDialog(context, "Verifying order...");
                            requestService.requestCheckOrder(new com.android.volley.Response.Listener<CheckOrderWrapper>() {
                                @Override
                                public void onResponse(CheckOrderWrapper response) {
                                    Toolbox.hideProgressDialog(context);
                                    // The server data is stored on the cart before the response
                                    // code is examined, so it is kept for every code.
                                    Cart.getInstance().checkOrderResponse = response.data;
                                    // Code 101 shows the server's message and stays on this
                                    // screen. A code other than 0, 101, 155 or 156 leaves the
                                    // screen as it is, with the dialog hidden.
                                    if (response.responseCode == 101) {
                                        Toolbox.showMessageBar(context, "" + response.responseMsg, Toast.LENGTH_LONG);
                                    } else if (response.responseCode == 156 || response.responseCode == 155) {
                                        // Codes 155 and 156 share one dialog that back presses and
                                        // outside touches cannot dismiss. Its only button opens
                                        // OutletActivity and finishes the history screen.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                                        builder.setTitle(context.getResources().getString(R.string.PRICE_MISMATCH));
                                        builder.setCancelable(false);
                                        builder.setMessage(context.getResources().getString(R.string.MSG_PRICE_MISMATCH));
                                        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(context, OutletActivity.class);
                                                context.startActivity(intent);
                                                ((OrderHistoryActivity) context).finish();
                                            }
                                        });
                                        builder.show();
                                    } else if (response.responseCode == 0) {
                                        // Code 0 passes the outlet id and its name, read from the
                                        // database again, to ConfirmOrderActvity, then finishes
                                        // this screen. The cast requires the adapter's context to
                                        // be an OrderHistoryActivity.
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("outlet_id", orderHistory.getOutletId());
                                        bundle.putString("outlet_name", dbManager.getOutlet(orderHistory.getOutletId()).getName());
                                        Intent intent = new Intent(context, ConfirmOrderActvity.class);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                        ((OrderHistoryActivity) context).finish();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network or server failures show the message that GsonRequest
                                    // builds from the Volley error.
                                    Toolbox.hideProgressDialog(context);
                                    Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(error), Toast.LENGTH_LONG);
                                }
                            });
                        } catch (NoInternetException e) {
                            // Without a connection the request is not sent; the dialog is closed
                            // and no message is shown.
                            e.printStackTrace();
                            Toolbox.hideProgressDialog(context);
                        }
                    } else {
                        Toolbox.showMessageBar(context, "Sorry, the outlet is closed but you can pre-order", Toast.LENGTH_LONG);
                    }
                } else {
                    Toolbox.showMessageBar(context, "Sorry, the outlet is not available for order now", Toast.LENGTH_LONG);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_order_no)
        FontTextView tvOrderNo;

        @Bind(R.id.tv_order_status)
        FontTextView tvOrderStatus;

        @Bind(R.id.tv_outlet_name)
        FontTextView tvOultetName;

        @Bind(R.id.tv_payment_type)
        FontTextView tvPaymentType;

        @Bind(R.id.ll_product_details)
        LinearLayout llProductDetails;

        @Bind(R.id.tv_user_name)
        FontTextView tvUserName;

        @Bind(R.id.tv_phone_no)
        FontTextView tvPhoneNo;

        @Bind(R.id.tv_address)
        FontTextView tvAddress;

        @Bind(R.id.tv_total_value)
        FontTextView tvTotal;

        @Bind(R.id.tv_reorder)
        FontTextView tvReorder;

        @Bind(R.id.tv_add)
        FontTextView tvAdd;

        @Bind(R.id.tv_order_date)
        FontTextView tvOrderDate;

        @Bind(R.id.ll_order_status)
        LinearLayout llOrderStatus;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
