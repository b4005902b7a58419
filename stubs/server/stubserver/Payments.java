// Backend stand-in: products, orders, Google purchase callbacks that credit coins or VIP, recent deals, order history, promotion.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Request;
import stubserver.Store.User;

final class Payments {
    private Payments() {}

    private static JsonArray packages(Store store, JsonObject product, int discountPercent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            double price = product.get("price").getAsDouble();
            JsonObject p = new JsonObject();
            p.add("channel", c.get("channel"));
            p.add("method", c.get("method"));
            p.add("currency", product.get("currency"));
            p.addProperty("price", price);
            p.addProperty("discounted_price", Math.round(price * (100 - discountPercent)) / 100.0);
            p.add("pic", c.get("pic"));
            out.add(p);
        }
        return out;
    }

    private static JsonArray channels(Store store) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("channel", c.get("channel"));
            o.add("pic", c.get("pic"));
            o.addProperty("link", "");
            o.add("text", c.get("text"));
            JsonObject m = new JsonObject();
            m.add("method", c.get("method"));
            m.add("pic", c.get("pic"));
            JsonArray methods = new JsonArray();
            methods.add(m);
            o.add("methods", methods);
            out.add(o);
        }
        return out;
    }

    private static JsonObject product(Store store, String productId) {
        for (JsonElement e : store.data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Reply topUp(Api api, Store store) {
        JsonArray coins = new JsonArray();
        JsonArray vips = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("product_id", p.get("product_id"));
            item.add("product_type", p.get("product_type"));
            item.addProperty("hot_sale", 0);
            item.addProperty("gift_vip_days", 0);
            item.add("channel_packages", packages(store, p, 0));
            if ("vip".equals(p.get("product_type").getAsString())) {
                item.add("vip_days", p.get("vip_days"));
                item.add("vip_gift_coins", p.get("coins"));
                item.addProperty("vip_desc", p.get("vip_days").getAsInt() + " days VIP");
                vips.add(item);
            } else {
                item.add("coins", p.get("coins"));
                item.addProperty("gift_coins", 0);
                item.addProperty("pic", "");
                coins.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("top_up_items", coins);
        body.add("vip_items", vips);
        body.add("channels", channels(store));
        return api.ok(body);
    }

    static Reply createOrder(Api api, Store store, User me, Request r) {
        JsonObject product = product(store, r.get("product_id"));
        if (product == null) {
            return api.fail(Api.BAD_REQUEST, "no such product");
        }
        String orderId = "o" + System.currentTimeMillis() + store.nextSeq.getAndIncrement();
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("user_id", me.id);
        order.add("product_id", product.get("product_id"));
        order.add("product_type", product.get("product_type"));
        order.addProperty("product_name", product.get("product_id").getAsString());
        order.addProperty("price", Double.parseDouble("0" + r.get("price").replaceAll("[^0-9.]", "")));
        order.add("currency", product.get("currency"));
        order.addProperty("channel", r.get("channel"));
        order.addProperty("host_id", r.get("host_id"));
        order.addProperty("status", "created");
        order.addProperty("create_time", System.currentTimeMillis());
        store.orders.put(orderId, order);
        JsonObject body = new JsonObject();
        body.addProperty("order_id", orderId);
        body.addProperty("user_id", me.id);
        body.addProperty("status", 0);
        body.add("price", order.get("price"));
        body.addProperty("redirect_url", store.baseUrl + "/views/order/detail.html?order_id=" + orderId);
        return api.ok(body);
    }

    /** A Google purchase for one of the user's orders: the purchase data must name the order and its product. */
    static Reply google(Api api, Store store, ChatServer chat, User me, Request r) {
        JsonObject order = store.orders.get(r.get("order_id"));
        if (order == null || order.get("user_id").getAsInt() != me.id) {
            return api.fail(Api.NOT_FOUND, "no such order");
        }
        JsonObject purchase;
        try {
            purchase = Api.parseJson(r.get("purchase_data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return api.fail(Api.BAD_REQUEST, "purchase_data is not JSON");
        }
        String payload = purchase.has("developerPayload") ? purchase.get("developerPayload").getAsString() : "";
        String productId = purchase.has("productId") ? purchase.get("productId").getAsString() : "";
        if (!payload.equals(r.get("order_id")) || !productId.equals(order.get("product_id").getAsString())) {
            return api.fail(Api.BAD_REQUEST, "purchase does not match the order");
        }
        synchronized (order) {
            if (!"paid".equals(order.get("status").getAsString())) {
                JsonObject product = product(store, productId);
                me.coins += product.get("coins").getAsLong();
                int days = product.get("vip_days").getAsInt();
                if (days > 0 && me.vipEnd >= 0) {
                    long from = Math.max(System.currentTimeMillis(), me.vipEnd);
                    me.vipEnd = from + days * 86_400_000L;
                }
                order.addProperty("status", "paid");
                chat.purchased(me, order);
            }
        }
        JsonObject body = api.assets(me);
        body.add("order_id", order.get("order_id"));
        return api.ok(body);
    }

    static Reply recentDeals(Api api, Store store, Request r) {
        String type = r.get("product_type");
        List<JsonObject> paid = store.orders.values().stream()
                .filter(o -> "paid".equals(o.get("status").getAsString()) && (type.isEmpty() || type.equals(o.get("product_type").getAsString())))
                .sorted(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed())
                .limit(20)
                .collect(Collectors.toList());
        JsonArray items = new JsonArray();
        for (JsonObject o : paid) {
            User u = store.user(o.get("user_id").getAsInt());
            JsonObject product = product(store, o.get("product_id").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("nick_name", u.nickName);
            item.addProperty("user_id", u.id);
            item.addProperty("vip_desc", product.get("vip_days").getAsInt() > 0 ? product.get("vip_days").getAsInt() + " days VIP" : "");
            item.add("price", o.get("price"));
            item.add("currency", o.get("currency"));
            item.add("coins", product.get("coins"));
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        return api.ok(body);
    }

    static Reply history(Api api, Store store, User me, Request r) {
        List<JsonObject> mine = new ArrayList<>(store.orders.values().stream()
                .filter(o -> o.get("user_id").getAsInt() == me.id)
                .sorted(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed())
                .collect(Collectors.toList()));
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("size", 10));
        JsonArray items = new JsonArray();
        for (JsonObject o : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size))) {
            JsonObject item = new JsonObject();
            item.add("order_id", o.get("order_id"));
            item.add("product_name", o.get("product_name"));
            item.add("create_time", o.get("create_time"));
            item.add("price", o.get("price"));
            item.add("currency", o.get("currency"));
            item.add("status_desc", o.get("status"));
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        return api.ok(body);
    }

    /** The data file's promotion, open for its hours from the account's creation, and only until a first purchase. */
    static Reply promotion(Api api, Store store, User me) {
        JsonObject promo = store.data.getAsJsonObject("promotion");
        long end = me.createdAt + promo.get("hours").getAsLong() * 3600_000L;
        boolean bought = store.orders.values().stream()
                .anyMatch(o -> o.get("user_id").getAsInt() == me.id && "paid".equals(o.get("status").getAsString()));
        if (bought || System.currentTimeMillis() > end) {
            return api.fail(Api.NOT_FOUND, "no promotion");
        }
        JsonObject product = product(store, promo.get("product_id").getAsString());
        JsonObject item = new JsonObject();
        item.add("product_type", promo.get("product_type"));
        item.add("product_id", product.get("product_id"));
        item.addProperty("coins", product.get("coins").getAsString());
        item.addProperty("vip_days", product.get("vip_days").getAsString());
        item.addProperty("pic", "");
        item.addProperty("promotion_end", end);
        item.add("channel_packages", packages(store, product, promo.get("discount_percent").getAsInt()));
        JsonObject body = new JsonObject();
        body.add("promotion_item", item);
        body.add("channels", channels(store));
        return api.ok(body);
    }
}
