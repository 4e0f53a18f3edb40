/*
 * Part of the stand-in for the company's API server (apiserver.example:6000), see ApiServer:
 * the orders. check-order prices each order from the outlet's menu (products and their
 * customizations), checks the outlet's rules, applies a known coupon and the outlet's extra
 * charges; save-order and save-cart store the order with its customer; save-transaction
 * records a payment result; order history lists the orders saved for a phone.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static backend.ApiServer.answer;
import static backend.ApiServer.arr;
import static backend.ApiServer.asObject;
import static backend.ApiServer.bool;
import static backend.ApiServer.lng;
import static backend.ApiServer.money;
import static backend.ApiServer.num;
import static backend.ApiServer.obj;
import static backend.ApiServer.str;

class Orders {

    /** Thrown while pricing: the answer to send instead. */
    private static class Refusal extends RuntimeException {
        final JsonObject answer;

        Refusal(long code, String message) {
            super(message);
            answer = answer(code, message);
        }
    }

    private final ApiServer server;
    final List<JsonObject> saved = new ArrayList<>();
    private long nextOrderId = 9001;
    private long nextOrderNumber = 1001;

    Orders(ApiServer server) {
        this.server = server;
    }

    JsonObject checkOrder(JsonElement body) {
        try {
            return price(asObject(body));
        } catch (Refusal refusal) {
            return refusal.answer;
        }
    }

    JsonObject saveOrder(JsonElement body) {
        return save(asObject(body), false);
    }

    JsonObject saveCart(JsonElement body) {
        return save(asObject(body), true);
    }

    /**
     * Prices the request's orders from the menus. 155: a product or customization is not on the
     * outlet's menu or its price differs; 156: the total sent differs; 700: the outlet does not
     * take this order; 600: unknown coupon; 101: nothing to price.
     */
    private JsonObject price(JsonObject request) {
        JsonArray orders = arr(request, "orders");
        if (orders.size() == 0) {
            throw new Refusal(101, "Your cart is empty.");
        }
        String deliveryType = str(request, "delivery_type");
        JsonObject address = obj(obj(request, "user"), "address");
        Long subareaId = lng(request, "subarea_id");
        if (subareaId == null || subareaId == 0) {
            subareaId = lng(address, "subarea_id");
        }
        double subtotalAll = 0;
        double totalAll = 0;
        JsonArray priced = new JsonArray();
        JsonArray chargesAll = new JsonArray();
        boolean couponApplied = false;
        for (JsonElement e : orders) {
            JsonObject order = e.getAsJsonObject().deepCopy();
            order.remove("applied_offer");
            JsonObject outlet = server.find("outlets", lng(order, "outlet_id"));
            if (outlet == null) {
                throw new Refusal(101, "Unknown outlet " + str(order, "outlet_id"));
            }
            double subtotal = priceProducts(order, outlet);
            checkOutlet(outlet, deliveryType, subareaId, subtotal);
            double discount = 0;
            String coupon = str(order, "coupon_code");
            if (coupon == null) {
                coupon = str(request, "coupon_code");
            }
            if (coupon != null) {
                discount = applyCoupon(order, coupon, subtotal);
                couponApplied = true;
            }
            JsonArray charges = new JsonArray();
            double total = subtotal - discount;
            for (JsonElement c : server.where("extra_charges", "outlet_id", lng(outlet, "id"))) {
                JsonObject charge = c.getAsJsonObject();
                String onlyFor = str(charge, "delivery_type");
                if (onlyFor == null || onlyFor.equalsIgnoreCase(deliveryType)) {
                    double value = num(charge, "value");
                    double amount = Math.round(("percent".equalsIgnoreCase(str(charge, "type")) ? (subtotal - discount) * value / 100 : value) * 100) / 100.0;
                    charge.remove("outlet_id");
                    charge.remove("delivery_type");
                    charge.add("extra_charged_amt", money(amount));
                    charges.add(charge);
                    total += amount;
                }
            }
            order.add("applied_extra_charges", charges);
            order.add("total", money(total));
            chargesAll.addAll(charges);
            priced.add(order);
            subtotalAll += subtotal;
            totalAll += total;
        }
        Double sentTotal = num(request, "total_amount");
        if (sentTotal != null && Math.abs(sentTotal - subtotalAll) > 0.005) {
            throw new Refusal(156, "The total of your order has changed. Please add the items again.");
        }
        JsonObject result = new JsonObject();
        result.add("orders", priced);
        result.add("total_amount", money(totalAll));
        result.add("applied_extra_charges", chargesAll);
        return answer(0, couponApplied ? "Coupon applied successfully." : "Your order can be placed.", result);
    }

    /** Replaces the order's products with the menu's, checking prices and customizations. */
    private double priceProducts(JsonObject order, JsonObject outlet) {
        JsonArray products = arr(order, "products");
        if (products.size() == 0) {
            throw new Refusal(101, "Your cart is empty.");
        }
        long outletId = lng(outlet, "id");
        double subtotal = 0;
        JsonArray priced = new JsonArray();
        for (JsonElement e : products) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject opm = server.find("outlet_product_mapping", lng(sent, "outlet_product_id"));
            if (opm == null || lng(opm, "outlet_id") != outletId || lng(opm, "parent_outlet_product_id") != null) {
                throw new Refusal(155, "Some items in your cart are not on the menu any more. Please add them again.");
            }
            JsonObject product = server.outletProduct(opm);
            String name = str(product, "name");
            checkPrice(sent, opm, name);
            double unit = num(opm, "price");
            Map<Long, Integer> chosen = new LinkedHashMap<>();
            JsonArray customizations = new JsonArray();
            for (JsonElement c : arr(sent, "customization", "customizations")) {
                JsonObject option = server.find("outlet_product_mapping", lng(c.getAsJsonObject(), "outlet_product_id", "outletProductId", "id"));
                if (option == null || !lng(opm, "id").equals(lng(option, "parent_outlet_product_id"))) {
                    throw new Refusal(155, "The choices for " + name + " have changed. Please add it again.");
                }
                JsonObject optionProduct = server.find("products", lng(option, "product_id"));
                checkPrice(c.getAsJsonObject(), option, name + " (" + str(optionProduct, "name") + ")");
                chosen.merge(group(option), 1, Integer::sum);
                JsonObject customization = new JsonObject();
                customization.add("outlet_product_id", option.get("id"));
                customization.add("product_id", option.get("product_id"));
                customization.add("parent_outlet_product_id", opm.get("id"));
                customization.add("name", optionProduct.get("name"));
                customization.add("price", option.get("price"));
                customizations.add(customization);
                unit += num(option, "price");
            }
            for (JsonElement o : server.where("outlet_product_mapping", "parent_outlet_product_id", lng(opm, "id"))) {
                chosen.putIfAbsent(group(o.getAsJsonObject()), 0);
            }
            for (Map.Entry<Long, Integer> entry : chosen.entrySet()) {
                JsonObject category = server.find("categories", entry.getKey());
                long min = category == null || lng(category, "selection_min") == null ? 0 : lng(category, "selection_min");
                long max = category == null || lng(category, "selection_max") == null ? -1 : lng(category, "selection_max");
                if (entry.getValue() < min || (max >= 0 && entry.getValue() > max)) {
                    throw new Refusal(700, String.format(Locale.US, "Please choose %s from %s for %s.",
                            min == max ? String.valueOf(min) : max < 0 ? "at least " + min : min + " to " + max, str(category, "name"), name));
                }
            }
            product.add("customization", customizations);
            if (str(sent, "comments") != null) {
                product.add("comments", sent.get("comments"));
            }
            priced.add(product);
            subtotal += unit;
        }
        order.add("products", priced);
        return subtotal;
    }

    private static void checkPrice(JsonObject sent, JsonObject opm, String name) {
        Double price = num(sent, "price");
        if (price != null && Math.abs(price - num(opm, "price")) > 0.005) {
            throw new Refusal(155, "The price of " + name + " has changed. Please add it again.");
        }
    }

    /** The customization group (category) of an option row. */
    private Long group(JsonObject option) {
        JsonObject mapping = server.findBy("product_category_mapping", "product_id", lng(option, "product_id"));
        return mapping == null ? null : lng(mapping, "category_id");
    }

    /** The outlet's rules: open, offers this delivery type, delivers to the subarea, minimum amount. */
    private void checkOutlet(JsonObject outlet, String deliveryType, Long subareaId, double subtotal) {
        String name = str(outlet, "name");
        if (lng(outlet, "outlet_open") != null && lng(outlet, "outlet_open") == 0) {
            JsonObject timing = server.findBy("outlet_timing", "outlet_id", lng(outlet, "id"));
            String message = str(timing, "outlet_message");
            throw new Refusal(700, message != null ? message : "Sorry, " + name + " is closed now.");
        }
        if (deliveryType != null) {
            boolean offered = false;
            for (String type : String.valueOf(str(outlet, "delivery_type")).split(",")) {
                offered |= type.trim().equalsIgnoreCase(deliveryType);
            }
            if (!offered) {
                throw new Refusal(700, "Sorry, " + name + " does not offer " + deliveryType + ".");
            }
        }
        if ("Deliver".equalsIgnoreCase(deliveryType)) {
            JsonObject subarea = subareaId == null ? null : server.find("subareas", subareaId);
            boolean served = false;
            for (JsonElement m : server.where("outlet_subarea_mapping", "outlet_id", lng(outlet, "id"))) {
                served |= lng(m.getAsJsonObject(), "subarea_id").equals(subareaId);
            }
            if (!served) {
                throw new Refusal(700, "Sorry, " + name + " does not deliver to " + (subarea == null ? "this address" : str(subarea, "subarea_name")) + ".");
            }
        }
        Double minimum = num(outlet, "min_order_amnt");
        if (minimum != null && subtotal < minimum) {
            throw new Refusal(700, String.format(Locale.US, "Minimum order amount for this outlet is \u20b9%d. Please add more items to the cart.", Math.round(minimum)));
        }
    }

    /** Puts the coupon's discount on the order as applied_offer; answers the discount. */
    private double applyCoupon(JsonObject order, String code, double subtotal) {
        JsonObject coupon = null;
        for (JsonElement e : server.list("coupons")) {
            if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) {
                coupon = e.getAsJsonObject();
            }
        }
        if (coupon == null) {
            throw new Refusal(600, "Sorry, the coupon code " + code.toUpperCase(Locale.US) + " is not valid.");
        }
        double value = num(coupon, "value");
        double discount = "percent".equalsIgnoreCase(str(coupon, "type")) ? subtotal * value / 100 : value;
        Double cap = num(coupon, "max_discount");
        discount = Math.min(Math.min(discount, cap == null ? discount : cap), subtotal);
        JsonObject offer = new JsonObject();
        offer.add("coupon_code", coupon.get("code"));
        offer.add("offer_name", coupon.get("name"));
        offer.add("discount_amount", money(discount));
        JsonArray offers = new JsonArray();
        offers.add(offer);
        order.addProperty("coupon_code", code.toLowerCase(Locale.US));
        order.add("applied_offer", offers);
        return Math.round(discount * 100) / 100.0;
    }

    /** Prices the request again, stores the customer and the orders under one new order number. */
    private JsonObject save(JsonObject request, boolean cart) {
        JsonObject checked;
        try {
            checked = price(request);
        } catch (Refusal refusal) {
            return refusal.answer;
        }
        JsonObject sentUser = obj(request, "user");
        if (str(sentUser, "primary_phone") == null) {
            return answer(101, "Please send the customer's mobile number.");
        }
        JsonObject user = server.accounts.saveCustomer(sentUser);
        long orderNumber = nextOrderNumber++;
        Long when = lng(request, "order_date");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String paymentMethod = str(request, "payment_method");
        String txnId = cart ? "TXN" + orderNumber + (1000 + (int) (Math.random() * 9000)) : null;
        JsonArray savedOrders = new JsonArray();
        for (JsonElement e : checked.getAsJsonObject("data").getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            JsonObject record = new JsonObject();
            record.addProperty("order_id", nextOrderId++);
            record.addProperty("order_number", orderNumber);
            record.add("user", user.deepCopy());
            record.add("outlet_id", order.get("outlet_id"));
            record.add("outlet", server.find("outlets", lng(order, "outlet_id")).deepCopy());
            record.addProperty("order_date", iso.format(when == null || when == 0 ? new Date() : new Date(when * 1000)));
            record.add("total_amount", order.get("total"));
            double original = 0;
            for (JsonElement p : order.getAsJsonArray("products")) {
                original += num(p.getAsJsonObject(), "price");
                for (JsonElement c : arr(p.getAsJsonObject(), "customization")) {
                    original += num(c.getAsJsonObject(), "price");
                }
            }
            record.add("original_amount", money(original));
            record.addProperty("payment_method", paymentMethod != null ? paymentMethod : cart ? "online" : "COD");
            record.addProperty("order_status_id", statusId("pending"));
            record.addProperty("client_platform", "android");
            record.addProperty("delivery_type", str(request, "delivery_type"));
            record.addProperty("is_preorder", bool(request, "is_preorder"));
            record.add("comments", order.get("comments"));
            record.add("coupon_code", order.get("coupon_code"));
            record.add("applied_offer", order.get("applied_offer"));
            record.add("applied_extra_charges", order.get("applied_extra_charges"));
            record.add("products", order.get("products"));
            record.add("device_uuid", order.get("device_uuid"));
            record.addProperty("txn_id", txnId);
            record.add("transactions", new JsonArray());
            saved.add(record);
            JsonObject shown = order.deepCopy();
            shown.add("order_id", record.get("order_id"));
            shown.addProperty("order_number", orderNumber);
            savedOrders.add(shown);
        }
        JsonObject result = new JsonObject();
        result.add("user", user);
        result.addProperty("order_number", orderNumber);
        if (cart) {
            result.add("orders", savedOrders);
            result.addProperty("client_platform", "android");
            result.addProperty("txn_id", txnId);
        }
        return answer(0, cart ? "Your cart is saved. Please pay to place the order." : "Your order has been placed.", result);
    }

    /** Records a gateway's payment result against the order; a failed payment rejects the order. */
    JsonObject saveTransaction(JsonElement body) {
        JsonObject request = asObject(body);
        Long orderId = lng(request, "order_id");
        String txnId = str(request, "txn_id");
        JsonObject order = null;
        for (JsonObject record : saved) {
            if (orderId != null ? orderId.equals(lng(record, "order_id")) : txnId != null && txnId.equals(str(record, "txn_id"))) {
                order = record;
            }
        }
        if (order == null) {
            return answer(101, "No order " + (orderId != null ? orderId : txnId) + " was found.");
        }
        if (txnId != null && str(order, "txn_id") != null && !txnId.equals(str(order, "txn_id"))) {
            return answer(101, "Transaction " + txnId + " does not belong to order " + orderId + ".");
        }
        String status = str(request, "txn_status");
        if (status == null) {
            return answer(101, "Please send the transaction status.");
        }
        order.getAsJsonArray("transactions").add(request.deepCopy());
        order.addProperty("payment_status", status);
        if (str(request, "txn_payment_mode") != null) {
            order.addProperty("payment_method", str(request, "txn_payment_mode"));
        }
        if (!status.equalsIgnoreCase("success")) {
            order.addProperty("order_status_id", statusId("rejected"));
        }
        return answer(0, "Transaction saved.");
    }

    JsonObject history(JsonElement body) {
        String phone = str(asObject(body), "primary_phone", "phone", "mobile");
        if (phone == null) {
            return answer(101, "Please send a mobile number.");
        }
        JsonArray orders = new JsonArray();
        for (JsonObject record : saved) {
            if (phone.equals(str(obj(record, "user"), "primary_phone"))) {
                orders.add(record.deepCopy());
            }
        }
        if (orders.size() == 0) {
            return answer(151, "No orders found for " + phone + ".");
        }
        JsonObject result = new JsonObject();
        result.add("orders", orders);
        result.add("order_status", server.list("order_statuses").deepCopy());
        return answer(0, "Orders found", result);
    }

    private long statusId(String text) {
        for (JsonElement e : server.list("order_statuses")) {
            if (text.equalsIgnoreCase(str(e.getAsJsonObject(), "display_text"))) {
                return lng(e.getAsJsonObject(), "id");
            }
        }
        return 0;
    }
}
