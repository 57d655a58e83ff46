package com.belvara.stub.server;

import static com.belvara.stub.server.ShopMethods.goods;
import static com.belvara.stub.server.ShopMethods.goodsIn;
import static com.belvara.stub.server.ShopMethods.list;
import static com.belvara.stub.server.ShopMethods.money;
import static com.belvara.stub.server.ShopMethods.newGoods;
import static com.belvara.stub.server.ShopMethods.num;
import static com.belvara.stub.server.ShopMethods.of;
import static com.belvara.stub.server.ShopMethods.price;
import static com.belvara.stub.server.ShopMethods.stock;
import static com.belvara.stub.server.ShopMethods.target;
import static com.belvara.stub.server.ShopServer.find;
import static com.belvara.stub.server.ShopServer.o;
import static com.belvara.stub.server.ShopServer.str;

import com.belvara.stub.server.ShopServer.Call;
import com.belvara.stub.server.ShopServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the shop's server, which can't be had here: the home methods that ShopMethods
 * lacks (the fox coupon game) and the computed parts of the home channel pages. State in data():
 * fox (the coupon the fox hides: title, price, dimension, days, per_user, closed, its pictures and
 * texts), home.pages (the themes of the channel pages by cid: "-2" top goods, "-3" beauty, "-4"
 * global discounts), coupons (a fox coupon has template_id "fox").
 */
final class HomeMethods {

    static void register(ShopServer s) {
        s.on("ht.path.foxFindCoupon", HomeMethods::foxFindCoupon);
        s.on("ht.path.receiveFoxCoupon", HomeMethods::receiveFoxCoupon);
    }

    // ---- fox coupon game ----

    /**
     * The fox shows while the game is open and the user (anyone not logged in, who is asked to log
     * in on a tap) has fewer fox coupons than per_user; is_close YES once the game is closed.
     */
    static JsonElement foxFindCoupon(Call c) {
        JsonObject fox = c.data().getAsJsonObject("fox");
        if (fox == null || "true".equals(str(fox, "closed"))) return o("is_close", "YES", "is_show_fox", "NO");
        List<JsonObject> got = foxCoupons(c);
        double total = 0;
        for (JsonObject cp : got) total += num(str(cp, "price"));
        boolean show = got.size() < (int) num(str(fox, "per_user"));
        return o("is_close", "NO", "is_show_fox", show ? "YES" : "NO", "is_share", "NO",
                "fox_icon", str(fox, "icon"), "fox_image", str(fox, "image"), "fox_desc", str(fox, "title"),
                "get_coupon_price", money(num(str(fox, "price"))), "accumulate_price", "已累计领取" + money(total) + "元",
                "advertisement", str(fox, "advertisement"), "countdown_time", "" + (long) (num(str(fox, "days")) * 86400000L));
    }

    /** Gives the logged-in user the fox's coupon, unless they already hold per_user of them. */
    static JsonElement receiveFoxCoupon(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject fox = c.data().getAsJsonObject("fox");
        if (fox == null || "true".equals(str(fox, "closed"))) throw new Fail("400", "活动已结束");
        List<JsonObject> got = foxCoupons(c);
        if (got.size() >= (int) num(str(fox, "per_user"))) throw new Fail("400", "已经领过狐狸券了");
        LocalDate today = LocalDate.now();
        JsonObject cp = o("voucher_id", "fox-" + uid + "-" + (got.size() + 1), "user_id", uid, "template_id", "fox",
                "title", str(fox, "title"), "price", str(fox, "price"), "dimension", str(fox, "dimension"), "status", "new",
                "start_time", today.toString(), "end_time", today.plusDays((long) num(str(fox, "days"))).toString());
        c.data().getAsJsonArray("coupons").add(cp);
        return o("voucher_id", str(cp, "voucher_id"), "price", str(cp, "price"));
    }

    /** The fox coupons of the logged-in user (none when not logged in). */
    private static List<JsonObject> foxCoupons(Call c) {
        List<JsonObject> out = new ArrayList<>();
        if (c.user() == null) return out;
        for (JsonObject cp : of(c, "coupons"))
            if (str(c.user(), "user_id").equals(str(cp, "user_id")) && "fox".equals(str(cp, "template_id"))) out.add(cp);
        return out;
    }

    // ---- channel pages ----

    /** The themes of channel page cid (home.pages), a "top_goods" theme without goods_id standing for one per hobuy goods in stock; null for another cid. */
    static List<JsonObject> pageThemes(Call c, String cid) {
        JsonObject pages = c.data().getAsJsonObject("home").getAsJsonObject("pages");
        if (pages == null || !pages.has(cid)) return null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list(pages.getAsJsonArray(cid))) {
            if (!"top_goods".equals(str(t, "type")) || t.has("goods_id")) {
                out.add(t);
                continue;
            }
            for (JsonObject g : of(c, "goods"))
                if ("true".equals(str(g, "hobuy")) && stock(g) > 0) out.add(o("id", str(t, "id") + "_" + str(g, "goods_id"), "type", "top_goods", "goods_id", str(g, "goods_id")));
        }
        return out;
    }

    /** Adds to out the parts computed for theme t: top_goods, beauty_list, global_discount_list. */
    static void parts(Call c, JsonObject t, JsonObject out) {
        String type = str(t, "type");
        if ("top_goods".equals(type) && goods(c, str(t, "goods_id")) != null) out.add("top_goods", newGoods(c, goods(c, str(t, "goods_id"))));
        if ("beauty".equals(type)) {
            JsonArray cards = new JsonArray();
            for (JsonObject brand : of(c, "brands")) {
                List<JsonObject> in = new ArrayList<>();
                for (JsonObject g : goodsIn(c, str(t, "category_id"))) if (str(g, "brand_id").equals(str(brand, "brand_id")) && stock(g) > 0) in.add(g);
                if (!in.isEmpty() && cards.size() < 3)
                    cards.add(o("title", str(brand, "title"), "subtitle", in.size() + "件好货", "image_url", str(brand, "cover"),
                            "navigator", target("searchResult", "source_type=2&keywords=" + str(brand, "title") + "&source=" + str(brand, "brand_id"))));
            }
            out.add("beauty_list", cards);
        }
        if ("global_discount_list".equals(type)) {
            JsonArray cards = new JsonArray();
            for (JsonObject mall : of(c, "malls")) {
                int n = 0;
                double best = 1;
                for (JsonObject g : of(c, "goods")) {
                    if (!str(g, "mall_id").equals(str(mall, "mall_id")) || stock(g) == 0 || price(g) >= num(str(g, "tag_price"))) continue;
                    n++;
                    best = Math.min(best, price(g) / num(str(g, "tag_price")));
                }
                if (n > 0 && cards.size() < 3)
                    cards.add(o("title", str(mall, "title"), "desc", String.format(Locale.US, "%d件直降 低至%.1f折", n, best * 10), "desc_color", "#FC2A56",
                            "image_url", str(mall, "avatar"), "navigator",
                            target("searchResult", "source_type=1&keywords=" + str(mall, "title") + "&source=" + str(mall, "mall_id"))));
            }
            out.add("global_discount_list", cards);
        }
    }
}
