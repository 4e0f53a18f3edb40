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

    private Map<Long, Order> ordersByOutletId;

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
        return first == null || second == null ? first == second : first.longValue() == second.longValue();
    }

    public final synchronized int countMatchingProducts(long l, long l1) {
        int c = 0;
        if (ordersByOutletId.containsKey(l)) {
            for (Iterator<Product> iterator = ordersByOutletId.get(l).getProducts().iterator(); iterator.hasNext(); ) {
                Product product = iterator.next();
                if (product.getOutletProductId().longValue() == l1) {
                    c++;
                }
            }
        }
        return c;
    }

    public final synchronized List<Product> getDistinctProducts(long l) {
        List<Product> distinctList = new ArrayList<>();
        if (ordersByOutletId.containsKey(l)) {
            List<Product> products = new ArrayList<>(ordersByOutletId.get(l).getProducts());
            List<Product> tempProducts = new ArrayList<>(ordersByOutletId.get(l).getProducts());

            while (tempProducts.size() > 0) {
                for (Product product1 : products) {

                    ListIterator<Product> iterator = tempProducts.listIterator();

                    Product duplicatete = null;

                    while (iterator.hasNext()) {
                        Product product2 = iterator.next();

                        if (product1.getCustomizations().size() == 0) {
                            if (product2.getCustomizations().size() == 0) {
                                if (sameId(product1.getOutletProductId(), product2.getOutletProductId())) {
                                    iterator.remove();
                                    duplicatete = product1;
                                }
                            }
                        } else {
                            int c = 0;

                            for (Customization customization1 : product1.getCustomizations()) {

                                for (Customization customization2 : product2.getCustomizations()) {

                                    if (customization1.getOutletProductId().longValue() == customization2.getOutletProductId().longValue()) {
                                        c++;
                                        break;
                                    }

                                }
                            }

                            int x = product1.getCustomizations().size() > product2.getCustomizations().size() ?
                                    product1.getCustomizations().size() : product2.getCustomizations().size();

                            if (c == x && sameId(product1.getOutletProductId(), product2.getOutletProductId())) {
                                iterator.remove();
                                duplicatete = product1;
                            }
                        }

                        if (duplicatete != null) {
                            if (!distinctList.contains(duplicatete)) {
                                distinctList.add(duplicatete);
                            }
                        }
                    }
                }
            }
        }

        return distinctList;
    }


    public final synchronized Product removeProduct(long outletId, Product product) {
        Product duplicate = null;
        if (ordersByOutletId.containsKey(outletId)) {
            Order order = ordersByOutletId.get(outletId);
            if (!order.getProducts().remove(product)) {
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

    public final synchronized void addProduct(long outletId, long outletProductId, Product p) {
        double price = p.getPrice();
        if (p.getCustomizations() != null && p.getCustomizations().size() > 0) {
            for (Customization customization : p.getCustomizations()) {
                price += customization.getPrice();
            }
        }
        if (ordersByOutletId.containsKey(outletProductId)) {
            Order order = ordersByOutletId.get(outletProductId);
            order.getProducts().add(p);
            order.setTotal(order.getTotal() + price);
        } else {

            Order order = new Order(outletId, outletProductId);
            order.getProducts().add(p);
            ordersByOutletId.put(outletProductId, order);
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

    public final synchronized int getProductCount(long l) {
        return ordersByOutletId.containsKey(l) ? ordersByOutletId.get(Long.valueOf(l)).getProducts().size() : 0;
    }

    public final synchronized int getProductQuantity(long l, Product destination) {
        int i = 0;
        if (ordersByOutletId.containsKey(l)) {
            Iterator<Product> iterator = ordersByOutletId.get(l).getProducts().iterator();
            while (iterator.hasNext()) {
                Product product = iterator.next();
                if (product.getOutletProductId().longValue() == destination.getOutletProductId().longValue()) {
                    int c = 0;
                    for (Customization customization1 : destination.getCustomizations()) {
                        for (Customization customization2 : product.getCustomizations()) {
                            if (customization1.getOutletProductId().longValue() == customization2.getOutletProductId().longValue()) {
                                c++;
                                break;
                            }
                        }
                    }

                    int x = destination.getCustomizations().size() > product.getCustomizations().size() ?
                            destination.getCustomizations().size() : product.getCustomizations().size();

                    if (c == x) {
                        i++;
                    }

                }
            }
        }
        return i;
    }

    public final synchronized double getTotalPrice() {
        double d = 0.0;
        for (Iterator iterator = ordersByOutletId.keySet().iterator(); iterator.hasNext(); ) {
            long l = ((Long) iterator.next()).longValue();
            Iterator<Product> iterator1 = ordersByOutletId.get(l).getProducts().iterator();
            while (iterator1.hasNext()) {
                Product product = iterator1.next();
                Iterator<Customization> iterator2 = product.getCustomizations().iterator();
                while (iterator2.hasNext()) {
                    Customization customization = iterator2.next();
                    if (customization.getPrice() != null) {
                        d += customization.getPrice();
                    }
                }

                d += product.getPrice();
            }
        }

        return d;
    }

    public final synchronized void removeProductEntries(long outletId, Product destination) {
        Order order;
        if (ordersByOutletId.containsKey(outletId)) {
            order = ordersByOutletId.get(outletId);
            ListIterator<Product> iterator = order.getProducts().listIterator();
            while (iterator.hasNext()) {
                Product product = iterator.next();

                if (destination.getCustomizations() != null && destination.getCustomizations().size() > 0) {
                    int c = 0;
                    if (product.getCustomizations().size() == destination.getCustomizations().size()) {
                        for (Customization customization1 : destination.getCustomizations()) {
                            for (Customization customization2 : product.getCustomizations()) {
                                if (customization1.getOutletProductId().longValue() == customization2.getOutletProductId().longValue()) {
                                    c++;
                                    break;
                                }
                            }
                        }
                    }

                    if (destination.getCustomizations().size() == c && sameId(destination.getOutletProductId(), product.getOutletProductId())) {
                        iterator.remove();
                    }
                } else {
                    if (sameId(destination.getOutletProductId(), product.getOutletProductId())) {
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

    public final synchronized Order getFirstOrder() {
        Order order = null;
        for (Iterator iterator = ordersByOutletId.keySet().iterator(); iterator.hasNext(); ) {
            long l = ((Long) iterator.next()).longValue();
            order = ordersByOutletId.get(l);
            break;
        }
        return order;
    }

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

    public final synchronized Map<Long, Order> getOrders() {
        return ordersByOutletId;
    }
}
