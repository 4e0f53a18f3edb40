/*
 * Adapts a list of order histories to list rows. Each row shows the order number, relative date,
 * status on a coloured band, payment type, outlet, customer, the address for delivery orders and
 * the total. It also shows one line per distinct product with quantity and price, and one line per
 * non-zero extra charge. getView rebuilds ordersById for the row it draws: it feeds the history's
 * products through addProductToOrder into one Order keyed by the order id. getUniqueProducts then
 * reduces that Order to distinct product-and-customization entries, and countProductInOrder gives
 * each entry's quantity. All three helpers read or write ordersById, so they must run after
 * getView has replaced the map.
 */
package in.dorreno.trackorder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import to.done.lib.Constants;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.history.OrderHistory;
import to.done.lib.database.entities.order.AppliedExtraCharge;
import to.done.lib.database.entities.order.Order;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.Customization;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.WordUtils;

public class TrackOrderAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held as passed in, without a copy. Positions, the row count and item ids all read from it.
     */
    private final List<OrderHistory> orderHistories;
    private final DBManager dbManager;
    private final LayoutInflater inflater;
    /**
     * Replaced by a new map at the start of each getView call, so it holds at most one entry: the
     * order of the row being drawn.
     */
    private Map<Long, Order> ordersById;

    public TrackOrderAdapter(Context context, List<OrderHistory> orderHistories) {
        // The application context must be a DoneApp, or this cast throws ClassCastException.
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        this.context = context;
        this.orderHistories = orderHistories;
        inflater = LayoutInflater.from(context);
    }

    // Counts the products of the order that match the given product and its customizations
    private synchronized int countProductInOrder(long orderId, Product element) {
        int count = 0;
        int largerCount;

        // A product counts when its outlet product id equals the element's and the number of the
        // element's customizations found in it equals the larger of the two counts. Example:
        // element {A, B} against product {A, B} gives 2 of 2 and counts. Against {A} it gives 1 of
        // 2 and does not. Two products without customizations give 0 of 0 and count.
        if (ordersById.containsKey(orderId)) {

            for (Product product : ordersById.get(orderId).getProducts()) {
                largerCount = 0;

                // Both outlet product ids are unboxed here, so a null id on either product throws
                // NullPointerException.
                if (product.getOutletProductId().longValue() == element.getOutletProductId().longValue()) {
                    int found = 0;

                    for (Customization customization : element.getCustomizations()) {
                        for (Customization productCustomization : product.getCustomizations()) {

                            // The break counts each of the element's customizations at most once,
                            // however many matching customizations the product has.
                            if (customization.getOutletProductId().longValue() == productCustomization.getOutletProductId().longValue()) {
                                found++;
                                break;
                            }
                        }
                    }

                    largerCount = element.getCustomizations().size() > product.getCustomizations().size() ?
                            element.getCustomizations().size() : product.getCustomizations().size();

                    if (found == largerCount) {
                        count++;
                    }
                }
            }
        }

        // Gives 0 when ordersById has no order under this id.
        return count;
    }

    /**
     * Joins the customization names into a label for the product line. Example: names Cheese and
     * Olives build "(Cheese, Olives, ", and cutting at the last comma and closing gives "(Cheese,
     * Olives)". With no customizations the builder holds only "(", length 1, so the label is
     * empty.
     */
    private static String buildCustomizationLabel(Product product) {
        StringBuilder cutomizationNames = new StringBuilder("(");

        for (Customization customization : product.getCustomizations()) {
            cutomizationNames.append(customization.getName()).append(", ");
        }

        return cutomizationNames.length() > 1 ? cutomizationNames.substring(0, cutomizationNames.lastIndexOf(",")) + ")" : "";
    }

    // Collects one product per distinct product and customization set of the order
    private synchronized List<Product> getUniqueProducts(long orderId) {
        List<Product> result = new ArrayList<>();

        if (ordersById.containsKey(orderId)) {
            // Works on two copies of the order's products. productsToFilterList supplies the
            // candidates and matches are removed from actalProductList, so the order's own list
            // stays untouched.
            List<Product> productsToFilterList = new ArrayList<>(ordersById.get(orderId).getProducts());
            List<Product> actalProductList = new ArrayList<>(ordersById.get(orderId).getProducts());
            int largerCount;
            int same;

            // Passes repeat until every product has been matched and removed from
            // actalProductList. Example: P, P and P with cheese give P once, after the first plain
            // P removes both plain items, and P with cheese once. The second plain P finds nothing
            // left.
            while (actalProductList.size() > 0) {
                for (Product element : productsToFilterList) {
                    ListIterator<Product> iterator = actalProductList.listIterator();
                    Product productToAdd = null;

                    while (iterator.hasNext()) {
                        Product nextItem = iterator.next();
                        largerCount = 0;
                        same = 0;

                        // A product without customizations matches only another product without
                        // customizations and with the same outlet product id. The ids are compared
                        // with equals, so null ids are handled here, unlike the unboxing branch
                        // below.
                        if (element.getCustomizations().size() == 0) {
                            if (nextItem.getCustomizations().size() == 0
                                    && (element.getOutletProductId() == null ? nextItem.getOutletProductId() == null
                                    : element.getOutletProductId().equals(nextItem.getOutletProductId()))) {
                                iterator.remove();
                                productToAdd = element;
                            }
                        } else {

                            // Same rule as countProductInOrder: the same outlet product id, and the
                            // customizations found must equal the larger customization count.
                            for (Customization customization : element.getCustomizations()) {
                                for (Customization itemCustomization : nextItem.getCustomizations()) {
                                    if (customization.getOutletProductId().longValue() == itemCustomization.getOutletProductId().longValue()) {
                                        same++;
                                        break;
                                    }
                                }
                                largerCount = element.getCustomizations().size() > nextItem.getCustomizations().size() ?
                                        element.getCustomizations().size() : nextItem.getCustomizations().size();
                            }

                            if (same == largerCount && element.getOutletProductId().longValue() == nextItem.getOutletProductId().longValue()) {
                                iterator.remove();
                                productToAdd = element;
                            }
                        }

                        // Once productToAdd matches, it stays set for the rest of this element's
                        // scan, so the contains check stops the element from being added again.
                        if (productToAdd != null && !result.contains(productToAdd)) {
                            result.add(productToAdd);
                        }
                    }
                }
            }
        }
        // Empty when ordersById has no order under this id.
        return result;
    }

    private OrderHistory getOrderHistory(int position) {
        return orderHistories.get(position);
    }

    /**
     * Adds the product to the Order under orderId, creating that Order with the company id when it
     * is absent. It raises the Order's total by the product's price plus its customization prices.
     * Example: price 100 with customizations at 20 and 10 adds 130.
     */
    private synchronized void addProductToOrder(long companyId, long orderId, Product product) {
        double total = product.getPrice();

        // A null or empty customization list adds nothing beyond the product price.
        if (product.getCustomizations() != null && product.getCustomizations().size() > 0) {
            for (Customization customization : product.getCustomizations()) {
                total += customization.getPrice();
            }
        }
        if (ordersById.containsKey(orderId)) {
            Order order = ordersById.get(orderId);
            order.getProducts().add(product);
            order.setTotal(total + order.getTotal());
        } else {
            Order order = new Order(companyId, orderId);
            order.getProducts().add(product);
            ordersById.put(orderId, order);
            order.setTotal(total + order.getTotal());
        }
    }

    /**
     * Example: customizations priced 20 and 10 give 30; no customizations give 0.
     */
    private static double sumCustomizationPrices(Product element) {
        double priceSum = 0;

        for (Customization customization : element.getCustomizations()) {
            priceSum += customization.getPrice();
        }
        return priceSum;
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
        // The row id is the order id, not the position.
        return orderHistories.get(position).getOrderId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        OrderHistory orderHistory = getOrderHistory(position);
        Outlet outlet = orderHistory.getOutlet();
        String date;

        // Rows are recycled. A new view is inflated and tagged with its holder only when none is
        // passed in; otherwise the holder is read back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.order_history_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A fresh map on each call keeps products from earlier rows, or from an earlier drawing of
        // this same row, out of the counts. Reusing the map would add the same history's products
        // again and double the quantities.
        ordersById = new LinkedHashMap<>();

        // The reorder view is hidden on every row.
        viewHolder.tvReorder.setVisibility(View.GONE);

        date = Toolbox.getRelativeTime(context, orderHistory.getOrderDate());

        // Appending an empty string turns the order number into a String, so setText shows it as
        // text.
        viewHolder.tvOrderNo.setText(orderHistory.getOrderNumber() + "");
        viewHolder.tvOrderDate.setText(" (" + date + ")");

        String orderStatus = dbManager.getOrderStatus(orderHistory.getOrderStatusId());

        // The status is matched in lower case against four names. Any other status leaves the
        // band's background as it was.
        switch (orderStatus.toLowerCase()) {
            case "pending":
                viewHolder.llOrderStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_trans));
                break;
            case "accepted":
                viewHolder.llOrderStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.green_trans));
                break;
            case "dispatched":
                viewHolder.llOrderStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_trans));
                break;
            case "rejected":
                viewHolder.llOrderStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.md_red_400_trans));
                break;
        }

        // Capitalizes the first letter, so accepted shows as Accepted. An empty status would throw
        // StringIndexOutOfBoundsException.
        viewHolder.tvOrderStatus.setText(orderStatus.substring(0, 1).toUpperCase() + orderStatus.substring(1));
        viewHolder.tvPaymentType.setText(orderHistory.getPaymentMethod());
        viewHolder.tvOultetName.setText(outlet.getName());
        viewHolder.tvUserName.setText(orderHistory.getUser().getName());
        viewHolder.tvPhoneNo.setText(orderHistory.getUser().getPrimaryPhone());

        // Matches any delivery type that contains deliver in any case, such as Delivery. Only then
        // are the address label and text shown; other types hide both.
        if (orderHistory.getDeliverType().toLowerCase().contains("Deliver".toLowerCase())) {
            viewHolder.tvAdd.setVisibility(View.VISIBLE);
            viewHolder.tvAddress.setVisibility(View.VISIBLE);
            viewHolder.tvAddress.setText(orderHistory.getUser().getAddress().buildAddress(true));
        } else {
            viewHolder.tvAdd.setVisibility(View.GONE);
            viewHolder.tvAddress.setVisibility(View.GONE);
        }

        // The row total comes from the history's total amount, not from the Order built below.
        viewHolder.tvTotal.setText("₹" + Toolbox.formatDecimal(orderHistory.getTotalAmount()));

        // Walks the history's products in order. A product may match the one before it: same id,
        // same customization count, and each customization matched by outlet product id in the
        // previous product. Then the previous product object is added in its place; otherwise the
        // product itself is added. Each history product adds exactly one entry either way.
        Product prevProduct = null;
        boolean similarCustomization = true;

        for (Product product : orderHistory.getProducts()) {

            if (prevProduct != null && prevProduct.getId().longValue() == product.getId().longValue()
                    && prevProduct.getCustomizations().size() == product.getCustomizations().size()) {

                for (Customization customization : product.getCustomizations()) {

                    for (Customization prevCustomization : prevProduct.getCustomizations()) {

                        if (customization.getOutletProductId().longValue() == prevCustomization.getOutletProductId().longValue()) {
                            similarCustomization = true;
                            break;
                        } else {
                            similarCustomization = false;
                        }
                    }
                    if (!similarCustomization) {
                        break;
                    }
                }

                if (similarCustomization) {
                    addProductToOrder(Constants.companyId, orderHistory.getOrderId(), prevProduct);
                } else {
                    addProductToOrder(Constants.companyId, orderHistory.getOrderId(), product);
                }

            } else {
                addProductToOrder(Constants.companyId, orderHistory.getOrderId(), product);
            }

            prevProduct = product;
        }

        // Clears the product and charge lines left from the last order this recycled row showed,
        // before adding this order's lines.
        viewHolder.llProductDetails.removeAllViews();

        int index = 0;

        // Adds one line per distinct product. Example: count 2, price 100 and customizations
        // totalling 20 show quantity 2 and ₹ 240.
        for (Product product : getUniqueProducts(orderHistory.getOrderId())) {
            LinearLayout productLayout = (LinearLayout) inflater.inflate(R.layout.layout_oh_product_details, null);

            String cutomizationNames = buildCustomizationLabel(product);

            FontTextView tvProductName = (FontTextView) productLayout.findViewById(R.id.tv_product_name);
            FontTextView tvProductQty = (FontTextView) productLayout.findViewById(R.id.tv_product_qty);
            FontTextView tvProductPrice = (FontTextView) productLayout.findViewById(R.id.tv_product_price);

            int count = countProductInOrder(orderHistory.getOrderId(), product);
            tvProductName.setText(product.getName() + cutomizationNames);
            tvProductPrice.setText("₹ " + Toolbox.formatDecimal(count * (product.getPrice() + sumCustomizationPrices(product))));
            tvProductQty.setText(String.valueOf(count));
            // index keeps the lines in insertion order. The extra-charge lines continue from where
            // the product lines end.
            viewHolder.llProductDetails.addView(productLayout, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            index++;
        }

        //extra charges layout
        if (orderHistory.getAppliedExtraCharges() != null && orderHistory.getAppliedExtraCharges().size() > 0) {
            for (AppliedExtraCharge appliedExtraCharge : orderHistory.getAppliedExtraCharges()) {
                // Charges with a zero amount get no line.
                if (appliedExtraCharge.getExtraChargedAmt() != 0) {
                    RelativeLayout extraChargeLayout = (RelativeLayout) inflater
                            .inflate(R.layout.layout_extra_charges, null);

                    FontTextView tvExtraChargeValue = (FontTextView) extraChargeLayout
                            .findViewById(R.id.tv_value);

                    FontTextView tvExtraChargeName = (FontTextView) extraChargeLayout
                            .findViewById(R.id.tv_extra_charge_name);

                    // setPadding takes pixels, so this padding does not scale with screen density.
                    extraChargeLayout.setPadding(10, 0, 10, 0);

                    // A percent charge shows its value and a percent sign after the name formatted
                    // by WordUtils.toTitleCase. Other types show the formatted name only.
                    if (appliedExtraCharge.getType().toLowerCase()
                            .equals("percent")) {
                        tvExtraChargeName.setText(
                                WordUtils.toTitleCase(appliedExtraCharge.getName()) + " "
                                        + appliedExtraCharge
                                        .getValue() + "%");
                    } else {
                        tvExtraChargeName.setText(WordUtils
                                .toTitleCase(appliedExtraCharge.getName()));
                    }

                    tvExtraChargeValue.setText(" + ₹" + Toolbox.formatDecimal(appliedExtraCharge
                            .getExtraChargedAmt()));

                    viewHolder.llProductDetails.addView(extraChargeLayout, index);

                    index++;
                }
            }
        }

        return view;
    }

    /**
     * Holds one row's views. ButterKnife.bind fills them in the constructor, and the holder is
     * kept in the row's tag so recycled rows skip the lookups.
     */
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
