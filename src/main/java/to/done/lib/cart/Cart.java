/*
 * Keeps one in-memory shopping cart for the process, holding one Order per outlet in a map keyed
 * by outlet id, with checkout details set directly on public fields. Each unit of a product is
 * stored as a separate entry, so quantities come from counting entries. For most queries, two
 * entries are the same item when their outlet product ids match and their customization ids match
 * too. Every mutating method notifies the CartListeners after the change, and the map methods
 * synchronize on the single instance, so listener callbacks run while that lock is held.
 */
package to.done.lib.cart;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import to.done.lib.database.entities.order.Order;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.entities.user.User;
import to.done.lib.database.tos.Customization;
import to.done.lib.network.response.CheckOrderResponse;

public class Cart {

    private static Cart instance = null;

    public boolean checkedOut;

    public Date scheduleDate;

    public String outletName;

    public User user;

    public String deliveryAddress;

    public CheckOrderResponse checkOrderResponse;

    public String couponCode;

    /** The chosen payment option, sent as payment_method. */
    public String paymentMode;

    public String remarks;

    /**
     * Insertion-ordered, so getFirstOrder returns the earliest-added outlet still present. An
     * outlet is removed once its last entry goes, so the map never keeps an empty Order.
     */
    private Map<Long, Order> ordersByOutletId;

    /**
     * Public and reassignable, which is why addListener and clear test it for null before use.
     */
    public List<CartListener> listeners = new LinkedList<>();


    private Cart() {
        ordersByOutletId = new LinkedHashMap<>();
    }

    public static Cart getInstance() {
        if (instance == null) {
            instance = new Cart();
        }
        return instance;
    }

    private void notifyListeners() {
        for (CartListener listener : listeners) {
            listener.onCartChanged();
        }
    }

    // Compares ids by value; boxed Longs must not be compared by reference
    private static boolean sameId(Long first, Long second) {
        // Two nulls count as equal, and a null never equals a non-null id.
        return first == null || second == null ? first == second : first.longValue() == second.longValue();
    }

    /**
     * Counts every entry with this outlet product id whatever its customizations, e.g. two plain
     * entries and one with extras of the same product give 3; an outlet not in the cart gives 0.
     */
    public final synchronized int countMatchingProducts(long outletId, long outletProductId) {
        int count = 0;
        if (ordersByOutletId.containsKey(outletId)) {
            for (Iterator<Product> iterator = ordersByOutletId.get(outletId).getProducts().iterator(); iterator.hasNext(); ) {
                Product product = iterator.next();
                if (product.getOutletProductId().longValue() == outletProductId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns one representative entry per distinct item, the first in cart order. Entries are the
     * same item when their ids match and either both lack customizations or their customization
     * ids match by the larger-size rule below. The two copies leave the stored list untouched
     * while tempProducts is consumed.
     */
    public final synchronized List<Product> getDistinctProducts(long outletId) {
        List<Product> distinctList = new ArrayList<>();
        if (ordersByOutletId.containsKey(outletId)) {
            List<Product> products = new ArrayList<>(ordersByOutletId.get(outletId).getProducts());
            List<Product> tempProducts = new ArrayList<>(ordersByOutletId.get(outletId).getProducts());

            while (tempProducts.size() > 0) {
                // Each product1 removes from tempProducts every remaining entry that matches it,
                // itself included, so one full pass empties the list and ends the while loop.
                for (Product product1 : products) {

                    ListIterator<Product> iterator = tempProducts.listIterator();

                    Product duplicate = null;

                    while (iterator.hasNext()) {
                        Product product2 = iterator.next();

                        // A plain entry matches only other plain entries; a customized one never
                        // matches a plain one, because matches stays 0 while the larger size is
                        // positive.
                        if (product1.getCustomizations().size() == 0) {
                            if (product2.getCustomizations().size() == 0) {
                                if (sameId(product1.getOutletProductId(), product2.getOutletProductId())) {
                                    iterator.remove();
                                    duplicate = product1;
                                }
                            }
                        } else {
                            int matches = 0;

                            for (Customization customization1 : product1.getCustomizations()) {

                                for (Customization customization2 : product2.getCustomizations()) {

                                    if (customization1.getOutletProductId().longValue() == customization2.getOutletProductId().longValue()) {
                                        matches++;
                                        break;
                                    }

                                }
                            }

                            // Requiring matches to equal the larger size stops a subset from
                            // counting as equal: {x} against {x, y} gives 1 match of size 2, so no
                            // match, while {x, y} against {y, x} gives 2 of 2.
                            int largerSize = product1.getCustomizations().size() > product2.getCustomizations().size() ?
                                    product1.getCustomizations().size() : product2.getCustomizations().size();

                            if (matches == largerSize && sameId(product1.getOutletProductId(), product2.getOutletProductId())) {
                                iterator.remove();
                                duplicate = product1;
                            }
                        }

                        // Once a match is found, duplicate stays set for the rest of this scan, so
                        // the contains check keeps the representative from being added twice.
                        if (duplicate != null) {
                            if (!distinctList.contains(duplicate)) {
                                distinctList.add(duplicate);
                            }
                        }
                    }
                }
            }
        }

        return distinctList;
    }


    /**
     * Removes one entry: first the given object as found by List.remove, otherwise the last entry
     * with the same outlet product id regardless of customizations. Returns that fallback entry,
     * or null when the direct removal worked or the outlet is absent. Listeners are notified even
     * when nothing was removed.
     */
    public final synchronized Product removeProduct(long outletId, Product product) {
        Product duplicate = null;
        if (ordersByOutletId.containsKey(outletId)) {
            Order order = ordersByOutletId.get(outletId);
            if (!order.getProducts().remove(product)) {
                // The loop keeps overwriting duplicate, so with several matching entries the last
                // one is removed.
                for (Product product1 : order.getProducts()) {
                    if (product1.getOutletProductId().longValue() == product.getOutletProductId().longValue()) {
                        duplicate = product1;
                        product1.setCustomizations(product1.getCustomizations());
                        product1.setPrice(product1.getPriceWithCustomization());
                    }
                }
                order.getProducts().remove(duplicate);
            }


            if (order.getProducts().size() == 0) {
                ordersByOutletId.remove(outletId);
            }
        }

        notifyListeners();

        return duplicate;

    }

    public final synchronized void addProduct(long companyId, long outletId, Product product) {
        // The amount added to the order total is the base price plus every customization price,
        // e.g. 120 with extras of 20 and 15 adds 155.
        double price = product.getPrice();
        if (product.getCustomizations() != null && product.getCustomizations().size() > 0) {
            for (Customization customization : product.getCustomizations()) {
                price += customization.getPrice();
            }
        }
        if (ordersByOutletId.containsKey(outletId)) {
            Order order = ordersByOutletId.get(outletId);
            order.getProducts().add(product);
            order.setTotal(order.getTotal() + price);
        } else {

            // The first entry for an outlet creates its Order with the given company id; later
            // entries for that outlet reuse that Order and ignore companyId.
            Order order = new Order(companyId, outletId);
            order.getProducts().add(product);
            ordersByOutletId.put(outletId, order);
            order.setTotal(order.getTotal() + price);
        }

        notifyListeners();
    }

    public final void addListener(CartListener listener) {
        if (listeners == null) {
            listeners = new LinkedList<>();
        }
        listeners.add(listener);
    }

    public final synchronized int getOutletCount() {
        return ordersByOutletId.keySet().size();
    }

    public final synchronized int getProductCount(long outletId) {
        return ordersByOutletId.containsKey(outletId) ? ordersByOutletId.get(outletId).getProducts().size() : 0;
    }

    /**
     * Counts entries with the target's id whose customizations match by the larger-size rule of
     * getDistinctProducts. For example, target {x} against entries {x}, {x, y} and {} gives 1, and
     * a plain target counts plain entries. Both customization lists must be non-null.
     */
    public final synchronized int getProductQuantity(long outletId, Product target) {
        int quantity = 0;
        if (ordersByOutletId.containsKey(outletId)) {
            Iterator<Product> iterator = ordersByOutletId.get(outletId).getProducts().iterator();
            while (iterator.hasNext()) {
                Product product = iterator.next();
                if (product.getOutletProductId().longValue() == target.getOutletProductId().longValue()) {
                    int matches = 0;
                    for (Customization customization1 : target.getCustomizations()) {
                        for (Customization customization2 : product.getCustomizations()) {
                            if (customization1.getOutletProductId().longValue() == customization2.getOutletProductId().longValue()) {
                                matches++;
                                break;
                            }
                        }
                    }

                    int largerSize = target.getCustomizations().size() > product.getCustomizations().size() ?
                            target.getCustomizations().size() : product.getCustomizations().size();

                    if (matches == largerSize) {
                        quantity++;
                    }

                }
            }
        }
        return quantity;
    }

    /**
     * Recomputes the total from every entry rather than reading Order totals, skipping null
     * customization prices, e.g. an entry of 100 with a 10 extra plus a plain 50 entry gives 160.
     */
    public final synchronized double getTotalPrice() {
        double total = 0.0;
        for (Iterator iterator = ordersByOutletId.keySet().iterator(); iterator.hasNext(); ) {
            long outletId = ((Long) iterator.next()).longValue();
            Iterator<Product> iterator1 = ordersByOutletId.get(outletId).getProducts().iterator();
            while (iterator1.hasNext()) {
                Product product = iterator1.next();
                Iterator<Customization> iterator2 = product.getCustomizations().iterator();
                while (iterator2.hasNext()) {
                    Customization customization = iterator2.next();
                    if (customization.getPrice() != null) {
                        total += customization.getPrice();
                    }
                }

                total += product.getPrice();
            }
        }

        return total;
    }

    /**
     * Removes every entry of the target item. A customized target removes only entries with its id
     * whose customizations are the same in number and all found. A plain target removes every
     * entry with its id, customized ones included.
     */
    public final synchronized void removeProductEntries(long outletId, Product target) {
        Order order;
        if (ordersByOutletId.containsKey(outletId)) {
            order = ordersByOutletId.get(outletId);
            ListIterator<Product> iterator = order.getProducts().listIterator();
            while (iterator.hasNext()) {
                Product product = iterator.next();

                if (target.getCustomizations() != null && target.getCustomizations().size() > 0) {
                    int matches = 0;
                    // Sizes are compared first, so an entry with extra customizations leaves
                    // matches at 0 and is kept.
                    if (product.getCustomizations().size() == target.getCustomizations().size()) {
                        for (Customization customization1 : target.getCustomizations()) {
                            for (Customization customization2 : product.getCustomizations()) {
                                if (customization1.getOutletProductId().longValue() == customization2.getOutletProductId().longValue()) {
                                    matches++;
                                    break;
                                }
                            }
                        }
                    }

                    if (target.getCustomizations().size() == matches && sameId(target.getOutletProductId(), product.getOutletProductId())) {
                        iterator.remove();
                    }
                } else {
                    if (sameId(target.getOutletProductId(), product.getOutletProductId())) {
                        iterator.remove();
                    }
                }

            }
            if (order.getProducts().size() == 0) {
                ordersByOutletId.remove(outletId);
            }
        }

        notifyListeners();

    }

    /**
     * Returns the earliest-inserted outlet's order, or null when the cart is empty.
     */
    public final synchronized Order getFirstOrder() {
        Order order = null;
        for (Iterator iterator = ordersByOutletId.keySet().iterator(); iterator.hasNext(); ) {
            long outletId = ((Long) iterator.next()).longValue();
            order = ordersByOutletId.get(outletId);
            break;
        }
        return order;
    }

    /**
     * Resets contents and checkout details but leaves paymentMode, remarks and the listeners in
     * place. Unlike the map methods, it is not synchronized.
     */
    public final void clear() {
        ordersByOutletId.clear();
        scheduleDate = null;
        outletName = null;
        user = null;
        deliveryAddress = null;
        couponCode = null;
        checkedOut = false;
        checkOrderResponse = null;
        if (listeners != null) {
            notifyListeners();
        }
    }

    /**
     * Hands out the live map, not a copy, so changes made through it skip both the lock and
     * listener notification.
     */
    public final synchronized Map<Long, Order> getOrders() {
        return ordersByOutletId;
    }
}
