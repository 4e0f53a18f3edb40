/*
 * Stand-in for the company's API server (http://apiserver.example:6000) and its Solr search
 * (http://apiserver.example:8983), which the app calls and which cannot be had here. A small
 * replacement, not the real servers: the catalogue (outlets, timings, menus, areas, cities,
 * banners, order statuses, extra charges, coupons) comes from a data file, and what the app
 * sends (users, OTPs, orders, carts, transactions, devices, feedback) is kept in memory and read
 * back. It also serves the company's two web pages, /offers and /feedback, as plain HTML.
 *
 * Start: java -cp gson-2.8.9.jar:<classes> backend.ApiServer [stubs/company.json]
 * Tests: ApiServer server = ApiServer.start("stubs/company.json"); ... server.stop();
 * The app's JVM reaches it with -Djdk.net.hosts.file=stubs/hosts (127.0.0.1 apiserver.example).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

    public static final int API_PORT = 6000;
    public static final int SOLR_PORT = 8983;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: takes the parsed request body, answers the JSON to send back. */
    interface Endpoint {
        JsonObject answer(JsonElement body);
    }

    final JsonObject data;
    final long companyId;
    final Accounts accounts;
    final Orders orders;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** What the server "sent" (SMS, mail), in order; also printed on System.out. */
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /** The posts of the feedback page, oldest first, each its form fields. */
    private final List<Map<String, List<String>>> feedback = new ArrayList<>();

    private HttpServer api;
    private HttpServer solr;
    private ExecutorService executor;

    ApiServer(JsonObject data) {
        this.data = data;
        this.companyId = lng(obj(data, "company"), "id");
        this.accounts = new Accounts(this);
        this.orders = new Orders(this);
        endpoints.put("/outlets-by-company", this::outletsByCompany);
        endpoints.put("/outlet-menu", this::outletMenu);
        endpoints.put("/outlet-subareas", this::outletSubareas);
        endpoints.put("/nearest-outlets-by-subarea", this::nearestOutlets);
        endpoints.put("/banners", this::banners);
        endpoints.put("/get-company-user", accounts::companyUser);
        endpoints.put("/registration-otp", accounts::registrationOtp);
        endpoints.put("/verify-mobile-by-otp", accounts::verifyOtp);
        endpoints.put("/user-register", accounts::register);
        endpoints.put("/user-login", accounts::login);
        endpoints.put("/user-change-password", accounts::changePassword);
        endpoints.put("/user-forgot-password", accounts::forgotPassword);
        endpoints.put("/register-device", accounts::registerDevice);
        endpoints.put("/check-order", orders::checkOrder);
        endpoints.put("/save-order", orders::saveOrder);
        endpoints.put("/save-cart", orders::saveCart);
        endpoints.put("/save-transaction", orders::saveTransaction);
        endpoints.put("/order-history-by-user-by-company", orders::history);
        endpoints.put("/quikwallet/requestpayment", new QuikWalletLinks(orders)::requestPayment);
    }

    /** Loads the data file and listens on 127.0.0.1:6000 (API) and 127.0.0.1:8983 (Solr). */
    public static ApiServer start(String dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ApiServer server = new ApiServer(data);
        server.listen();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 0 ? args[0] : "stubs/company.json";
        start(dataFile);
        System.out.println("backend: serving " + dataFile + " on 127.0.0.1:" + API_PORT + " (API) and :" + SOLR_PORT + " (Solr)");
    }

    private void listen() throws IOException {
        executor = Executors.newCachedThreadPool();
        try {
            api = HttpServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0);
            api.createContext("/", this::serveApi);
            api.setExecutor(executor);
            solr = HttpServer.create(new InetSocketAddress("127.0.0.1", SOLR_PORT), 0);
            solr.createContext("/", this::serveSolr);
            solr.setExecutor(executor);
        } catch (IOException e) {
            stop();
            throw e;
        }
        api.start();
        solr.start();
    }

    public void stop() {
        if (api != null) {
            api.stop(0);
        }
        if (solr != null) {
            solr.stop(0);
        }
        executor.shutdownNow();
    }

    /** The last OTP sent to this phone by registration-otp, or null. */
    public String lastOtp(String phone) {
        synchronized (this) {
            return accounts.lastOtps.get(phone);
        }
    }

    /** The push token last registered for this device uuid, or null. */
    public String deviceToken(String deviceUuid) {
        synchronized (this) {
            return str(accounts.devices.get(deviceUuid), "device_token", "registration_id", "registrationId");
        }
    }

    /** The orders saved so far (save-order and save-cart), oldest first, as the server keeps them. */
    public List<JsonObject> savedOrders() {
        synchronized (this) {
            return new ArrayList<>(orders.saved);
        }
    }

    /** The feedback page's posts so far, oldest first. */
    public List<Map<String, List<String>>> feedback() {
        synchronized (this) {
            return new ArrayList<>(feedback);
        }
    }

    /** Everything the server has "sent" so far (SMS and mail lines), oldest first. */
    public List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    void send(String message) {
        messages.add(message);
        System.out.println("backend: " + message);
    }

    // ---- HTTP ----------------------------------------------------------------------------

    private void serveApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            reply(exchange, 200, "image/png", image(path.substring(5, path.length() - 4)));
            return;
        }
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.equals("/offers") || path.equals("/feedback")) {
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String page;
            synchronized (this) {
                page = path.equals("/offers") ? offersPage() : feedbackPage(exchange.getRequestMethod(), form);
            }
            System.out.println("backend: " + exchange.getRequestMethod() + " " + path);
            reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            replyJson(exchange, 404, answer(404, "No such endpoint: " + path));
            return;
        }
        JsonObject answer;
        int status = 200;
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonElement body = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            Long sentCompany = body.isJsonObject() ? lng(body.getAsJsonObject(), "company_id") : null;
            if (sentCompany != null && sentCompany != 0 && sentCompany != companyId) {
                answer = answer(101, "Unknown company " + sentCompany);
            } else {
                synchronized (this) {
                    answer = endpoint.answer(body);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = answer(101, "Something went wrong: " + e);
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path + " -> " + answer.get("responseCode"));
        replyJson(exchange, status, answer);
    }

    private void serveSolr(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JsonArray docs = null;
        if (parts.length >= 3 && parts[1].equals("solr")) {
            synchronized (this) {
                if (parts[2].equals("cities_by_company")) {
                    docs = list("cities");
                } else if (parts[2].equals("company_subareas")) {
                    docs = subareaDocs();
                }
            }
        }
        if (docs == null) {
            replyJson(exchange, 404, answer(404, "No such core"));
            return;
        }
        Map<String, List<String>> params = queryParams(exchange.getRequestURI().getRawQuery());
        List<String> filters = new ArrayList<>();
        for (String name : new String[] {"q", "fq"}) {
            if (params.containsKey(name)) {
                for (String value : params.get(name)) {
                    // Unlike Solr, which parses q and fq in its full query syntax (OR, NOT,
                    // ranges, grouping), this stub only splits each value on " AND " and requires
                    // every piece. q and fq are pooled alike.
                    Collections.addAll(filters, value.split(" AND "));
                }
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement doc : docs) {
            if (matches(doc.getAsJsonObject(), filters)) {
                found.add(doc);
            }
        }
        int start = intParam(params, "start", 0);
        // Solr returns 10 rows when none are asked for; here every match from start on is returned
        // unless rows is sent.
        int rows = intParam(params, "rows", Integer.MAX_VALUE);
        JsonArray page = new JsonArray();
        for (int i = start; i < found.size() && page.size() < rows; i++) {
            page.add(found.get(i));
        }
        JsonObject header = new JsonObject();
        header.addProperty("status", 0);
        // QTime is always 0 here, while Solr reports the query's time in milliseconds.
        header.addProperty("QTime", 0);
        JsonObject response = new JsonObject();
        response.addProperty("numFound", found.size());
        response.addProperty("start", start);
        response.add("docs", page);
        JsonObject answer = new JsonObject();
        answer.add("responseHeader", header);
        answer.add("response", response);
        System.out.println("backend: solr " + parts[2] + " " + filters + " -> " + found.size());
        replyJson(exchange, 200, answer);
    }

    /** A Solr "field:value" filter; "*:*" and the value "*" match everything. */
    private static boolean matches(JsonObject doc, List<String> filters) {
        for (String filter : filters) {
            String f = filter.trim();
            int colon = f.indexOf(':');
            // A term without a field is skipped here, where Solr would search the default field
            // for it.
            if (f.isEmpty() || f.equals("*:*") || colon < 0) {
                continue;
            }
            String value = f.substring(colon + 1).trim();
            String actual = str(doc, f.substring(0, colon).trim());
            // Here a value of * matches every document, even one without the field; in Solr
            // field:* matches only documents that have a value in that field.
            if (!value.equals("*") && (actual == null || !sameValue(actual, value))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The comparison ignores any schema. Two numbers compare as doubles, so "5" equals "5.0", and
     * other text ignores case, whereas Solr matches by each field's type and matches string fields
     * exactly.
     */
    private static boolean sameValue(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return a.equalsIgnoreCase(b);
        }
    }

    private static Map<String, List<String>> queryParams(String rawQuery) throws UnsupportedEncodingException {
        Map<String, List<String>> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
            }
        }
        return params;
    }

    private static int intParam(Map<String, List<String>> params, String name, int fallback) {
        try {
            return params.containsKey(name) ? (int) Math.min(Long.parseLong(params.get(name).get(0)), Integer.MAX_VALUE) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void replyJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain one-colour PNG for the image URLs the data file names (colour taken from the name). */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- web pages -----------------------------------------------------------------------

    /** The offers of the data file: its coupons, and the outlets' own banners (their promotions). */
    private String offersPage() {
        StringBuilder page = new StringBuilder("<html><body><h3>Offers</h3><ul>");
        for (JsonElement e : list("coupons")) {
            page.append("<li><b>").append(str(e.getAsJsonObject(), "code")).append("</b>: ").append(str(e.getAsJsonObject(), "name")).append("</li>");
        }
        for (JsonElement e : list("banners")) {
            Long outletId = lng(e.getAsJsonObject(), "outlet_id");
            if (outletId != null) {
                page.append("<li><b>").append(str(find("outlets", outletId), "name")).append("</b>: ").append(str(e.getAsJsonObject(), "content")).append("</li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }

    /** The feedback form; a post of it is kept, and printed. */
    private String feedbackPage(String method, String form) throws UnsupportedEncodingException {
        if (method.equals("POST")) {
            Map<String, List<String>> fields = queryParams(form);
            feedback.add(fields);
            System.out.println("backend: feedback " + fields);
            return "<html><body><h3>Thank you for your feedback</h3></body></html>";
        }
        return "<html><body><h3>Feedback</h3><form action='/feedback' method='post'>"
                + "<input name='name' placeholder='Name'/><br/><input name='email' type='email' placeholder='Email'/><br/>"
                + "<textarea name='message' placeholder='Message'></textarea><br/><input type='submit' value='Send'/></form></body></html>";
    }

    // ---- catalogue endpoints -------------------------------------------------------------

    private JsonObject outletsByCompany(JsonElement body) {
        JsonArray outlets = list("outlets");
        Set<Long> ids = ids(outlets, "id");
        JsonObject result = new JsonObject();
        result.add("outlets", outlets.deepCopy());
        result.add("outlet_timing", whereIn("outlet_timing", "outlet_id", ids));
        return answer(0, "Outlets found", result);
    }

    private JsonObject outletMenu(JsonElement body) {
        JsonArray requests = new JsonArray();
        if (body.isJsonArray()) {
            requests = body.getAsJsonArray();
        } else if (body.isJsonObject()) {
            requests.add(body);
        }
        if (requests.size() == 0) {
            return answer(600, "There seems to be a problem while loading menu: no outlet was asked for.");
        }
        JsonArray menus = new JsonArray();
        for (JsonElement request : requests) {
            Long outletId = request.isJsonObject() ? lng(request.getAsJsonObject(), "outlet_id", "outletId", "id") : null;
            if (outletId == null || find("outlets", outletId) == null) {
                return answer(600, "There seems to be a problem while loading menu: unknown outlet " + outletId + ".");
            }
            menus.add(menu(outletId));
        }
        JsonObject answer = answer(0, "Menu found");
        answer.add("dataArray", menus);
        return answer;
    }

    /** The outlet's menu: what it sells (outlet_product_mapping) and every row those products need. */
    private JsonObject menu(long outletId) {
        JsonArray opms = where("outlet_product_mapping", "outlet_id", outletId);
        Map<Long, JsonObject> products = new LinkedHashMap<>();
        for (int pass = 0; pass < 2; pass++) {
            // top-level rows first, so a product carries its own outlet_product_id and price
            for (JsonElement e : opms) {
                JsonObject opm = e.getAsJsonObject();
                boolean topLevel = lng(opm, "parent_outlet_product_id") == null;
                long productId = lng(opm, "product_id");
                if (topLevel == (pass == 0) && !products.containsKey(productId)) {
                    products.put(productId, outletProduct(opm));
                }
            }
        }
        JsonArray pcm = whereIn("product_category_mapping", "product_id", products.keySet());
        Set<Long> categoryIds = ids(where("outlet_category_mapping", "outlet_id", outletId), "category_id");
        categoryIds.addAll(ids(pcm, "category_id"));
        for (Long id : new ArrayList<>(categoryIds)) {
            for (JsonObject c = find("categories", id); c != null && lng(c, "parent_category_id") != null; ) {
                Long parent = lng(c, "parent_category_id");
                categoryIds.add(parent);
                c = find("categories", parent);
            }
        }
        JsonArray pam = whereIn("product_attribute_mapping", "product_id", products.keySet());
        JsonArray attributes = whereIn("product_attributes", "id", ids(pam, "product_attribute_id"));
        JsonArray productList = new JsonArray();
        for (JsonObject product : products.values()) {
            productList.add(product);
        }
        JsonObject menu = new JsonObject();
        menu.addProperty("outlet_id", outletId);
        menu.add("categories", whereIn("categories", "id", categoryIds));
        menu.add("products", productList);
        menu.add("outlet_product_mapping", opms);
        menu.add("outlet_category_mapping", where("outlet_category_mapping", "outlet_id", outletId));
        menu.add("product_category_mapping", pcm);
        menu.add("product_attributes", attributes);
        menu.add("product_attribute_group", whereIn("product_attribute_group", "id", ids(attributes, "product_attribute_group_id")));
        menu.add("product_attribute_mapping", pam);
        return menu;
    }

    /** The product of an outlet_product_mapping row as that outlet sells it (its price, its ids). */
    JsonObject outletProduct(JsonObject opm) {
        JsonObject product = find("products", lng(opm, "product_id")).deepCopy();
        product.add("outlet_id", opm.get("outlet_id"));
        product.add("price", opm.get("price"));
        if (lng(opm, "parent_outlet_product_id") == null) {
            product.add("outlet_product_id", opm.get("id"));
        }
        return product;
    }

    private JsonObject outletSubareas(JsonElement body) {
        Long outletId = lng(asObject(body), "outlet_id", "outletId", "id");
        if (outletId == null || find("outlets", outletId) == null) {
            return answer(101, "Unknown outlet " + outletId);
        }
        JsonArray subareas = whereIn("subareas", "id", ids(where("outlet_subarea_mapping", "outlet_id", outletId), "subarea_id"));
        JsonObject result = new JsonObject();
        result.add("areas", whereIn("areas", "id", ids(subareas, "area_id")));
        result.add("subareas", subareas);
        return answer(0, "Areas found", result);
    }

    /** The outlets that serve a subarea, nearest first (distance in km from the subarea). */
    private JsonObject nearestOutlets(JsonElement body) {
        Long subareaId = lng(asObject(body), "subarea_id", "subareaId", "id");
        JsonObject subarea = subareaId == null ? null : find("subareas", subareaId);
        if (subarea == null) {
            return answer(101, "Unknown subarea " + subareaId);
        }
        List<JsonObject> outlets = new ArrayList<>();
        for (Long outletId : ids(where("outlet_subarea_mapping", "subarea_id", subareaId), "outlet_id")) {
            JsonObject outlet = find("outlets", outletId).deepCopy();
            outlet.addProperty("distance", distanceKm(subarea, outlet));
            outlets.add(outlet);
        }
        outlets.sort((a, b) -> Double.compare(num(a, "distance"), num(b, "distance")));
        JsonArray list = new JsonArray();
        outlets.forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("outlets", list);
        result.add("outlet_timing", whereIn("outlet_timing", "outlet_id", ids(list, "id")));
        if (list.size() == 0) {
            return answer(151, "Sorry, no outlet serves " + str(subarea, "subarea_name") + " yet.", result);
        }
        return answer(0, "Outlets found", result);
    }

    private static double distanceKm(JsonObject from, JsonObject to) {
        double lat1 = Math.toRadians(num(from, "lat")), lat2 = Math.toRadians(num(to, "lat"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(num(to, "lon") - num(from, "lon"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    /** Banners of a type; for an outlet, its own banners of that type, else the company's. */
    private JsonObject banners(JsonElement body) {
        JsonObject request = asObject(body);
        String type = str(request, "type");
        Long outletId = lng(request, "outlet_id");
        JsonArray own = new JsonArray();
        JsonArray company = new JsonArray();
        for (JsonElement e : list("banners")) {
            JsonObject banner = e.getAsJsonObject();
            if (type != null && type.equalsIgnoreCase(str(banner, "type"))) {
                Long bannerOutlet = lng(banner, "outlet_id");
                if (bannerOutlet == null) {
                    company.add(banner.deepCopy());
                } else if (bannerOutlet.equals(outletId)) {
                    own.add(banner.deepCopy());
                }
            }
        }
        JsonArray found = own.size() > 0 ? own : company;
        if (found.size() == 0) {
            return answer(151, "No banners of type " + type);
        }
        JsonObject answer = answer(0, "Banners found");
        answer.add("data", found);
        return answer;
    }

    /** Solr's company_subareas core: one document per subarea, with its area and city. */
    private JsonArray subareaDocs() {
        JsonArray docs = new JsonArray();
        for (JsonElement e : list("subareas")) {
            JsonObject subarea = e.getAsJsonObject();
            JsonObject area = find("areas", lng(subarea, "area_id"));
            JsonObject city = findBy("cities", "city_id", lng(area, "city_id"));
            JsonObject doc = new JsonObject();
            doc.add("id", subarea.get("id"));
            doc.add("subarea_id", subarea.get("id"));
            doc.add("subarea_name", subarea.get("subarea_name"));
            doc.addProperty("area_id", str(area, "id"));
            doc.add("area_name", area.get("area_name"));
            doc.add("city_id", area.get("city_id"));
            doc.add("state_id", area.get("state_id"));
            doc.add("country_id", city == null ? null : city.get("country_id"));
            doc.addProperty("company_id", companyId);
            docs.add(doc);
        }
        return docs;
    }

    // ---- data helpers --------------------------------------------------------------------

    JsonArray list(String key) {
        JsonArray list = data.getAsJsonArray(key);
        return list == null ? new JsonArray() : list;
    }

    JsonObject find(String key, Long id) {
        return findBy(key, "id", id);
    }

    JsonObject findBy(String key, String field, Long value) {
        for (JsonElement e : list(key)) {
            Long v = lng(e.getAsJsonObject(), field);
            if (v != null && v.equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Copies of the rows whose field equals the value. */
    JsonArray where(String key, String field, long value) {
        return whereIn(key, field, Collections.singleton(value));
    }

    JsonArray whereIn(String key, String field, Set<Long> values) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(key)) {
            if (values.contains(lng(e.getAsJsonObject(), field))) {
                found.add(e.deepCopy());
            }
        }
        return found;
    }

    static Set<Long> ids(JsonArray rows, String field) {
        Set<Long> ids = new HashSet<>();
        for (JsonElement e : rows) {
            Long id = lng(e.getAsJsonObject(), field);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    // ---- JSON helpers (lenient: the first of the keys that holds a value) ----------------

    static JsonObject answer(long code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", code);
        answer.addProperty("responseMsg", message);
        return answer;
    }

    static JsonObject answer(long code, String message, JsonElement data) {
        JsonObject answer = answer(code, message);
        answer.add("data", data);
        return answer;
    }

    static JsonObject asObject(JsonElement body) {
        if (body != null && body.isJsonArray() && body.getAsJsonArray().size() > 0) {
            body = body.getAsJsonArray().get(0);
        }
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    static JsonElement get(JsonObject o, String... keys) {
        if (o != null) {
            for (String key : keys) {
                JsonElement e = o.get(key);
                if (e != null && !e.isJsonNull()) {
                    return e;
                }
            }
        }
        return null;
    }

    static String str(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    static Double num(JsonObject o, String... keys) {
        String s = str(o, keys);
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Long lng(JsonObject o, String... keys) {
        Double d = num(o, keys);
        return d == null ? null : Math.round(d);
    }

    static boolean bool(JsonObject o, String... keys) {
        String s = str(o, keys);
        return s != null && (s.equalsIgnoreCase("true") || (num(o, keys) != null && num(o, keys) != 0));
    }

    static JsonObject obj(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonPrimitive money(double amount) {
        return new JsonPrimitive(Math.round(amount * 100) / 100.0);
    }
}
