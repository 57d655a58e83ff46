package com.belvara.stub.server;

import static com.belvara.stub.server.ShopServer.find;
import static com.belvara.stub.server.ShopServer.o;
import static com.belvara.stub.server.ShopServer.str;

import com.belvara.stub.server.ShopServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the shop's server, which can't be had here: the methods of {@link ShopServer}, one handler per method name.
 * Each answer is computed from the request and the server's state; field names are the ones the
 * app's model classes read. To add a method: one s.on(...) line below and a static handler.
 */
final class ShopMethods {

    static void register(ShopServer s) {
        s.on("ht.path.splash", ShopMethods::splash);
        s.on("ht.ginza.instant", ShopMethods::instant);
        s.on("ht.skytower.startup8", ShopMethods::startup);
        s.on("ht.skytower.choiceGoods", ShopMethods::choiceGoods);
        s.on("ht.path.popview", ShopMethods::popView);
        s.on("ht.skytower.atmosphere", c -> c.data().has("atmosphere") ? c.data().get("atmosphere") : o());
        s.on("ht.path.getPicSuffix", ShopMethods::picSuffix);
        s.on("ht.skytower.hobuy", ShopMethods::hobuy);
        s.on("ht.seattle.categoryHierarchy2", ShopMethods::categoryHierarchy);
        s.on("ht.skytower.trolley4", ShopMethods::trolley);
        s.on("ht.skytower.guessYouLike", ShopMethods::guessYouLike);
        s.on("ht.path.crazySale", ShopMethods::crazySale);
        WebMethods.register(s);
        AccountMethods.register(s);
        MineMethods.register(s);
        DiscoveryMethods.register(s);
        SearchMethods.register(s);
        GoodsMethods.register(s);
        HomeMethods.register(s);
        CartOrderMethods.register(s);
        BackgroundMethods.register(s);
    }

    // ---- start and home ----

    /** screen_info "W_H": the splash image is served at the screen's size. */
    static JsonElement splash(Call c) {
        JsonObject splash = c.data().getAsJsonObject("splash");
        if (splash == null) return o();
        String[] screen = c.str("screen_info").split("_");
        JsonObject image = splash.deepCopy();
        image.remove("duration");
        if (screen.length == 2) {
            image.addProperty("image_url", str(splash, "image_url").replace(".png", "_" + screen[0] + "x" + screen[1] + ".png"));
            image.addProperty("width", screen[0]);
            image.addProperty("height", screen[1]);
        }
        return o("action_image", image, "duration", splash.get("duration"));
    }

    static JsonElement instant(Call c) {
        JsonObject user = c.user(), app = c.data().getAsJsonObject("app");
        int notReceived = 0, signed = 0, unread = 0, newCoupons = 0;
        List<JsonObject> logistics = new ArrayList<>();
        if (user != null) {
            String uid = str(user, "user_id");
            for (JsonObject order : of(c, "orders")) {
                if (!uid.equals(str(order, "user_id"))) continue;
                if ("shipped".equals(str(order, "status"))) {
                    notReceived++;
                    JsonObject first = goods(c, str(order.getAsJsonArray("goods").get(0).getAsJsonObject(), "goods_id"));
                    logistics.add(o("statusText", "运输中", "timeText", str(order, "ship_time"), "imageUrl", str(first, "image"),
                            "message", str(order, "express_info"), "navigator_target", target("allOrderDetail", "order_no=" + str(order, "order_no"))));
                }
                if ("signed".equals(str(order, "status"))) signed++;
            }
            for (JsonObject m : of(c, "messages")) if (uid.equals(str(m, "user_id")) && !"1".equals(str(m, "read"))) unread++;
            for (JsonObject cp : of(c, "coupons")) if (uid.equals(str(cp, "user_id")) && "new".equals(str(cp, "status"))) newCoupons++;
        }
        int topGoods = 0;
        for (JsonObject g : of(c, "goods")) if ("true".equals(str(g, "hobuy")) && stock(g) > 0) topGoods++;
        return o("app", o("auth_link", str(app, "auth_link"), "wechat_id", str(app, "wechat_id")),
                "order", o("not_received_goods", "" + notReceived, "signed_goods", "" + signed),
                "banner_list", c.data().get("mine_banners"), "mine_list", c.data().get("mine_list"),
                "logistics_list", logistics, "domain_list", app.get("domain_list"), "top_goods_no", "" + topGoods,
                "ixlavik_unread_count", "" + unread, "customer_time", str(app, "customer_time"),
                "coupon_reminder", newCoupons > 0 ? "1" : "0");
    }

    /**
     * cid "-1" is the home channel (data home.themes); another cid is a category channel whose
     * themes are its sub-category grid and its goods. Themes come page_no by page_no.
     */
    static JsonElement startup(Call c) {
        JsonObject home = c.data().getAsJsonObject("home");
        String cid = c.str("cid").isEmpty() ? "-1" : c.str("cid");
        List<JsonObject> themes = new ArrayList<>();
        JsonObject channel = find(c.data().getAsJsonArray("channels"), "cid", cid);
        if (cid.equals("-1")) {
            themes = list(home.getAsJsonArray("themes"));
        } else if (channel != null) {
            themes.add(o("id", "c" + cid + "_nav", "type", "category_nav", "category_id", cid));
            themes.add(o("id", "c" + cid + "_goods", "type", "home_goods_list", "title", str(channel, "title"), "category_id", cid));
        } else if (HomeMethods.pageThemes(c, cid) != null) {
            themes = HomeMethods.pageThemes(c, cid);
        }
        int pageNo = Math.max(1, c.num("page_no", 1)), per = home.get("themes_per_page").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : page(themes, pageNo, per)) out.add(theme(c, t));
        JsonArray channels = new JsonArray();
        for (JsonObject ch : of(c, "channels")) channels.add(o("cid", str(ch, "cid"), "title", str(ch, "title"), "image_url", str(ch, "image_url")));
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject cat : of(c, "categories")) top.add(category(cat, 1, false));
        boolean freshman = c.user() == null || ordersOf(c, str(c.user(), "user_id")).isEmpty();
        return o("is_freshman", freshman ? "YES" : "NO", "category_list", top, "cid_list", channels, "theme_list", out,
                "theme_page_no", "" + pageNo, "goods_page_no", "" + pageNo, "is_last_page", pageNo * per >= themes.size() ? "yes" : "no",
                "floating_window_entity", cid.equals("-1") ? home.get("floating") : null, "navable_entity", cid.equals("-1") ? home.get("nav") : null);
    }

    /** A theme of the data with its computed parts: banners, goods ids or a category's goods, a category grid. */
    static JsonObject theme(Call c, JsonObject t) {
        JsonObject out = t.deepCopy();
        if (t.has("banners")) {
            JsonArray banners = new JsonArray();
            for (JsonObject b : list(t.getAsJsonArray("banners"))) {
                JsonObject image = b.deepCopy();
                image.addProperty("theme_id", str(t, "id"));
                banners.add(image);
            }
            out.remove("banners");
            out.add("action_image_list", banners);
        }
        List<JsonObject> goods = new ArrayList<>();
        if (t.has("goods")) {
            for (JsonElement id : t.getAsJsonArray("goods")) if (goods(c, id.getAsString()) != null) goods.add(goods(c, id.getAsString()));
            out.remove("goods");
        } else if ("home_goods_list".equals(str(t, "type"))) {
            goods = goodsIn(c, str(t, "category_id"));
        }
        if ("home_goods_list".equals(str(t, "type"))) out.add("home_goods_list", ShopServer.json(newGoodsList(c, goods)));
        HomeMethods.parts(c, t, out);
        if ("category_nav".equals(str(t, "type"))) {
            JsonObject parent = categoryById(c, str(t, "category_id"));
            List<JsonObject> cats = new ArrayList<>();
            for (JsonObject cat : parent == null ? of(c, "categories") : list(parent.getAsJsonArray("next_categories")))
                cats.add(category(cat, 2, false));
            out.add("categories", ShopServer.json(cats));
        }
        return out;
    }

    /** One card per brand with discounted goods in the channel (cid; "-1" = all): its lowest discount. */
    static JsonElement choiceGoods(Call c) {
        String cid = c.str("cid");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject brand : of(c, "brands")) {
            int n = 0;
            double best = 1;
            JsonObject mall = null;
            for (JsonObject g : of(c, "goods")) {
                if (!str(g, "brand_id").equals(str(brand, "brand_id")) || stock(g) == 0) continue;
                if (!cid.isEmpty() && !cid.equals("-1") && !inCategory(c, g, cid)) continue;
                double ratio = price(g) / num(str(g, "tag_price"));
                if (ratio >= 1) continue;
                n++;
                best = Math.min(best, ratio);
                mall = find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id"));
            }
            if (n == 0) continue;
            cards.add(o("title", str(brand, "title") + "专场", "subtitle", String.format(Locale.US, "低至%.1f折", best * 10),
                    "desc", n + "件好货", "image_url", str(brand, "cover"), "country_icon", str(mall, "country_icon"),
                    "mall_name", str(mall, "title"), "navigator",
                    target("searchResult", "source_type=2&keywords=" + str(brand, "title") + "&source=" + str(brand, "brand_id"))));
        }
        int pageNo = Math.max(1, c.num("page_no", 1));
        return o("goods_list", page(cards, pageNo, c.num("page_size", 24)), "img_banner", pageNo == 1 ? c.data().get("choice_banner") : null);
    }

    /** The newest pop view (last in the data), unless it is the one the app says it showed last. */
    static JsonElement popView(Call c) {
        List<JsonObject> views = of(c, "popviews");
        if (views.isEmpty()) return o();
        JsonObject last = views.get(views.size() - 1);
        return c.str("popview_id").equals(str(last, "popview_id")) ? o() : o("pop_view", last);
    }

    /** resolution "W*H": image-size suffixes for the screen width, by network kind. */
    static JsonElement picSuffix(Call c) {
        int w = 1080;
        try {
            w = Integer.parseInt(c.str("resolution").split("\\*")[0].trim());
        } catch (NumberFormatException e) {
            // keeps the default width
        }
        List<JsonObject> list = new ArrayList<>();
        int[][] parts = {{4, 2, 1}, {4, 3, 2}, {6, 4, 3}};
        String[] kinds = {"wifi", "wwan", "wwan2g"};
        for (int i = 0; i < 3; i++)
            list.add(o("networkStatus", kinds[i], "small", suffix(w / parts[i][0]), "middle", suffix(w / parts[i][1]), "large", suffix(w / parts[i][2])));
        return o("pic_suffixs", list);
    }

    private static String suffix(int width) {
        return "@1c_1e_" + width + "w.jpg";
    }

    /** Overseas-deal goods (goods with "hobuy"), by tag (a category; "-1" = all), goods_id first. */
    static JsonElement hobuy(Call c) {
        JsonObject hobuy = c.data().getAsJsonObject("hobuy");
        String category = str(find(hobuy.getAsJsonArray("tags"), "tag_id", c.str("tag_id")), "category_id");
        List<JsonObject> goods = new ArrayList<>();
        JsonObject pinned = goods(c, c.str("goods_id"));
        if (pinned != null) goods.add(pinned);
        for (JsonObject g : of(c, "goods"))
            if ("true".equals(str(g, "hobuy")) && g != pinned && (category.isEmpty() || inCategory(c, g, category))) goods.add(g);
        List<JsonObject> tags = new ArrayList<>();
        for (JsonObject t : of(hobuy, "tags")) tags.add(o("tag_id", str(t, "tag_id"), "tag_name", str(t, "tag_name")));
        int pageNo = Math.max(1, c.num("page_no", 1)), size = 20;
        return o("title", str(hobuy, "title"), "page_no", "" + pageNo, "page_szie", "" + size, "tag_list", tags,
                "goods_list", newGoodsList(c, page(goods, pageNo, size)));
    }

    // ---- category tab ----

    /** Each top category with its tree, the brands that have goods in it and its fullest leaf categories. */
    static JsonElement categoryHierarchy(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l1 : of(c, "categories")) {
            String id = str(l1, "category_id");
            List<JsonObject> brands = new ArrayList<>();
            for (JsonObject b : of(c, "brands")) {
                int n = 0;
                for (JsonObject g : goodsIn(c, id)) if (str(g, "brand_id").equals(str(b, "brand_id"))) n++;
                if (n > 0) brands.add(brand(b, n, str(l1, "category_name")));
            }
            List<JsonObject> leaves = new ArrayList<>();
            leaves(l1, leaves);
            leaves.sort((a, b) -> goodsIn(c, str(b, "category_id")).size() - goodsIn(c, str(a, "category_id")).size());
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject leaf : leaves.subList(0, Math.min(6, leaves.size()))) hot.add(category(leaf, 3, false));
            out.add(o("l1_category_entity", category(l1, 1, true), "hot_brand_title", "热门品牌", "hot_brands_list", brands,
                    "recommend_category_list", ShopServer.json(List.of(o("recommend_title", "热门分类", "recommend_list", hot)))));
        }
        return o("l1_category_list", out);
    }

    // ---- cart and mine ----

    /** The cart of the logged-in user, else of the session; lines grouped by mall, page_size lines a page. */
    static JsonElement trolley(Call c) {
        List<JsonObject> live = new ArrayList<>(), lapsed = new ArrayList<>();
        int count = 0;
        for (JsonObject line : list(cart(c))) {
            JsonObject g = goods(c, str(line, "goods_id")), sku = sku(g, str(line, "sku_seq"));
            if (g == null || sku == null || num(str(sku, "stock")) <= 0) lapsed.add(line);
            else live.add(line);
            count += (int) num(str(line, "count"));
        }
        live.sort((a, b) -> str(goods(c, str(a, "goods_id")), "mall_id").compareTo(str(goods(c, str(b, "goods_id")), "mall_id")));
        int pageNo = Math.max(1, c.num("page_no", 1)), size = c.num("page_size", 24);
        Map<String, List<JsonObject>> byMall = new LinkedHashMap<>();
        for (JsonObject line : page(live, pageNo, size))
            byMall.computeIfAbsent(str(goods(c, str(line, "goods_id")), "mall_id"), k -> new ArrayList<>()).add(line);
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byMall.entrySet()) {
            JsonObject mall = find(c.data().getAsJsonArray("malls"), "mall_id", e.getKey());
            JsonObject group = cartGroup(c, e.getValue());
            group.add("mall", o("mall_id", e.getKey(), "title", str(mall, "title"), "country", str(mall, "country"), "avatar", str(mall, "avatar"),
                    "mall_type", str(mall, "mall_type"), "tagLabel", str(mall, "tag_label"), "voucher_list", CartOrderMethods.mallVouchers(c, e.getKey(), 0)));
            groups.add(group);
        }
        JsonObject lapsedGroup = lapsed.isEmpty() ? null : cartGroup(c, lapsed);
        if (lapsedGroup != null) lapsedGroup.add("mall", o("mall_id", "-1", "title", "失效商品"));
        return o("trolley_list", groups, "lapsed_goods", lapsedGroup,
                "goods_num", "" + count, "page_no", pageNo, "page_size", "" + size);
    }

    /** A TrolleyEntity: the lines as shopping goods (with their sku dimensions, not the sku map) and their totals. */
    static JsonObject cartGroup(Call c, List<JsonObject> lines) {
        double tag = 0, real = 0;
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject line : lines) {
            JsonObject g = goods(c, str(line, "goods_id")), sku = sku(g, str(line, "sku_seq"));
            JsonObject mall = g == null ? null : find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id"));
            String n = str(line, "count");
            boolean ok = sku != null && num(str(sku, "stock")) > 0;
            if (ok && !"0".equals(str(line, "selected"))) {
                tag += num(str(g, "tag_price")) * num(n);
                real += num(str(sku, "price")) * num(n);
            }
            goods.add(o("shopping_goods", o("goods_id", str(line, "goods_id"), "title", str(g, "title"), "status", ok ? "1" : "0",
                    "country", str(mall, "country"), "country_icon", str(mall, "country_icon"), "mall_name", str(mall, "title"),
                    "buy_count", n, "action", target("productDetails", "goodsId=" + str(line, "goods_id") + "&sku_seq=" + str(line, "sku_seq")),
                    "sku", g == null ? null : o("dimensions", GoodsMethods.skuEntity(g).get("dimensions")),
                    "selected_sku", sku == null ? o("seq", str(line, "sku_seq"), "status", "1") : o("seq", str(sku, "seq"), "status", ok ? "0" : "1", "price", money(num(str(sku, "price"))),
                            "sale_price", money(num(str(sku, "price"))), "sale_tag_price", money(num(str(g, "tag_price"))),
                            "price_rmb", money(num(str(sku, "price"))), "dimension_desc", str(sku, "dimension_desc"), "image_url", str(g, "image"), "stroge", str(sku, "stock"), "buy_count", n))));
        }
        return o("trolley_goods_list", goods, "goods_price", money(tag), "goods_real_price", money(real), "goods_amount", money(real),
                "voucher_amount", "0.00");
    }

    /** The cart lines of the logged-in user, else of the session (data carts: owner -> lines). */
    static JsonArray cart(Call c) {
        if (!c.data().has("carts")) c.data().add("carts", new JsonObject());
        JsonObject carts = c.data().getAsJsonObject("carts");
        String owner = c.user() != null ? str(c.user(), "user_id") : "session:" + str(c.session, "cookie");
        if (!carts.has(owner)) carts.add(owner, new JsonArray());
        return carts.getAsJsonArray(owner);
    }

    /** Goods in pairs, 10 a page; a logged-in user's goods of the categories of their cart and orders come first. */
    static JsonElement guessYouLike(Call c) {
        List<String> liked = new ArrayList<>();
        if (c.user() != null) {
            for (JsonObject line : list(cart(c))) liked.add(str(goods(c, str(line, "goods_id")), "category_id"));
            for (JsonObject order : ordersOf(c, str(c.user(), "user_id")))
                for (JsonObject line : list(order.getAsJsonArray("goods"))) liked.add(str(goods(c, str(line, "goods_id")), "category_id"));
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : of(c, "goods")) if (stock(g) > 0) goods.add(g);
        goods.sort((a, b) -> Boolean.compare(!liked.contains(str(a, "category_id")), !liked.contains(str(b, "category_id"))));
        int pageNo = Math.max(1, c.num("page_no", 1));
        List<JsonObject> items = page(goods, pageNo, 10), pairs = new ArrayList<>();
        for (int i = 0; i < items.size(); i += 2)
            pairs.add(o("item1", newGoods(c, items.get(i)), "item2", i + 1 < items.size() ? newGoods(c, items.get(i + 1)) : null));
        return o("page_no", "" + pageNo, "goods_title", "猜你喜欢", "goods_2_list", pairs);
    }

    /** The flash sale of the data, timed from the server's start (start_in_minutes, minutes). */
    static JsonElement crazySale(Call c) {
        JsonObject sale = c.data().getAsJsonObject("crazy_sale");
        if (sale == null) return o();
        long now = System.currentTimeMillis(), start = c.server().startTime + sale.get("start_in_minutes").getAsLong() * 60000;
        long end = start + sale.get("minutes").getAsLong() * 60000;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : list(sale.getAsJsonArray("goods"))) {
            JsonObject g = goods(c, str(item, "goods_id"));
            if (g == null) continue;
            list.add(o("goods_id", str(g, "goods_id"), "sku_seq", str(firstSku(g), "seq"), "title", str(g, "title"), "img_url", str(g, "image"),
                    "price", str(item, "price"), "compare_price", money(price(g)), "type", "1"));
        }
        return o("bg_color", str(sale, "bg_color"), "countdown_title", str(sale, "countdown_title"), "goods_list_title", str(sale, "goods_list_title"),
                "start_time", start, "end_time", end, "current_time", now, "goods_list", list, "is_finished", now >= end ? 1 : 0);
    }

    // ---- catalogue helpers ----

    /** data[name] as a list of objects (empty when absent). */
    static List<JsonObject> of(Call c, String name) {
        return of(c.data(), name);
    }

    static List<JsonObject> of(JsonObject obj, String name) {
        return obj != null && obj.has(name) ? list(obj.getAsJsonArray(name)) : new ArrayList<>();
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    static <T> List<T> page(List<T> list, int pageNo, int size) {
        int from = Math.min(list.size(), (Math.max(1, pageNo) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static JsonObject goods(Call c, String id) {
        return find(c.data().getAsJsonArray("goods"), "goods_id", id);
    }

    static JsonObject sku(JsonObject goods, String seq) {
        return goods == null ? null : find(goods.getAsJsonArray("skus"), "seq", seq);
    }

    static JsonObject firstSku(JsonObject goods) {
        return goods.getAsJsonArray("skus").get(0).getAsJsonObject();
    }

    /** The lowest sku price. */
    static double price(JsonObject goods) {
        double min = Double.MAX_VALUE;
        for (JsonObject sku : list(goods.getAsJsonArray("skus"))) min = Math.min(min, num(str(sku, "price")));
        return min;
    }

    static int stock(JsonObject goods) {
        int n = 0;
        for (JsonObject sku : list(goods.getAsJsonArray("skus"))) n += (int) num(str(sku, "stock"));
        return n;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static JsonObject target(String key, String args) {
        return o("type", "0", "key", key, "args", args);
    }

    static List<JsonObject> ordersOf(Call c, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : of(c, "orders")) if (userId.equals(str(order, "user_id"))) out.add(order);
        return out;
    }

    /** A NewGoodsEntity. */
    static JsonObject newGoods(Call c, JsonObject g) {
        JsonObject brand = find(c.data().getAsJsonArray("brands"), "brand_id", str(g, "brand_id"));
        JsonObject mall = find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id"));
        double price = price(g), tag = num(str(g, "tag_price"));
        return o("productId", str(g, "goods_id"), "title", str(g, "title"), "brand_name", str(brand, "title"), "desc", str(g, "desc"),
                "country", str(mall, "country"), "country_img", str(mall, "country_icon"), "image", str(g, "image"),
                "status", stock(g) > 0 ? "1" : "0", "sale_price", money(price), "sale_tag_price", money(tag),
                "discount_price", money(tag - price), "labels", g.get("labels"),
                "label", price < tag ? String.format(Locale.US, "%.1f折", price / tag * 10) : "",
                "action", target("productDetails", "goodsId=" + str(g, "goods_id") + "&sku_seq=" + str(firstSku(g), "seq")));
    }

    static List<JsonObject> newGoodsList(Call c, List<JsonObject> goods) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) out.add(newGoods(c, g));
        return out;
    }

    /** A GoodsCategoryEntity; with tree, its next_categories too. */
    static JsonObject category(JsonObject cat, int level, boolean tree) {
        String id = str(cat, "category_id");
        JsonObject out = o("category_id", id, "category_name", str(cat, "category_name"), "level", "" + level,
                "category_img", str(cat, "category_img"), "search_keys", str(cat, "category_name"),
                "search_arg", o("source_type", "4", "category_id", id).toString());
        if (tree) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject sub : list(cat.getAsJsonArray("next_categories"))) next.add(category(sub, level + 1, true));
            out.add("next_categories", ShopServer.json(next));
        }
        return out;
    }

    /** A GlobalBrandEntity. */
    static JsonObject brand(JsonObject b, int goodsCount, String categoryName) {
        return o("brand_id", str(b, "brand_id"), "title", str(b, "title"), "avatar", str(b, "avatar"), "desc", str(b, "desc"),
                "cover", str(b, "cover"), "keywords", str(b, "title"), "category_desc", categoryName, "count_desc", goodsCount + "件商品",
                "search_arg", o("source_type", "2", "brand_id", str(b, "brand_id")).toString());
    }

    static JsonObject categoryById(Call c, String id) {
        List<JsonObject> todo = of(c, "categories");
        while (!todo.isEmpty()) {
            JsonObject cat = todo.remove(0);
            if (str(cat, "category_id").equals(id)) return cat;
            todo.addAll(list(cat.getAsJsonArray("next_categories")));
        }
        return null;
    }

    private static void leaves(JsonObject cat, List<JsonObject> out) {
        List<JsonObject> next = list(cat.getAsJsonArray("next_categories"));
        if (next.isEmpty()) out.add(cat);
        for (JsonObject sub : next) leaves(sub, out);
    }

    /** Whether goods g sits in category id or below it. */
    static boolean inCategory(Call c, JsonObject g, String id) {
        JsonObject cat = categoryById(c, id);
        if (cat == null) return false;
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> todo = new ArrayList<>(List.of(cat));
        while (!todo.isEmpty()) {
            JsonObject x = todo.remove(0);
            all.add(x);
            todo.addAll(list(x.getAsJsonArray("next_categories")));
        }
        for (JsonObject x : all) if (str(x, "category_id").equals(str(g, "category_id"))) return true;
        return false;
    }

    static List<JsonObject> goodsIn(Call c, String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : of(c, "goods")) if (categoryId.isEmpty() || inCategory(c, g, categoryId)) out.add(g);
        return out;
    }
}
