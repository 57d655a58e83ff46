package com.belvara.stub.server;

import static com.belvara.stub.server.ShopMethods.cart;
import static com.belvara.stub.server.ShopMethods.goods;
import static com.belvara.stub.server.ShopMethods.list;
import static com.belvara.stub.server.ShopMethods.money;
import static com.belvara.stub.server.ShopMethods.num;
import static com.belvara.stub.server.ShopMethods.of;
import static com.belvara.stub.server.ShopMethods.page;
import static com.belvara.stub.server.ShopMethods.sku;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the shop's server, which can't be had here: the goods methods of {@link ShopServer}
 * (goods detail, its modules, translation and recommendations, SKU stock check, add to cart,
 * goods comments, goods with their skus for the cart's sku edit). Answers are computed from the
 * request and the server's state: a goods' skus (seq "v1_v2" per its "dimensions", else one value
 * per sku), its mall, brand and category, the carts (the same lines ht.skytower.trolley4 shows)
 * and data "comments".
 */
final class GoodsMethods {

    static void register(ShopServer s) {
        s.on("ht.skytower.goodsDetail4", GoodsMethods::goodsDetail);
        s.on("ht.panama.recommendBrand", GoodsMethods::recommendBrand);
        s.on("ht.path.goodsDetailModule", GoodsMethods::goodsDetailModule);
        s.on("ht.seattle.goodsDetailTranslate", GoodsMethods::translate);
        s.on("ht.skytower.skuDetail", GoodsMethods::skuDetail);
        s.on("ht.skytower.goods2", GoodsMethods::goods2);
        s.on("ht.ginza.addToShoppingCart", GoodsMethods::addToCart);
        s.on("ht.path.commentDetail", GoodsMethods::commentDetail);
    }

    /** The goods of goods_id, else a Fail. */
    private static JsonObject goodsOf(Call c) {
        JsonObject g = goods(c, c.str("goods_id"));
        if (g == null) throw new Fail("201", "商品不存在或已下架");
        return g;
    }

    /** A GoodsDetail3Model: the goods with the asked sku (else the first in stock) selected. */
    static JsonElement goodsDetail(Call c) {
        JsonObject g = goodsOf(c);
        JsonObject mall = find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id"));
        JsonObject selected = sku(g, c.str("sku_seq"));
        if (selected == null) selected = inStock(g);
        JsonObject goods = abridged(c, g, selected);
        JsonObject brand = find(c.data().getAsJsonArray("brands"), "brand_id", str(g, "brand_id"));
        JsonObject category = ShopMethods.categoryById(c, str(g, "category_id"));
        int brandGoods = 0;
        for (JsonObject x : of(c, "goods")) if (str(x, "brand_id").equals(str(g, "brand_id"))) brandGoods++;
        if (brand != null) goods.add("brand", ShopMethods.brand(brand, brandGoods, str(category, "category_name")));
        goods.addProperty("category_id", str(g, "category_id"));
        goods.addProperty("category", str(category, "category_name"));
        goods.add("sku", skuEntity(g));
        if (g.has("info_en")) goods.add("goods_info_list_en", g.get("info_en"));
        else goods.add("goods_info_list", ShopServer.json(infoList(c, g)));
        if (g.has("translation")) goods.addProperty("translate_status", "0");
        List<JsonObject> images = new ArrayList<>();
        for (String url : imageList(g, selected)) images.add(o("image_url", url, "width", "750", "height", "750"));
        goods.add("goods_image_list", ShopServer.json(images));
        if (g.has("size_chart")) goods.addProperty("size_chart_url", c.server().getBaseUrl() + "/sizeChart?goods_id=" + str(g, "goods_id"));
        double tag = num(str(g, "tag_price")), price = ShopMethods.price(g);
        if (price < tag) goods.addProperty("goods_discount", String.format(java.util.Locale.US, "%.1f折", price / tag * 10));

        List<JsonObject> comments = comments(c, str(g, "goods_id"), "default");
        int trolleyCount = 0;
        if (c.user() != null) for (JsonObject line : list(cart(c))) trolleyCount += (int) num(str(line, "count"));
        return o("goods", goods, "sku_color_list", colorList(g), "mall", mall(c, g, mall),
                "comment", comments.isEmpty() ? null : o("total", "" + comments.size(), "comment_list", page(comments, 1, 2)),
                "trolley_count", "" + trolleyCount, "productId", str(g, "goods_id"), "fromMall", str(mall, "title"),
                "fromLogo", str(mall, "country_icon"), "taxTips", "1".equals(str(mall, "mall_type")) ? "商家包税" : "跨境综合税由平台代缴",
                "logistics", str(mall, "tag_label"), "activityPriceName", "海淘价");
    }

    /** A GoodsAbridgedEntity with its selected sku. */
    static JsonObject abridged(Call c, JsonObject g, JsonObject selected) {
        JsonObject mall = find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id"));
        return o("goods_id", str(g, "goods_id"), "title", str(g, "title"), "desc", str(g, "desc"),
                "status", stock(g) > 0 ? "0" : "1", "total_stroge", "" + stock(g), "country", str(mall, "country"),
                "country_icon", str(mall, "country_icon"), "mall_name", str(mall, "title"), "selected_sku", skuMap(g, selected),
                "action", target("productDetails", "goodsId=" + str(g, "goods_id") + "&sku_seq=" + str(selected, "seq")));
    }

    /** The first sku with stock, else the first. */
    static JsonObject inStock(JsonObject g) {
        for (JsonObject s : list(g.getAsJsonArray("skus"))) if (num(str(s, "stock")) > 0) return s;
        return ShopMethods.firstSku(g);
    }

    /** A SkuMapEntity. */
    static JsonObject skuMap(JsonObject g, JsonObject s) {
        int stock = (int) num(str(s, "stock"));
        String price = money(num(str(s, "price"))), image = image(g, s);
        return o("seq", str(s, "seq"), "status", stock > 0 ? "1" : "0", "price", price, "price_rmb", price, "price_yuan", price,
                "fixed_price", price, "sale_price", price, "tag_price", money(num(str(g, "tag_price"))), "sale_tag_price", money(num(str(g, "tag_price"))),
                "unit", "CNY", "stroge", "" + stock, "display_storge", stock < 10 ? "1" : null, "dimension_desc", str(s, "dimension_desc"),
                "image_url", image, "image_list", imageList(g, s), "lower_limit", "1", "upper_limit", "" + Math.min(stock, 99));
    }

    private static String image(JsonObject g, JsonObject s) {
        return s != null && s.has("image") ? str(s, "image") : str(g, "image");
    }

    private static List<String> imageList(JsonObject g, JsonObject s) {
        String image = image(g, s);
        return List.of(image, image.replace(".png", "_2.png"));
    }

    /** A GoodsModel: the goods of goods_set ([{goods_id, sku_seq}], JSON) with their SkuEntity. */
    static JsonElement goods2(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject want : list(com.google.gson.JsonParser.parseString(c.str("goods_set")).getAsJsonArray())) {
            JsonObject g = goods(c, str(want, "goods_id"));
            if (g != null) out.add(o("goods_id", str(g, "goods_id"), "title", str(g, "title"), "sku", skuEntity(g)));
        }
        return o("goods_list", out);
    }

    /**
     * The goods' SkuEntity: its "dimensions" (values joined by "_" make a sku's seq), or for goods
     * without them one dimension whose values are the skus themselves.
     */
    static JsonObject skuEntity(JsonObject g) {
        JsonArray dimensions;
        if (g.has("dimensions")) {
            dimensions = g.getAsJsonArray("dimensions").deepCopy();
        } else {
            List<JsonObject> values = new ArrayList<>();
            for (JsonObject s : list(g.getAsJsonArray("skus"))) values.add(o("value", str(s, "seq"), "display", str(s, "dimension_desc")));
            dimensions = new JsonArray();
            dimensions.add(o("display", "规格", "values", values));
        }
        List<JsonObject> map = new ArrayList<>();
        for (JsonObject s : list(g.getAsJsonArray("skus"))) map.add(skuMap(g, s));
        return o("dimensions", dimensions, "sku_map", map);
    }

    /** One sku per value of the first dimension (its colour pictures), for goods with two or more dimensions. */
    static List<JsonObject> colorList(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        if (!g.has("dimensions") || g.getAsJsonArray("dimensions").size() < 2) return out;
        for (JsonObject v : list(g.getAsJsonArray("dimensions").get(0).getAsJsonObject().getAsJsonArray("values"))) {
            for (JsonObject s : list(g.getAsJsonArray("skus"))) {
                if (str(s, "seq").startsWith(str(v, "value") + "_")) {
                    out.add(skuMap(g, s));
                    break;
                }
            }
        }
        return out;
    }

    /** The goods' parameters: brand, origin, category, specifications (a goods listed abroad has its own, "info_en"). */
    static List<JsonObject> infoList(Call c, JsonObject g) {
        JsonObject brand = find(c.data().getAsJsonArray("brands"), "brand_id", str(g, "brand_id"));
        JsonObject mall = find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id"));
        List<String> specs = new ArrayList<>();
        for (JsonObject s : list(g.getAsJsonArray("skus"))) specs.add(str(s, "dimension_desc"));
        return List.of(o("title", "品牌", "desc", str(brand, "title")), o("title", "产地", "desc", str(mall, "country")),
                o("title", "分类", "desc", str(ShopMethods.categoryById(c, str(g, "category_id")), "category_name")),
                o("title", "规格", "desc", String.join(" / ", specs)));
    }

    /** A MallEntity with the mall's other goods (the shop-goods pages). */
    static JsonObject mall(Call c, JsonObject g, JsonObject mall) {
        if (mall == null) return null;
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject x : of(c, "goods"))
            if (str(x, "mall_id").equals(str(mall, "mall_id")) && x != g && stock(x) > 0) goods.add(abridged(c, x, inStock(x)));
        return o("mall_id", str(mall, "mall_id"), "title", str(mall, "title"), "country", str(mall, "country"), "avatar", str(mall, "avatar"),
                "mall_type", str(mall, "mall_type"), "tagLabel", str(mall, "tag_label"), "tag_list", List.of(str(mall, "tag_label")),
                "mall_express_desc", "1".equals(str(mall, "mall_type")) ? "商家发货" : "平台发货",
                "search_arg", o("source_type", "1", "mall_id", str(mall, "mall_id")).toString(), "goods_list", goods);
    }

    /** The brand's other goods, and the other brands with goods in the goods' top category. */
    static JsonElement recommendBrand(Call c) {
        JsonObject g = goodsOf(c);
        List<JsonObject> goods = new ArrayList<>(), brands = new ArrayList<>();
        for (JsonObject x : of(c, "goods"))
            if (x != g && str(x, "brand_id").equals(str(g, "brand_id")) && stock(x) > 0) goods.add(abridged(c, x, inStock(x)));
        String top = "";
        for (JsonObject cat : of(c, "categories")) if (ShopMethods.inCategory(c, g, str(cat, "category_id"))) top = str(cat, "category_id");
        for (JsonObject b : of(c, "brands")) {
            if (str(b, "brand_id").equals(str(g, "brand_id"))) continue;
            int n = 0;
            for (JsonObject x : ShopMethods.goodsIn(c, top)) if (str(x, "brand_id").equals(str(b, "brand_id"))) n++;
            if (n > 0) brands.add(ShopMethods.brand(b, n, str(ShopMethods.categoryById(c, top), "category_name")));
        }
        return o("promotion_goods_list", goods, "promotion_brand_list", brands);
    }

    /**
     * The detail modules: the size chart (a table marked "size", which SizeActivity shows), the
     * mall's service tips, and goods of the same top category in pairs.
     */
    static JsonElement goodsDetailModule(Call c) {
        JsonObject g = goodsOf(c);
        JsonObject mall = find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id"));
        List<JsonObject> modules = new ArrayList<>();
        if (g.has("size_chart")) modules.add(o("type", "table", "title", "尺码对照", "subtitle", "单位: cm / kg", "mark", "size", "table", g.get("size_chart")));
        modules.add(o("type", "tips_list", "title", "购物须知", "tips_list", List.of(o("title", str(mall, "tag_label"), "desc", str(mall, "title") + "发货"),
                o("title", "正品保障", "desc", "海外直采，假一赔十"))));
        String top = "";
        for (JsonObject cat : of(c, "categories")) if (ShopMethods.inCategory(c, g, str(cat, "category_id"))) top = str(cat, "category_id");
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject x : ShopMethods.goodsIn(c, top)) if (x != g && stock(x) > 0) same.add(x);
        if (!same.isEmpty()) {
            modules.add(o("type", "recommend_title", "title", "相似推荐"));
            for (int i = 0; i < same.size(); i += 2)
                modules.add(o("type", "recommend_goods_2", "recommend_goods_2", o("item1", ShopMethods.newGoods(c, same.get(i)),
                        "item2", i + 1 < same.size() ? ShopMethods.newGoods(c, same.get(i + 1)) : null)));
        }
        return o("module_list", modules);
    }

    /** type "1": the parameters (info_list), else the description, from the goods' "translation". */
    static JsonElement translate(Call c) {
        JsonObject g = goodsOf(c);
        JsonObject t = g.getAsJsonObject("translation");
        if (t == null) throw new Fail("201", "该商品暂无翻译");
        return "1".equals(c.str("type")) ? o("info_list", t.get("info")) : o("translation", str(t, "desc"));
    }

    /** Stock check of the sku the app sends (under the key ""): status "1" in stock, else "0" with tips. */
    static JsonElement skuDetail(Call c) {
        JsonObject g = goodsOf(c);
        String seq = c.str("");
        JsonObject s = sku(g, seq);
        if (s != null && num(str(s, "stock")) > 0) return o("sku_seq", seq, "status", "1");
        return o("sku_seq", seq, "status", "0", "tips", s == null ? "该规格不存在" : "该规格已售罄");
    }

    /**
     * Adds buy_count of the sku (sent under the key "") to the logged-in user's cart (the lines
     * ht.skytower.trolley4 shows); a line of the same sku grows. The cart's lines may not pass the stock.
     */
    static JsonElement addToCart(Call c) {
        c.login();
        JsonObject g = goodsOf(c);
        String seq = c.str("");
        JsonObject s = sku(g, seq);
        if (s == null) throw new Fail("201", "请选择商品规格");
        int count = c.num("buy_count", 0);
        if (count <= 0) throw new Fail("201", "购买数量有误");
        JsonArray lines = cart(c);
        JsonObject line = null;
        for (JsonObject l : list(lines)) if (str(l, "goods_id").equals(str(g, "goods_id")) && str(l, "sku_seq").equals(seq)) line = l;
        int had = line == null ? 0 : (int) num(str(line, "count"));
        if (had + count > num(str(s, "stock"))) throw new Fail("201", "库存不足");
        if (line == null) {
            line = o("goods_id", str(g, "goods_id"), "sku_seq", seq, "count", count, "selected", "1");
            lines.add(line);
        } else {
            line.addProperty("count", had + count);
        }
        int total = 0;
        for (JsonObject l : list(lines)) total += (int) num(str(l, "count"));
        return o("status", "1", "sku_seq", seq, "tips", "", "shoppingcart_count", "" + total);
    }

    /** The goods' comments, page by page: "time" newest first, else the best score first. */
    static JsonElement commentDetail(Call c) {
        List<JsonObject> comments = comments(c, goodsOf(c).get("goods_id").getAsString(), c.str("sort_type"));
        int pageNo = Math.max(1, c.num("page_no", 1));
        return o("total", "" + comments.size(), "page_no", "" + pageNo, "comment_list", page(comments, pageNo, c.num("page_size", 24)));
    }

    /** GoodsCommentEntity list of a goods (data "comments"), with the writers' nick and avatar. */
    static List<JsonObject> comments(Call c, String goodsId, String sort) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject cm : of(c, "comments")) if (goodsId.equals(str(cm, "goods_id"))) found.add(cm);
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject cm) -> str(cm, "comment_time")).reversed();
        found.sort("time".equals(sort) ? newest : Comparator.comparing((JsonObject cm) -> -num(str(cm, "score"))).thenComparing(newest));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cm : found) {
            JsonObject user = find(c.data().getAsJsonArray("users"), "user_id", str(cm, "user_id"));
            out.add(o("nick", str(user, "user_nick"), "avatar", str(user, "user_avtar"), "score", str(cm, "score"),
                    "comment", str(cm, "comment"), "comment_time", str(cm, "comment_time"),
                    "add_comment", cm.has("add_comment") ? str(cm, "add_comment") : null,
                    "add_comment_time", cm.has("add_comment_time") ? str(cm, "add_comment_time") : null));
        }
        return out;
    }
}
