/*
 * Answers the account calls bound in register: delivery addresses, ID-card photos and an order's
 * consignee identity, coupons and redeem codes, group-buy tabs and packages, and message boxes.
 * Handlers read and change the shared JSON from data() in place, so an added address, a given
 * coupon, a used code or a lowered template stock shows in later calls. Most handlers first call
 * login() and keep only records with its user_id. Entities such as delivery_address come as JSON
 * text parsed by entity. nextId makes ids as the prefix plus the highest numeric suffix plus one,
 * so a1 and a7 give a8.
 */
package com.belvara.stub.server;

import static com.belvara.stub.server.ShopMethods.goods;
import static com.belvara.stub.server.ShopMethods.list;
import static com.belvara.stub.server.ShopMethods.money;
import static com.belvara.stub.server.ShopMethods.num;
import static com.belvara.stub.server.ShopMethods.of;
import static com.belvara.stub.server.ShopMethods.ordersOf;
import static com.belvara.stub.server.ShopMethods.page;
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
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the shop's server, which can't be had here: the "mine" methods (delivery
 * addresses, ID-card photos and the consignee's customs ID, coupons, redeem codes, group buy,
 * message box). State in data(): addresses (per user_id), coupons (per user_id; status new /
 * unused / used), coupon_templates (coupons the shop hands out, freshman ones to new users),
 * redeem_codes (used_by once redeemed), redeem_rules, address_tips, orders (their
 * delivery_address snapshot), group (packages, flash sale timed from the server's start),
 * message_boxes and messages (per user_id and box).
 */
final class MineMethods {

    static void register(ShopServer s) {
        s.on("ht.ginza.deliveryAddress", MineMethods::deliveryAddress);
        s.on("ht.ginza.addDeliveryAddress", MineMethods::addDeliveryAddress);
        s.on("ht.ginza.modifyDeliveryAddress", MineMethods::modifyDeliveryAddress);
        s.on("ht.ginza.deleteDeliveryAddress", MineMethods::deleteDeliveryAddress);
        s.on("ht.path.addressTips", c -> c.data().get("address_tips"));
        s.on("ht.path.uploadPhoto", MineMethods::uploadPhoto);
        s.on("ht.path.getConsigneeInfo", MineMethods::consigneeInfo);
        s.on("ht.path.modifyVerifyIdCard", MineMethods::modifyVerifyIdCard);
        s.on("ht.skytower.getCouponList2", MineMethods::couponList);
        s.on("ht.path.redeem", MineMethods::redeem);
        s.on("ht.path.receiveCoupon", MineMethods::receiveCoupon);
        s.on("ht.dubai.freshmanCoupon", MineMethods::freshmanCoupon);
        s.on("ht.daimaru.groupStartup", MineMethods::groupStartup);
        s.on("ht.daimaru.groupStartupGoods", MineMethods::groupStartupGoods);
        s.on("ht.path.messageBox", MineMethods::messageBox);
    }

    // ---- delivery addresses ----

    private static final String[] ADDRESS_FIELDS = {"receiver", "state", "city", "district", "address", "mobile", "zip_code",
            "is_default", "card_id", "card_front", "card_back", "identify_status"};

    /** The user's addresses, the default first. */
    static JsonElement deliveryAddress(Call c) {
        String uid = str(c.login(), "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : addressesOf(c, uid)) {
            if ("yes".equals(str(a, "is_default"))) out.add(0, address(a));
            else out.add(address(a));
        }
        return o("delivery_address_list", out);
    }

    /** delivery_address: the entity as JSON. The first address of a user is the default. */
    static JsonElement addDeliveryAddress(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject in = entity(c, "delivery_address");
        JsonObject a = o("delivery_address_id", nextId(c.data().getAsJsonArray("addresses"), "delivery_address_id", "a"), "user_id", uid);
        for (String f : ADDRESS_FIELDS) a.addProperty(f, str(in, f));
        checkAddress(a);
        if (addressesOf(c, uid).isEmpty()) a.addProperty("is_default", "yes");
        if (!"yes".equals(str(a, "is_default"))) a.addProperty("is_default", "no");
        if ("yes".equals(str(a, "is_default"))) for (JsonObject other : addressesOf(c, uid)) other.addProperty("is_default", "no");
        a.addProperty("identify_status", "0");
        c.data().getAsJsonArray("addresses").add(a);
        return o("delivery_address_id", str(a, "delivery_address_id"));
    }

    /** delivery_address: the entity as JSON, its fields replace the stored ones; "yes" default moves the default here. */
    static JsonElement modifyDeliveryAddress(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject in = entity(c, "delivery_address");
        JsonObject a = ownAddress(c, uid, str(in, "delivery_address_id"));
        JsonObject changed = a.deepCopy();
        for (String f : ADDRESS_FIELDS) if (in.has(f) && !in.get(f).isJsonNull()) changed.addProperty(f, str(in, f));
        checkAddress(changed);
        if ("yes".equals(str(changed, "is_default"))) for (JsonObject other : addressesOf(c, uid)) other.addProperty("is_default", "no");
        for (String f : ADDRESS_FIELDS) a.addProperty(f, str(changed, f));
        return o("delivery_address_id", str(a, "delivery_address_id"));
    }

    /** Removes the address; when it was the default, the user's first other address becomes it. */
    static JsonElement deleteDeliveryAddress(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject a = ownAddress(c, uid, c.str("delivery_address_id"));
        c.data().getAsJsonArray("addresses").remove(a);
        List<JsonObject> rest = addressesOf(c, uid);
        if ("yes".equals(str(a, "is_default")) && !rest.isEmpty()) rest.get(0).addProperty("is_default", "yes");
        return o();
    }

    private static void checkAddress(JsonObject a) {
        if (str(a, "receiver").trim().isEmpty()) throw new Fail("400", "请填写收货人");
        if (!str(a, "mobile").matches("1\\d{10}")) throw new Fail("400", "手机号码不正确");
        if (str(a, "state").isEmpty() || str(a, "city").isEmpty() || str(a, "district").isEmpty()) throw new Fail("400", "请选择省市区");
        if (str(a, "address").trim().length() < 5) throw new Fail("400", "详细地址太短");
        String card = str(a, "card_id");
        if (!card.isEmpty() && !card.matches("\\d{17}[\\dX]")) throw new Fail("400", "身份证号码不正确");
    }

    private static List<JsonObject> addressesOf(Call c, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : of(c, "addresses")) if (uid.equals(str(a, "user_id"))) out.add(a);
        return out;
    }

    private static JsonObject ownAddress(Call c, String uid, String id) {
        JsonObject a = find(c.data().getAsJsonArray("addresses"), "delivery_address_id", id);
        if (a == null || !uid.equals(str(a, "user_id"))) throw new Fail("400", "收货地址不存在");
        return a;
    }

    /** A DeliveryAddressEntity of a stored address. */
    static JsonObject address(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.remove("user_id");
        out.addProperty("idcard_uploaded", str(a, "card_front").isEmpty() || str(a, "card_back").isEmpty() ? "NO" : "YES");
        return out;
    }

    /** An operation value that is itself JSON text (the app sends entities so). */
    private static JsonObject entity(Call c, String key) {
        try {
            JsonElement e = JsonParser.parseString(c.str(key));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException e) {
            // refused below
        }
        throw new Fail("400", "参数错误: " + key);
    }

    // ---- ID-card photos, customs ID ----

    /** type "0" front / "1" back; the picture is the request's file part. Kept and served back. */
    static JsonElement uploadPhoto(Call c) {
        String uid = str(c.login(), "user_id");
        String type = c.str("type");
        if (!type.equals("0") && !type.equals("1")) throw new Fail("400", "参数错误: type");
        byte[] photo = c.files.isEmpty() ? new byte[0] : c.files.values().iterator().next();
        String ext = photo.length > 8 && (photo[0] & 0xff) == 0x89 && photo[1] == 'P' ? ".png"
                : photo.length > 3 && (photo[0] & 0xff) == 0xff && (photo[1] & 0xff) == 0xd8 ? ".jpg" : null;
        if (ext == null) throw new Fail("400", "请上传jpg或png格式的照片");
        JsonArray uploads = c.data().has("uploads") ? c.data().getAsJsonArray("uploads") : new JsonArray();
        c.data().add("uploads", uploads);
        String name = "idcard_" + uid + "_" + (type.equals("0") ? "front" : "back") + "_" + (uploads.size() + 1) + ext;
        String url = c.server().keep(name, photo);
        uploads.add(o("user_id", uid, "type", type, "photo_url", url, "size", photo.length));
        return o("photo_url", url);
    }

    /** order_no: the order's consignee (its address snapshot) and what customs still needs. */
    static JsonElement consigneeInfo(Call c) {
        JsonObject order = ownOrder(c);
        JsonObject a = consignee(c, order);
        String tips = str(a, "card_front").isEmpty() || str(a, "card_back").isEmpty()
                ? "海关要求核对收货人" + str(a, "receiver") + "的身份信息，请上传身份证正反面照片" : "";
        return o("tips", tips, "delivery_address", address(a));
    }

    /** order_no, delivery_address (JSON), type: the order's consignee identity is replaced and checked. */
    static JsonElement modifyVerifyIdCard(Call c) {
        JsonObject order = ownOrder(c);
        JsonObject in = entity(c, "delivery_address");
        if (str(in, "receiver").trim().isEmpty()) throw new Fail("400", "请填写收货人");
        if (!str(in, "card_id").matches("\\d{17}[\\dX]")) throw new Fail("400", "身份证号码不正确");
        if (str(in, "card_front").isEmpty() || str(in, "card_back").isEmpty()) throw new Fail("400", "请上传身份证正反面照片");
        JsonObject a = consignee(c, order);
        for (String f : new String[]{"receiver", "card_id", "card_front", "card_back"}) a.addProperty(f, str(in, f));
        a.addProperty("identify_status", "2");
        order.add("delivery_address", a);
        return o("delivery_address_id", str(a, "delivery_address_id"));
    }

    private static JsonObject ownOrder(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject order = find(c.data().getAsJsonArray("orders"), "order_no", c.str("order_no"));
        if (order == null || !uid.equals(str(order, "user_id"))) throw new Fail("400", "订单不存在");
        return order;
    }

    /** The order's consignee: its own snapshot, else a copy of the address it was placed with. */
    private static JsonObject consignee(Call c, JsonObject order) {
        if (order.has("delivery_address")) return order.getAsJsonObject("delivery_address");
        JsonObject a = find(c.data().getAsJsonArray("addresses"), "delivery_address_id", str(order, "address_id"));
        return a == null ? o("delivery_address_id", str(order, "address_id")) : a.deepCopy();
    }

    // ---- coupons ----

    /**
     * coupon_status "1": the usable coupons for an order of total_money (picking one at checkout);
     * else all the user's coupons, usable first (seen: new ones are no longer new).
     */
    static JsonElement couponList(Call c) {
        String uid = str(c.login(), "user_id");
        boolean pick = c.str("coupon_status").equals("1");
        double total = num(c.str("total_money"));
        List<JsonObject> usable = new ArrayList<>(), other = new ArrayList<>();
        for (JsonObject cp : of(c, "coupons")) {
            if (!uid.equals(str(cp, "user_id"))) continue;
            String status = couponStatus(cp);
            if (pick && (!status.equals("0") || num(str(cp, "dimension")) > total)) continue;
            (status.equals("0") ? usable : other).add(cp);
            if (!pick && str(cp, "status").equals("new")) cp.addProperty("status", "unused");
        }
        usable.addAll(other);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cp : usable) {
            String status = couponStatus(cp);
            boolean soon = status.equals("0") && !LocalDate.parse(str(cp, "end_time")).isAfter(LocalDate.now().plusDays(3));
            out.add(o("user_coupon_id", str(cp, "voucher_id"), "user_coupon_name", str(cp, "title"),
                    "user_coupon_value", str(cp, "price"), "user_coupon_amount", cents(str(cp, "dimension")),
                    "user_coupon_introduce", "全场通用", "user_coupon_status", status, "soon_expire", soon ? "1" : "0",
                    "start_time", str(cp, "start_time"), "end_time", str(cp, "end_time"), "action", target("index", "")));
        }
        return o("coupon_list", out, "redeem_rule_list", c.data().get("redeem_rules"));
    }

    /** "0" usable, "1" expired, "2" used. */
    private static String couponStatus(JsonObject cp) {
        if (str(cp, "status").equals("used")) return "2";
        return LocalDate.parse(str(cp, "end_time")).isBefore(LocalDate.now()) ? "1" : "0";
    }

    private static String cents(String yuan) {
        return String.valueOf(Math.round(num(yuan) * 100));
    }

    /** redeemCode: an unknown or already used code is refused (redeem_status not "0"); a good one becomes a coupon. */
    static JsonElement redeem(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject code = find(c.data().getAsJsonArray("redeem_codes"), "code", c.str("redeemCode").trim().toUpperCase(Locale.ROOT));
        if (code == null) return o("redeem_status", "1", "explain", "兑换码不存在，请检查后再试");
        if (!str(code, "used_by").isEmpty()) return o("redeem_status", "2", "explain", "该兑换码已被使用");
        giveCoupon(c, uid, code, "");
        code.addProperty("used_by", uid);
        return o("redeem_status", "0", "explain", "兑换成功，红包已放入你的账户");
    }

    /** coupon_id: a coupon template; each user gets it once, while it lasts. */
    static JsonElement receiveCoupon(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject t = find(c.data().getAsJsonArray("coupon_templates"), "template_id", c.str("coupon_id"));
        if (t == null) throw new Fail("400", "红包不存在");
        if (hasTemplate(c, uid, str(t, "template_id"))) return o("is_obtained", "NO", "coupon_list", new JsonArray());
        List<JsonObject> got = new ArrayList<>();
        if (num(str(t, "stock")) > 0) {
            got.add(single(giveCoupon(c, uid, t, str(t, "template_id"))));
            t.addProperty("stock", (int) num(str(t, "stock")) - 1);
        }
        return o("is_obtained", "YES", "coupon_list", got);
    }

    /** The freshman coupons for a user without orders, once. */
    static JsonElement freshmanCoupon(Call c) {
        String uid = str(c.login(), "user_id");
        List<JsonObject> templates = new ArrayList<>();
        for (JsonObject t : of(c, "coupon_templates")) if ("true".equals(str(t, "freshman"))) templates.add(t);
        for (JsonObject t : templates) if (hasTemplate(c, uid, str(t, "template_id"))) return o("is_picked", "YES", "coupon_list", new JsonArray());
        List<JsonObject> got = new ArrayList<>();
        if (ordersOf(c, uid).isEmpty()) for (JsonObject t : templates) got.add(single(giveCoupon(c, uid, t, str(t, "template_id"))));
        return o("is_picked", "NO", "coupon_list", got);
    }

    private static boolean hasTemplate(Call c, String uid, String templateId) {
        for (JsonObject cp : of(c, "coupons")) if (uid.equals(str(cp, "user_id")) && templateId.equals(str(cp, "template_id"))) return true;
        return false;
    }

    /** A new coupon of the user from a template (title, price, dimension, days). */
    private static JsonObject giveCoupon(Call c, String uid, JsonObject t, String templateId) {
        LocalDate today = LocalDate.now();
        JsonObject cp = o("voucher_id", nextId(c.data().getAsJsonArray("coupons"), "voucher_id", "v"), "user_id", uid,
                "template_id", templateId, "title", str(t, "title"), "price", str(t, "price"), "dimension", str(t, "dimension"),
                "status", "new", "start_time", today.toString(), "end_time", today.plusDays((long) num(str(t, "days"))).toString());
        c.data().getAsJsonArray("coupons").add(cp);
        return cp;
    }

    /** A SingleCouponEntity (values in cents, as the app divides them). */
    private static JsonObject single(JsonObject cp) {
        return o("coupon_id", str(cp, "voucher_id"), "coupon_name", str(cp, "title"), "coupon_introduce", "满" + str(cp, "dimension") + "元可用",
                "coupon_value", cents(str(cp, "price")), "coupon_amount", cents(str(cp, "dimension")), "coupon_status", "0",
                "coupon_start_time", str(cp, "start_time"), "coupon_end_time", str(cp, "end_time"), "pick_result", "yes");
    }

    // ---- group buy ----

    /**
     * category_id ("-1" = hot): the tabs (hot, then the categories with packages) and, on the hot
     * page, a flash theme per package of the running flash sale.
     */
    static JsonElement groupStartup(Call c) {
        JsonObject group = c.data().getAsJsonObject("group");
        List<JsonObject> tabs = new ArrayList<>();
        tabs.add(o("category_id", "-1", "category_name", "热门"));
        for (JsonObject cat : of(c, "categories")) {
            for (JsonObject p : of(group, "packages")) {
                if (ShopMethods.inCategory(c, goods(c, str(p, "goods_id")), str(cat, "category_id"))) {
                    tabs.add(o("category_id", str(cat, "category_id"), "category_name", str(cat, "category_name"), "category_img", str(cat, "category_img")));
                    break;
                }
            }
        }
        List<JsonObject> themes = new ArrayList<>();
        JsonObject flash = group.getAsJsonObject("flash");
        long now = System.currentTimeMillis(), start = c.server().startTime + (long) (num(str(flash, "start_in_minutes")) * 60000);
        long end = start + (long) (num(str(flash, "minutes")) * 60000);
        if (c.str("category_id").equals("-1") && now >= start && now < end) {
            for (JsonObject f : of(flash, "packages")) {
                JsonObject p = find(group.getAsJsonArray("packages"), "package_id", str(f, "package_id"));
                JsonObject pack = groupGoods(c, p);
                pack.addProperty("flash_price", str(f, "flash_price"));
                pack.addProperty("is_flash", "1");
                pack.addProperty("status", num(str(f, "count_left")) > 0 ? "0" : "1");
                double compare = num(str(pack, "compare_price"));
                themes.add(o("type", "flash", "title", "限时闪购", "flash", o("icon_url", "", "sys_time", String.valueOf(now), "end_time", String.valueOf(end),
                        "discount", Math.round((compare - num(str(f, "flash_price"))) / compare * 100) + "%",
                        "count_total", str(f, "count_total"), "count_left", str(f, "count_left"), "goods", pack)));
            }
        }
        JsonObject user = c.user();
        boolean freshman = user == null || ordersOf(c, str(user, "user_id")).isEmpty();
        return o("category_list", tabs, "theme_list", themes, "is_freshman", freshman ? "YES" : "NO");
    }

    /** category_id ("-1" = all), page_no, page_size: the group packages of the category. */
    static JsonElement groupStartupGoods(Call c) {
        String cid = c.str("category_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : of(c.data().getAsJsonObject("group"), "packages")) {
            JsonObject g = goods(c, str(p, "goods_id"));
            if (g != null && (cid.isEmpty() || cid.equals("-1") || ShopMethods.inCategory(c, g, cid))) out.add(groupGoods(c, p));
        }
        int pageNo = Math.max(1, c.num("page_no", 1));
        return o("page_no", String.valueOf(pageNo), "goods_list", page(out, pageNo, c.num("page_size", 24)));
    }

    /** A GroupGoodsAbridgedEntity of a package. */
    static JsonObject groupGoods(Call c, JsonObject p) {
        JsonObject g = goods(c, str(p, "goods_id"));
        JsonObject mall = find(c.data().getAsJsonArray("malls"), "mall_id", str(g, "mall_id"));
        double tag = num(str(g, "tag_price")), groupPrice = num(str(p, "group_price"));
        return o("package_id", str(p, "package_id"), "package_type", "1", "title", str(g, "title"), "short_desc", str(g, "desc"),
                "group_price", money(groupPrice), "single_price", money(price(g)), "compare_price", money(tag),
                "require_count", str(p, "require_count"), "default_square_image_250", str(g, "image"),
                "discount", String.format(Locale.US, "%.1f折", groupPrice / tag * 10), "store", String.valueOf(stock(g)),
                "status", stock(g) > 0 ? "0" : "1", "is_flash", "0", "is_single", "0",
                "goods_list", ShopServer.json(List.of(o("goods_id", str(g, "goods_id"), "title", str(g, "title"), "short_title", str(g, "title"),
                        "country", str(mall, "country"), "country_icon", str(mall, "country_icon")))));
    }

    // ---- message box ----

    /** Per box: its newest message of the user and the unread count (nothing when logged out). */
    static JsonElement messageBox(Call c) {
        JsonObject user = c.user();
        String uid = user == null ? "" : str(user, "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject box : of(c, "message_boxes")) {
            JsonObject newest = null;
            int unread = 0;
            for (JsonObject m : of(c, "messages")) {
                if (!uid.equals(str(m, "user_id")) || !str(box, "box").equals(str(m, "box"))) continue;
                if (newest == null || str(m, "time").compareTo(str(newest, "time")) > 0) newest = m;
                if (!"1".equals(str(m, "read"))) unread++;
            }
            out.add(o("title", str(box, "title"), "avatar", str(box, "avatar"), "desc", newest == null ? "" : str(newest, "title"),
                    "unread_count", String.valueOf(unread), "action", box.get("action")));
        }
        return o("message_box_list", out);
    }

    /** prefix + (the highest number among the ids + 1). */
    private static String nextId(JsonArray array, String key, String prefix) {
        int max = 0;
        for (JsonObject e : list(array)) {
            String id = str(e, key);
            if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+"))
                max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
        }
        return prefix + (max + 1);
    }

    private MineMethods() {
    }
}
