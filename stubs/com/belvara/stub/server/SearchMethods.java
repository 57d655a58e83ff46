package com.belvara.stub.server;

import static com.belvara.stub.server.ShopMethods.brand;
import static com.belvara.stub.server.ShopMethods.categoryById;
import static com.belvara.stub.server.ShopMethods.goods;
import static com.belvara.stub.server.ShopMethods.inCategory;
import static com.belvara.stub.server.ShopMethods.list;
import static com.belvara.stub.server.ShopMethods.newGoodsList;
import static com.belvara.stub.server.ShopMethods.num;
import static com.belvara.stub.server.ShopMethods.of;
import static com.belvara.stub.server.ShopMethods.page;
import static com.belvara.stub.server.ShopMethods.price;
import static com.belvara.stub.server.ShopMethods.target;
import static com.belvara.stub.server.ShopServer.find;
import static com.belvara.stub.server.ShopServer.o;
import static com.belvara.stub.server.ShopServer.str;

import com.belvara.stub.server.ShopServer.Call;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the shop's server, which can't be had here: the search methods (search input, goods
 * search, group-buy search, brand-list sync). State in {@link ShopServer#data()}: the catalogue
 * (goods, brands, malls, categories, group.packages), "search_keywords" (key_word, count: how often
 * it was searched; a keyword search counts itself in) and "brand_log" (time, remark 1 insert / 2
 * delete / 3 update, brand in the app's Brand fields) for the brand list's incremental sync.
 */
final class SearchMethods {

    static void register(ShopServer s) {
        s.on("ht.ginza.getSearchKeywords2", SearchMethods::searchKeywords);
        s.on("ht.path.searchRecomend", SearchMethods::searchRecommend);
        s.on("ht.seattle.seattleSearchV7", SearchMethods::search);
        s.on("ht.seattle.groupSearch", SearchMethods::groupSearch);
        s.on("ht.path.brandIncrementalUpdate", SearchMethods::brandUpdate);
    }

    // ---- search input ----

    /** The 10 most searched keywords (the first 3 hot) and, for the top 5, a line with their goods count. */
    static JsonElement searchKeywords(Call c) {
        List<JsonObject> ranked = ranked(c);
        List<JsonObject> keywords = new ArrayList<>(), hot = new ArrayList<>();
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            String word = str(ranked.get(i), "key_word");
            keywords.add(o("key_word", word, "is_hot", i < 3 ? "YES" : "NO"));
            if (i < 5) hot.add(o("redWord", word, "blackWord", matching(c, of(c, "goods"), words(word)).size() + "件好货",
                    "action", target("searchResult", "source_type=0&keywords=" + word)));
        }
        return o("keywords_list", keywords, "hot_list", hot, "hotTopImageUrl", str(c.data().getAsJsonObject("search"), "hot_top_image"),
                "hotTopImageScale", str(c.data().getAsJsonObject("search"), "hot_top_scale"));
    }

    /**
     * input_text: the malls whose name holds it (activity_type 1), then the searched keywords and
     * the words of the catalogue (brands, categories, goods-title words) that hold it (activity_type
     * 0), each with the categories of its goods as tags when they are several.
     */
    static JsonElement searchRecommend(Call c) {
        String input = c.str("input_text").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        if (input.isEmpty()) return o("rec_list", out);
        for (JsonObject m : of(c, "malls"))
            if (str(m, "title").toLowerCase(Locale.ROOT).contains(input))
                out.add(o("key_word", str(m, "title"), "mall_name", str(m, "title"), "activity_type", "1", "activity_desc", str(m, "tag_label")));
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject k : ranked(c)) words.add(str(k, "key_word"));
        for (JsonObject b : of(c, "brands")) words.add(str(b, "title"));
        for (JsonObject g : of(c, "goods")) {
            JsonObject cat = categoryById(c, str(g, "category_id"));
            if (cat != null) words.add(str(cat, "category_name"));
            words.addAll(Arrays.asList(str(g, "title").split("\\s+")));
        }
        for (String w : words) {
            if (!w.toLowerCase(Locale.ROOT).contains(input) || out.size() >= 10) continue;
            Set<String> tags = new LinkedHashSet<>();
            for (JsonObject g : matching(c, of(c, "goods"), List.of(w))) tags.add(str(categoryById(c, str(g, "category_id")), "category_name"));
            out.add(o("key_word", w, "activity_type", "0", "tag_list", tags.size() > 1 ? new ArrayList<>(tags) : null));
        }
        return o("rec_list", out);
    }

    // ---- goods search ----

    /**
     * source_type 0 keywords, 1 a mall, 2 / 5 a brand (in the category named by category_info),
     * 3 / 4 a category; search_arg (JSON with mall_id / brand_id / category_id) names it, else
     * source does by name. Keywords (split at commas and spaces) must all occur in a goods' text
     * (title, brand, categories, mall, labels). Then hotWords, selected_brands, selected_categories
     * narrow it; discount_first YES sorts by discount, sort_type 1 / 2 by price up / down; page_no,
     * page_size. brand_list, tag_list and hotWord_list offer what the found goods have. A keyword
     * search without hits answers no_result_key_word and, in other_key_words, its words (else the
     * most searched keywords) that have goods, with those goods.
     */
    static JsonElement search(Call c) {
        String type = c.str("source_type"), source = c.str("source").trim();
        JsonObject arg = new JsonObject();
        try {
            arg = JsonParser.parseString(c.str("search_arg")).getAsJsonObject();
        } catch (RuntimeException e) {
            // no search_arg: the source names what is searched
        }
        List<JsonObject> base = new ArrayList<>(of(c, "goods"));
        JsonObject brand = null, mall = null;
        if (type.equals("1")) {
            mall = find(c.data().getAsJsonArray("malls"), "mall_id", str(arg, "mall_id"));
            if (mall == null) mall = find(c.data().getAsJsonArray("malls"), "title", source);
            String id = mall == null ? "-" : str(mall, "mall_id");
            base.removeIf(g -> !str(g, "mall_id").equals(id));
        } else if (type.equals("2") || type.equals("5")) {
            brand = find(c.data().getAsJsonArray("brands"), "brand_id", str(arg, "brand_id"));
            for (JsonObject b : of(c, "brands")) if (brand == null && str(b, "title").equalsIgnoreCase(source)) brand = b;
            String id = brand == null ? "-" : str(brand, "brand_id");
            base.removeIf(g -> !str(g, "brand_id").equals(id));
            JsonObject cat = categoryByName(c, c.str("category_info"));
            if (cat != null) base.removeIf(g -> !inCategory(c, g, str(cat, "category_id")));
        } else if (type.equals("3") || type.equals("4")) {
            JsonObject cat = categoryById(c, str(arg, "category_id"));
            if (cat == null) cat = categoryByName(c, source);
            String id = cat == null ? "-" : str(cat, "category_id");
            base.removeIf(g -> !inCategory(c, g, id));
        }
        List<String> words = words(c.str("keywords"));
        List<JsonObject> found = matching(c, base, words);
        String noResult = null;
        List<String> others = new ArrayList<>();
        boolean keywordSearch = !type.equals("1") && !type.equals("2") && !type.equals("3") && !type.equals("4") && !type.equals("5");
        if (keywordSearch && c.num("page_no", 1) <= 1 && !words.isEmpty()) counted(c, String.join(" ", words));
        if (keywordSearch && found.isEmpty() && !words.isEmpty()) {
            noResult = String.join(" ", words);
            for (String w : words) if (!matching(c, base, List.of(w)).isEmpty()) others.add(w);
            if (others.isEmpty())
                for (JsonObject k : ranked(c))
                    if (others.size() < 3 && !matching(c, base, words(str(k, "key_word"))).isEmpty()) others.add(str(k, "key_word"));
            for (JsonObject g : base)
                for (String w : others) if (!found.contains(g) && !matching(c, List.of(g), words(w)).isEmpty()) found.add(g);
        }
        Set<String> brandNames = new LinkedHashSet<>(), cateNames = new LinkedHashSet<>(), labels = new LinkedHashSet<>();
        for (JsonObject g : found) {
            brandNames.add(str(find(c.data().getAsJsonArray("brands"), "brand_id", str(g, "brand_id")), "title"));
            cateNames.add(str(categoryById(c, str(g, "category_id")), "category_name"));
            if (g.has("labels")) for (JsonElement l : g.getAsJsonArray("labels")) labels.add(l.getAsString());
        }
        String hot = c.str("hotWords").trim();
        if (!hot.isEmpty()) found.removeIf(g -> !text(c, g).contains(hot.toLowerCase(Locale.ROOT)));
        List<String> selBrands = names(c.str("selected_brands")), selCates = names(c.str("selected_categories"));
        if (!selBrands.isEmpty())
            found.removeIf(g -> !selBrands.contains(str(find(c.data().getAsJsonArray("brands"), "brand_id", str(g, "brand_id")), "title")));
        if (!selCates.isEmpty()) found.removeIf(g -> !selCates.contains(str(categoryById(c, str(g, "category_id")), "category_name")));
        if ("YES".equals(c.str("discount_first")))
            found.sort(Comparator.comparingDouble(g -> price(g) / num(str(g, "tag_price"))));
        else if ("1".equals(c.str("sort_type"))) found.sort(Comparator.comparingDouble(ShopMethods::price));
        else if ("2".equals(c.str("sort_type"))) found.sort(Comparator.comparingDouble(g -> -price(g)));
        int pageNo = Math.max(1, c.num("page_no", 1));
        JsonObject brandOut = brand == null ? null : brand(brand, found.size(), str(categoryByName(c, c.str("category_info")), "category_name"));
        return o("page_no", "" + pageNo, "total_count", "" + found.size(), "keys", keywordSearch && noResult == null ? String.join(",", words) : null,
                "no_result_key_word", noResult, "other_key_words", others.isEmpty() ? null : others,
                "brand", brandOut, "mall", mall == null ? null : mall(mall), "brand_list", new ArrayList<>(brandNames),
                "tag_list", new ArrayList<>(cateNames), "hotWord_list", new ArrayList<>(labels),
                "search_list", newGoodsList(c, page(found, pageNo, c.num("page_size", 24))));
    }

    /** A MallEntity. */
    static JsonObject mall(JsonObject m) {
        return o("mall_id", str(m, "mall_id"), "title", str(m, "title"), "country", str(m, "country"), "avatar", str(m, "avatar"),
                "mall_type", str(m, "mall_type"), "tagLabel", str(m, "tag_label"), "tag_list", List.of(str(m, "tag_label")),
                "search_arg", o("source_type", "1", "mall_id", str(m, "mall_id")).toString());
    }

    // ---- group-buy search ----

    /** keywords (chips joined by commas): the group packages whose goods hold them all, page_size a page. */
    static JsonElement groupSearch(Call c) {
        List<String> words = words(c.str("keywords"));
        List<JsonObject> out = new ArrayList<>();
        JsonObject group = c.data().getAsJsonObject("group");
        for (JsonObject p : of(group, "packages")) {
            JsonObject g = goods(c, str(p, "goods_id"));
            if (g != null && !matching(c, List.of(g), words).isEmpty()) out.add(MineMethods.groupGoods(c, p));
        }
        int pageNo = Math.max(1, c.num("page_no", 1));
        return o("page_no", "" + pageNo, "group_goods_list", page(out, pageNo, c.num("page_size", 24)));
    }

    // ---- brand list ----

    /** last_update_time: the brand_log entries after it (each brand with its remark) and the newest time. */
    static JsonElement brandUpdate(Call c) {
        long since = (long) num(c.str("last_update_time")), latest = since;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : of(c, "brand_log")) {
            long time = (long) num(str(e, "time"));
            if (time <= since) continue;
            JsonObject b = e.getAsJsonObject("brand").deepCopy();
            b.addProperty("remark", str(e, "remark"));
            out.add(b);
            latest = Math.max(latest, time);
        }
        return o("latest_time", "" + latest, "brand_info_list", out);
    }

    // ---- helpers ----

    /** Words of a query: split at commas and white space. */
    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.trim().split("[,，\\s]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    /** Names joined by commas (a name may hold spaces). */
    static List<String> names(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.split(",")) if (!w.trim().isEmpty()) out.add(w.trim());
        return out;
    }

    /** The goods whose text holds every word. */
    static List<JsonObject> matching(Call c, List<JsonObject> goods, List<String> words) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) {
            String text = text(c, g);
            boolean all = true;
            for (String w : words) all &= text.contains(w.toLowerCase(Locale.ROOT));
            if (all) out.add(g);
        }
        return out;
    }

    /** What a keyword finds a goods by: title, brand, its categories, mall, labels (lower case). */
    static String text(Call c, JsonObject g) {
        StringBuilder sb = new StringBuilder(str(g, "title"));
        sb.append(' ').append(str(find(c.data().getAsJsonArray("brands"), "brand_id", str(g, "brand_id")), "title"));
        sb.append(' ').append(str(find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id")), "title"));
        for (JsonObject cat : of(c, "categories"))
            if (inCategory(c, g, str(cat, "category_id"))) {
                sb.append(' ').append(str(cat, "category_name"));
                for (JsonObject sub : list(cat.getAsJsonArray("next_categories")))
                    if (inCategory(c, g, str(sub, "category_id"))) sb.append(' ').append(str(sub, "category_name"));
            }
        if (g.has("labels")) for (JsonElement l : g.getAsJsonArray("labels")) sb.append(' ').append(l.getAsString());
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    static JsonObject categoryByName(Call c, String name) {
        List<JsonObject> todo = of(c, "categories");
        while (!todo.isEmpty() && !name.trim().isEmpty()) {
            JsonObject cat = todo.remove(0);
            if (str(cat, "category_name").equals(name.trim())) return cat;
            todo.addAll(list(cat.getAsJsonArray("next_categories")));
        }
        return null;
    }

    /** search_keywords, most searched first. */
    static List<JsonObject> ranked(Call c) {
        List<JsonObject> out = of(c, "search_keywords");
        out.sort((a, b) -> Integer.compare(b.get("count").getAsInt(), a.get("count").getAsInt()));
        return out;
    }

    /** Counts a keyword search in. */
    private static void counted(Call c, String keyword) {
        JsonObject k = find(c.data().getAsJsonArray("search_keywords"), "key_word", keyword);
        if (k == null) {
            if (!c.data().has("search_keywords")) c.data().add("search_keywords", new com.google.gson.JsonArray());
            c.data().getAsJsonArray("search_keywords").add(k = o("key_word", keyword, "count", 0));
        }
        k.addProperty("count", k.get("count").getAsInt() + 1);
    }
}
