/*
 * Stand-in for the app's backend web app (the ".sv" endpoints under /stylist/) and for its SMS
 * gateway (/webservice/sms.php?method=Submit). A small in-memory HTTP server on 127.0.0.1, seeded
 * from /seed.json on the classpath; images under images/ are served as plain generated PNGs.
 */
package com.quarolix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json;charset=UTF-8";
    private static final String TEXT = "text/plain;charset=UTF-8";

    private final HttpServer server;
    private final ExecutorService executor;

    // The store. Every handler runs under the lock of this object.
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> goods = new ArrayList<>();
    private final List<JsonObject> stylists = new ArrayList<>();
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    private final Map<String, List<String>> favourites = new HashMap<>();
    private final List<Map<String, String>> smsInbox = new ArrayList<>();
    private final List<Map<String, String>> employs = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> queries = new ArrayList<>();
    private final Map<String, byte[]> imageCache = new HashMap<>();
    private long nextId = 1000;

    private StubServer(int port) throws IOException {
        loadSeed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- public API

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/stylist/";
    }

    public String smsUrl() {
        return "http://127.0.0.1:" + port() + "/webservice/sms.php?method=Submit";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Messages the SMS gateway received: maps with mobile, content, account. */
    public synchronized List<Map<String, String>> smsInbox() { return smsInbox; }

    /** Recruit forms received: maps with city, name, mobile, EAge, isOpen, lookIn. */
    public synchronized List<Map<String, String>> employs() { return employs; }

    /** All orders, as stored (flag, customerId, stUser, shopId, parentOrderId, prices...). */
    public synchronized List<JsonObject> orders() { return orders; }

    /** The goods ids a user has collected, newest first. */
    public synchronized List<String> favourites(String userId) { return favs(userId); }

    /** A user's addresses (id, customerId, title, address, flag). */
    public synchronized List<JsonObject> addresses(String userId) { return addressesOf(userId); }

    /** A user's coupons (id, customerId, name, priceReduce, priceAll, timeStart, timeEnd, flag). */
    public synchronized List<JsonObject> coupons(String userId) { return couponsOf(userId); }

    /** All comments (id, stuserId, customId, orderId, shopId, content, evLevel, adTime). */
    public synchronized List<JsonObject> comments() { return comments; }

    /** All customers (id, loginNm, pwd, image, disabled, token). */
    public synchronized List<JsonObject> customers() { return customers; }

    /** All stylists (id, loginNm, pwd, userNm, image, images, ..., token). */
    public synchronized List<JsonObject> stylists() { return stylists; }

    /** The home banner ads (o1 image path, o2 detail). */
    public synchronized List<JsonObject> ads() { return ads; }

    /** All goods as stored. */
    public synchronized List<JsonObject> goods() { return goods; }

    /** The path and raw query string of each request received, in order. */
    public synchronized List<String> queries() { return queries; }

    /** Uploaded files by the path the upload answered. */
    public synchronized Map<String, byte[]> uploads() { return uploads; }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(System.getProperty("stub.port", "8080"));
        StubServer s = start(port);
        System.out.println("API: " + s.apiUrl());
        System.out.println("SMS: " + s.smsUrl());
        System.out.println("customer 13800000000 / 123456 (id 1)");
        System.out.println("stylist  13900000000 / 123456 (id 201)");
        System.out.println("disabled customer 13700000000 / 123456");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("/seed.json is not on the classpath");
            }
            JsonObject seed = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            fill(seed, "categories", categories);
            fill(seed, "goods", goods);
            fill(seed, "stylists", stylists);
            fill(seed, "customers", customers);
            fill(seed, "ads", ads);
            fill(seed, "orders", orders);
            fill(seed, "comments", comments);
            List<JsonObject> list = new ArrayList<>();
            fill(seed, "coupons", list);
            for (JsonObject c : list) couponsOf(s(c, "customerId")).add(c);
            list.clear();
            fill(seed, "addresses", list);
            for (JsonObject a : list) addressesOf(s(a, "customerId")).add(a);
        }
    }

    private void fill(JsonObject seed, String key, List<JsonObject> into) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            into.add(o);
            try {
                nextId = Math.max(nextId, Long.parseLong(s(o, "id")) + 1);
            } catch (NumberFormatException ignored) {
                // ids without a number (categories use CId) don't move the counter
            }
        }
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    // ---------------------------------------------------------------- dispatch

    /** One answer: status, content type, body. */
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && (type == null
                    || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                queries.add(path + "?" + ex.getRequestURI().getRawQuery());
                r = reply(path, p, type, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, TEXT, "");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply reply(String path, Map<String, String> p, String type, byte[] body) {
        if (path.equals("/webservice/sms.php")) {
            return "Submit".equals(p.get("method"))
                    ? new Reply(200, "text/xml;charset=UTF-8", sms(p)) : new Reply(404, TEXT, "");
        }
        if (!path.startsWith("/stylist/")) return new Reply(404, TEXT, "");
        String name = path.substring("/stylist/".length());
        String lower = name.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return image(name);
        }
        if ("StCustomer_image_upload.sv".equals(name)) return new Reply(200, TEXT, upload(type, body));
        String answer = api(name, p);
        if (answer == null) return new Reply(404, TEXT, "");
        return new Reply(200, answer.startsWith("{") || answer.startsWith("[") ? JSON : TEXT, answer);
    }

    /** The answer of one .sv endpoint, or null when there is no such endpoint. */
    private String api(String name, Map<String, String> p) {
        switch (name) {
            case "login_for.sv": return login(p);
            case "StCustomer_save.sv": return register(p);
            case "StShop_list_data.sv": return goodsList(p);
            case "StShopCategory_list_pId.sv": return childCategories(p);
            case "StShop_load.sv": return goodsLoad(p);
            case "StStyuser_list_data.sv": return stylistList(p);
            case "StStyuser_load.sv": return stylistLoad(p);
            case "StEvalua_list_data.sv": return commentList(p);
            case "StEvalua_save.sv": return commentSave(p);
            case "StAd_list_data_mobile.sv": return adList();
            case "StCollectShop_list_data_mobile.sv": return favList(p);
            case "StCollectShop_save.sv": return favSave(p);
            case "StCollectShop_remove_for.sv": return favRemove(p);
            case "StAddress_list_data.sv": return addressList(p);
            case "StAddress_save.sv": return addressSave(p);
            case "StAddress_remove.sv": return addressRemove(p);
            case "StDiscountUser_list_data.sv": return couponList(p);
            case "StDiscount_list_order_all.sv": return couponsForAmount(p);
            case "StOrder_save.sv": return orderSave(p, false);
            case "StOrder_save_append.sv": return orderSave(p, true);
            case "StOrder_list_data.sv": return orderList(p);
            case "StOrder_change.sv": return orderChange(p);
            case "StEmploy_save.sv": return employSave(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private String login(Map<String, String> p) {
        boolean customer = "1".equals(str(p, "sign"));
        JsonObject u = find(customer ? customers : stylists, "loginNm", str(p, "loginNm"));
        if (u == null || !str(p, "pwd").equals(s(u, "pwd"))) return "0";
        if (u.has("disabled") && u.get("disabled").getAsBoolean()) return "-1";
        u.addProperty("token", str(p, "token"));
        return GSON.toJson(customer ? customerView(u) : stylistView(u));
    }

    private String register(Map<String, String> p) {
        String loginNm = str(p, "loginNm"), pwd = str(p, "pwd");
        if (loginNm.isEmpty() || pwd.isEmpty()) return "fail";
        if (find(customers, "loginNm", loginNm) != null) return "exist";
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("loginNm", loginNm);
        c.addProperty("pwd", pwd);
        c.addProperty("image", "");
        customers.add(c);
        return "success";
    }

    private JsonObject customerView(JsonObject c) {
        JsonObject v = new JsonObject();
        v.addProperty("id", s(c, "id"));
        v.addProperty("loginNm", s(c, "loginNm"));
        v.addProperty("image", s(c, "image"));
        return v;
    }

    private JsonObject stylistView(JsonObject st) {
        JsonObject v = st.deepCopy();
        v.remove("pwd");
        v.remove("token");
        v.remove("disabled");
        if (!v.has("images")) v.add("images", new JsonArray());
        if (!v.has("image")) v.addProperty("image", "");
        if (!v.has("cout")) v.addProperty("cout", 0);
        String id = s(st, "id");
        double sum = 0;
        int n = 0;
        for (JsonObject e : comments) {
            if (id.equals(s(e, "stuserId"))) {
                sum += d(e, "evLevel");
                n++;
            }
        }
        v.addProperty("EvLevel", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
        v.addProperty("EvCount", n);
        double prices = 0;
        int g = 0;
        for (JsonObject o : goods) {
            if (id.equals(s(o, "stUser"))) {
                prices += d(o, "priceLow");
                g++;
            }
        }
        v.addProperty("priceAvg", g == 0 ? 0 : Math.round(prices / g * 100) / 100.0);
        return v;
    }

    /** A customer or, failing that, a stylist with that id. */
    private JsonObject user(String id) {
        JsonObject u = find(customers, "id", id);
        return u != null ? u : find(stylists, "id", id);
    }

    // ---------------------------------------------------------------- goods, categories, stylists

    private String goodsList(Map<String, String> p) {
        String category = str(p, "shopCategory"), stUser = str(p, "stUser");
        List<JsonObject> rows = filter(goods, g ->
                (category.isEmpty() || category.equals(s(g, "shopCategory"))
                        || category.equals(parentOf(s(g, "shopCategory"))))
                && (stUser.isEmpty() || stUser.equals(s(g, "stUser"))));
        rows.sort(order(num(p, "stOrder"), "adTime", "cout", "priceLow"));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject g : rows) view.add(goodsView(g));
        return page(view, p);
    }

    /** stOrder 0 newest first, 1 most first, 2 price high to low, 4 price low to high. */
    private Comparator<JsonObject> order(double stOrder, String time, String count, String price) {
        Comparator<JsonObject> c;
        if (stOrder == 1) c = Comparator.comparingDouble((JsonObject o) -> d(o, count)).reversed();
        else if (stOrder == 2) c = Comparator.comparingDouble((JsonObject o) -> d(o, price)).reversed();
        else if (stOrder == 4) c = Comparator.comparingDouble((JsonObject o) -> d(o, price));
        else c = Comparator.comparingDouble((JsonObject o) -> d(o, time)).reversed();
        return c.thenComparing(o -> s(o, "id"));
    }

    private String parentOf(String categoryId) {
        JsonObject c = find(categories, "CId", categoryId);
        return c == null ? "" : s(c, "CParent");
    }

    private JsonObject goodsView(JsonObject g) {
        JsonObject v = g.deepCopy();
        for (String money : new String[] {"price", "priceLow", "cout"}) {
            if (!v.has(money)) v.addProperty(money, 0);
        }
        return v;
    }

    private String childCategories(Map<String, String> p) {
        String pId = str(p, "pId");
        JsonArray a = new JsonArray();
        for (JsonObject c : categories) {
            if (!pId.isEmpty() && pId.equals(s(c, "CParent"))) a.add(c.deepCopy());
        }
        return GSON.toJson(a);
    }

    private String goodsLoad(Map<String, String> p) {
        JsonObject g = find(goods, "id", str(p, "id"));
        if (g == null) return "null";
        JsonObject v = goodsView(g);
        String loginNm = str(p, "loginNm");
        JsonObject u = loginNm.isEmpty() ? null : find(customers, "loginNm", loginNm);
        if (u == null && !loginNm.isEmpty()) u = find(stylists, "loginNm", loginNm);
        boolean collected = u != null && favs(s(u, "id")).contains(s(g, "id"));
        v.addProperty("isCollect", collected ? "1" : "0");
        return GSON.toJson(v);
    }

    private String stylistList(Map<String, String> p) {
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject st : stylists) view.add(stylistView(st));
        view.sort(order(num(p, "stOrder"), "adTime", "cout", "priceAvg"));
        return page(view, p);
    }

    private String stylistLoad(Map<String, String> p) {
        JsonObject st = find(stylists, "id", str(p, "id"));
        return st == null ? "null" : GSON.toJson(stylistView(st));
    }

    // ---------------------------------------------------------------- comments, ads

    private String commentList(Map<String, String> p) {
        String stuserId = str(p, "stuserId");
        List<JsonObject> rows = filter(comments, e -> stuserId.equals(s(e, "stuserId")));
        rows.sort(order(0, "adTime", "", ""));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject e : rows) {
            JsonObject v = e.deepCopy();
            JsonObject c = find(customers, "id", s(e, "customId"));
            String loginNm = c == null ? "" : s(c, "loginNm");
            v.addProperty("loginNm", loginNm);
            v.addProperty("userNm", loginNm);
            v.addProperty("image", c == null ? "" : s(c, "image"));
            if (!v.has("evLevel")) v.addProperty("evLevel", 0);
            view.add(v);
        }
        return page(view, p);
    }

    private String commentSave(Map<String, String> p) {
        String stuserId = str(p, "stuserId"), customId = str(p, "customId");
        if (find(stylists, "id", stuserId) == null || find(customers, "id", customId) == null) {
            return "fail";
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", newId());
        e.addProperty("stuserId", stuserId);
        e.addProperty("customId", customId);
        e.addProperty("orderId", str(p, "orderId"));
        e.addProperty("shopId", str(p, "shopId"));
        e.addProperty("content", str(p, "content"));
        e.addProperty("evLevel", num(p, "evLevel"));
        e.addProperty("adTime", String.valueOf(System.currentTimeMillis()));
        comments.add(e);
        JsonObject o = find(orders, "id", str(p, "orderId"));
        if (o != null) setFlag(o, "21");
        return "success";
    }

    private String adList() {
        JsonArray a = new JsonArray();
        for (JsonObject ad : ads) a.add(ad.deepCopy());
        return GSON.toJson(a);
    }

    // ---------------------------------------------------------------- favourites

    private List<String> favs(String userId) {
        return favourites.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private String favList(Map<String, String> p) {
        List<JsonObject> view = new ArrayList<>();
        for (String id : favs(str(p, "customerId"))) {
            JsonObject g = find(goods, "id", id);
            if (g != null) {
                JsonObject v = goodsView(g);
                v.addProperty("isCollect", "1");
                view.add(v);
            }
        }
        return page(view, p);
    }

    private String favSave(Map<String, String> p) {
        String userId = str(p, "customerId"), shopId = str(p, "shopId");
        if (user(userId) == null || find(goods, "id", shopId) == null) return "fail";
        List<String> f = favs(userId);
        if (!f.contains(shopId)) f.add(0, shopId);
        return "success";
    }

    private String favRemove(Map<String, String> p) {
        return favs(str(p, "customerId")).remove(str(p, "shopId")) ? "success" : "fail";
    }

    // ---------------------------------------------------------------- addresses

    private List<JsonObject> addressesOf(String userId) {
        return addresses.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private String addressList(Map<String, String> p) {
        String id = str(p, "id");
        return page(copies(filter(addressesOf(str(p, "customerId")),
                a -> id.isEmpty() || id.equals(s(a, "id")))), p);
    }

    private String addressSave(Map<String, String> p) {
        String userId = str(p, "customerId"), id = str(p, "id");
        if (user(userId) == null || str(p, "address").isEmpty()) return "fail";
        List<JsonObject> list = addressesOf(userId);
        JsonObject a;
        if (id.isEmpty()) {
            a = new JsonObject();
            a.addProperty("id", newId());
            a.addProperty("customerId", userId);
            list.add(a);
        } else {
            a = find(list, "id", id);
            if (a == null) return "fail";
        }
        String flag = "1".equals(str(p, "flag")) ? "1" : "0";
        a.addProperty("title", str(p, "title"));
        a.addProperty("address", str(p, "address"));
        a.addProperty("flag", flag);
        if (flag.equals("1")) {
            for (JsonObject other : list) {
                if (other != a) other.addProperty("flag", "0");
            }
        }
        return "success";
    }

    private String addressRemove(Map<String, String> p) {
        List<JsonObject> list = addressesOf(str(p, "customerId"));
        JsonObject a = find(list, "id", str(p, "id"));
        return a != null && list.remove(a) ? "success" : "fail";
    }

    // ---------------------------------------------------------------- coupons

    private List<JsonObject> couponsOf(String userId) {
        return coupons.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private String couponList(Map<String, String> p) {
        return page(copies(couponsOf(str(p, "customerId"))), p);
    }

    private String couponsForAmount(Map<String, String> p) {
        double amount = num(p, "priceAll");
        long now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        for (JsonObject c : couponsOf(str(p, "customerId"))) {
            if (!"0".equals(s(c, "flag")) && d(c, "timeEnd") > now && d(c, "timeStart") <= now
                    && amount >= d(c, "priceAll")) {
                a.add(c.deepCopy());
            }
        }
        return GSON.toJson(a);
    }

    // ---------------------------------------------------------------- orders

    /**
     * Creates an order (flag 3, or flag 10 with parentOrderId for an add-on) or, when the posted id
     * names an order, re-charges it. Answers {"charge": "<charge JSON>"}, or "" (which the app
     * reads as a failure) for an unknown customer, goods, base order or order id.
     */
    private String orderSave(Map<String, String> p, boolean append) {
        JsonObject o = find(orders, "id", str(p, "id"));
        if (o == null && !str(p, "id").isEmpty()) return "";
        if (o == null) {
            String customerId = str(p, "customerId");
            JsonObject base = append ? find(orders, "id", str(p, "baseOrderId")) : null;
            if (find(customers, "id", customerId) == null || (append && base == null)) return "";
            String shopId = str(p, "shopId"), stUser = str(p, "stUser");
            if (base != null && shopId.isEmpty()) shopId = s(base, "shopId");
            if (base != null && stUser.isEmpty()) stUser = s(base, "stUser");
            if (find(goods, "id", shopId) == null) return "";
            String now = String.valueOf(System.currentTimeMillis());
            o = new JsonObject();
            o.addProperty("id", newId());
            if (base != null) o.addProperty("parentOrderId", s(base, "id"));
            o.addProperty("customerId", customerId);
            o.addProperty("shopId", shopId);
            o.addProperty("stUser", stUser);
            o.addProperty("address", base != null && str(p, "address").isEmpty()
                    ? s(base, "address") : str(p, "address"));
            o.addProperty("appointTime", base != null && str(p, "appointTime").isEmpty()
                    ? s(base, "appointTime") : str(p, "appointTime"));
            o.addProperty("adTime", now);
            o.addProperty("opTime", now);
            o.addProperty("price", num(p, "price"));
            o.addProperty("priceAdd", num(p, "priceAdd"));
            o.addProperty("priceReduce", num(p, "priceReduce"));
            if (!str(p, "stDiscountUserId").isEmpty()) {
                o.addProperty("stDiscountUserId", str(p, "stDiscountUserId"));
            }
            o.addProperty("flag", append ? "10" : "3");
            orders.add(o);
        }
        if (p.containsKey("pricePay") && num(p, "pricePay") > 0) {
            o.addProperty("pricePay", num(p, "pricePay"));
        } else if (!o.has("pricePay")) {
            o.addProperty("pricePay", 0);
        }
        o.addProperty("channel", str(p, "channel"));
        long created = System.currentTimeMillis() / 1000;
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch" + s(o, "id") + "t" + created);
        charge.addProperty("orderNo", s(o, "id"));
        charge.addProperty("amount", Math.round(d(o, "pricePay") * 100));
        charge.addProperty("channel", s(o, "channel"));
        charge.addProperty("created", created);
        o.addProperty("chargeId", s(charge, "id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("charge", GSON.toJson(charge));
        return GSON.toJson(answer);
    }

    private String orderList(Map<String, String> p) {
        String customerId = str(p, "customerId"), stUser = str(p, "stUser");
        List<String> flags = new ArrayList<>();
        for (String f : str(p, "flag").split(",")) {
            if (!f.trim().isEmpty()) flags.add(f.trim());
        }
        List<JsonObject> rows = filter(orders, o ->
                (!customerId.isEmpty() ? customerId.equals(s(o, "customerId"))
                        : !stUser.isEmpty() && stUser.equals(s(o, "stUser")))
                && (flags.isEmpty() || flags.contains(s(o, "flag"))));
        rows.sort(order(0, "adTime", "", ""));
        List<JsonObject> view = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject v = o.deepCopy();
            for (String money : new String[] {"price", "priceAdd", "priceReduce", "pricePay"}) {
                if (!v.has(money)) v.addProperty(money, 0);
            }
            JsonObject g = find(goods, "id", s(o, "shopId"));
            JsonObject st = find(stylists, "id", s(o, "stUser"));
            JsonObject c = find(customers, "id", s(o, "customerId"));
            v.addProperty("shopName", g == null ? "" : s(g, "title"));
            v.addProperty("imageUrl", g == null ? "" : s(g, "image"));
            v.addProperty("stUserName", st == null ? "" : s(st, "userNm"));
            v.addProperty("loginNm", c == null ? "" : s(c, "loginNm"));
            view.add(v);
        }
        return page(view, p);
    }

    private String orderChange(Map<String, String> p) {
        JsonObject o = find(orders, "id", str(p, "id"));
        String flag = str(p, "flag");
        if (o == null || !flag.matches("\\d+")) return "fail";
        setFlag(o, flag);
        return "success";
    }

    private void setFlag(JsonObject o, String flag) {
        o.addProperty("flag", flag);
        o.addProperty("opTime", String.valueOf(System.currentTimeMillis()));
    }

    // ---------------------------------------------------------------- recruiting, SMS, upload

    private String employSave(Map<String, String> p) {
        Map<String, String> e = new LinkedHashMap<>();
        for (String k : new String[] {"city", "name", "mobile", "EAge", "isOpen", "lookIn"}) {
            e.put(k, str(p, k));
        }
        if (e.get("name").isEmpty() || e.get("mobile").isEmpty()) return "fail";
        employs.add(e);
        return "success";
    }

    private String sms(Map<String, String> p) {
        String mobile = str(p, "mobile"), content = str(p, "content");
        if (mobile.isEmpty() || content.isEmpty()) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<SubmitResult><code>0</code><msg>missing mobile or content</msg></SubmitResult>";
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("mobile", mobile);
        m.put("content", content);
        m.put("account", str(p, "account"));
        smsInbox.add(m);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SubmitResult><code>2</code>"
                + "<msg>submitted</msg><smsid>" + newId() + "</smsid></SubmitResult>";
    }

    /** multipart/form-data with parts id and file: stores the file, answers its path or "". */
    private String upload(String type, byte[] body) {
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) return "";
        int b = type.indexOf("boundary=");
        if (b < 0) return "";
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.replace("\"", "");
        String id = "";
        String fileName = "";
        byte[] file = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(end, headersEnd + 4));
            String partName = headerParam(headers, "name");
            if ("id".equals(partName)) {
                id = new String(data, StandardCharsets.UTF_8).trim();
            } else if ("file".equals(partName)) {
                file = data;
                fileName = headerParam(headers, "filename");
            }
            pos = next;
        }
        JsonObject u = user(id);
        if (u == null || file == null || file.length == 0) return "";
        String ext = fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".jpeg")
                ? ".jpg" : ".png";
        String path = "images/upload/u" + id + "x" + newId() + ext;
        uploads.put(path, file);
        u.addProperty("image", path);
        return path;
    }

    private static String headerParam(String headers, String key) {
        for (String part : headers.split("[;\r\n]")) {
            String t = part.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return "";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- images

    private Reply image(String path) {
        byte[] bytes = uploads.get(path);
        if (bytes == null && path.startsWith("images/")) {
            bytes = imageCache.computeIfAbsent(path, StubServer::solidPng);
        }
        if (bytes == null) return new Reply(404, TEXT, "");
        boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        return new Reply(200, jpeg ? "image/jpeg" : "image/png", bytes);
    }

    /** A 64x64 PNG of one colour that follows from the path. */
    private static byte[] solidPng(String path) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        float hue = (path.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.9f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(k, v);
            }
        }
    }

    /** A parameter, trimmed; "" when missing or the text "null" (an unset value sent as text). */
    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    private static double num(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intParam(Map<String, String> p, String key, int dflt) {
        double v = num(p, key);
        return v >= 1 ? (int) v : dflt;
    }

    /** {"total": n, "rows": [...]} with the rows of page p: items (p-1)*rows .. p*rows-1. */
    private static String page(List<JsonObject> all, Map<String, String> p) {
        int page = intParam(p, "page", 1), rows = intParam(p, "rows", 10);
        JsonArray a = new JsonArray();
        long from = (long) (page - 1) * rows;
        for (long i = from; i < Math.min(all.size(), from + rows); i++) a.add(all.get((int) i));
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("rows", a);
        return GSON.toJson(o);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : list) {
            if (value.equals(s(o, key))) return o;
        }
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (keep.test(o)) out.add(o);
        }
        return out;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }
}
