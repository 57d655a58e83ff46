package com.belvara.stub.server;

import static com.belvara.stub.server.ShopMethods.cart;
import static com.belvara.stub.server.ShopMethods.cartGroup;
import static com.belvara.stub.server.ShopMethods.goods;
import static com.belvara.stub.server.ShopMethods.list;
import static com.belvara.stub.server.ShopMethods.money;
import static com.belvara.stub.server.ShopMethods.num;
import static com.belvara.stub.server.ShopMethods.of;
import static com.belvara.stub.server.ShopMethods.page;
import static com.belvara.stub.server.ShopMethods.sku;
import static com.belvara.stub.server.ShopMethods.target;
import static com.belvara.stub.server.ShopServer.find;
import static com.belvara.stub.server.ShopServer.o;
import static com.belvara.stub.server.ShopServer.str;

import com.belvara.stub.server.ShopServer.Call;
import com.belvara.stub.server.ShopServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's server, which can't be had here: the cart, checkout, payment, order,
 * parcel-tracking and order-comment methods. State in data(): carts (owner -> lines, shared with
 * ShopMethods.trolley and the add-to-cart method; "selected" follows the cart's check boxes),
 * mall_vouchers (per mall: dimension = the threshold, price = the amount off), gift_rules (a gift
 * for buying min_count of a goods), coupons (the user's; one may be used per checkout),
 * addresses, settlements (one per checkout: pay_no, the lines, the coupon, the orders placed from
 * it), orders (status unpaid / shipped / signed; express_no, express_company, express_nodes
 * newest first) and comments (per goods and order; add_comment once). Payment answers unpaid:
 * the pay methods hand out a sign for the payment SDK, and no call here marks an order paid.
 */
final class CartOrderMethods {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ShopServer s) {
        s.on("ht.skytower.selectTrolley3", CartOrderMethods::selectTrolley);
        s.on("ht.seattle.syncTrolley", CartOrderMethods::syncTrolley);
        s.on("ht.ginza.removeFromShoppingCart", CartOrderMethods::removeFromCart);
        s.on("ht.skytower.settleAccounts3", CartOrderMethods::settleAccounts);
        s.on("ht.skytower.payment3", CartOrderMethods::payment);
        s.on("ht.path.groupPaySign", CartOrderMethods::groupPaySign);
        s.on("ht.path.payCallback", CartOrderMethods::payCallback);
        s.on("ht.path.orderMergedList3", CartOrderMethods::orderList);
        s.on("ht.skytower.orderMergedDetail3", CartOrderMethods::orderDetail);
        s.on("ht.path.globalExpress2", CartOrderMethods::globalExpress);
        s.on("ht.path.groupExpress", CartOrderMethods::groupExpress);
        s.on("ht.path.orderComment", CartOrderMethods::orderComment);
        s.on("ht.path.comment", CartOrderMethods::comment);
    }

    // ---- cart ----

    /**
     * select_trolley_set: [{mall_id, select_goods_list: [{goods_id, sku_seq, buy_count}]}], the
     * checked lines (the others are unchecked). Prices them by mall: the mall's voucher when its
     * threshold is met, the gifts, and the user's best usable coupon on the whole.
     */
    static JsonElement selectTrolley(Call c) {
        c.login();
        JsonArray lines = cart(c);
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject item : items(c, "select_trolley_set")) {
            JsonObject line = line(lines, str(item, "goods_id"), str(item, "sku_seq"));
            if (line == null) throw new Fail("201", "购物车中没有该商品");
            chosen.add(line);
        }
        for (JsonObject line : list(lines)) line.addProperty("selected", chosen.contains(line) ? "1" : "0");
        Priced p = price(c, chosen);
        List<JsonObject> malls = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : p.byMall.entrySet()) {
            double sub = p.subtotal.get(e.getKey()), off = p.mallOff.get(e.getKey());
            malls.add(o("voucher_mall", o("mall_id", e.getKey(), "voucher_list", mallVouchers(c, e.getKey(), sub)),
                    "price_amount", money(sub), "voucher_amount", money(off), "gift_list", gifts(c, e.getValue()),
                    "select_goods_list", new JsonArray()));
        }
        JsonObject coupon = bestCoupon(c, p.total - p.mallOffTotal, "");
        double couponOff = coupon == null ? 0 : num(str(coupon, "price"));
        int count = 0;
        for (JsonObject line : chosen) count += (int) num(str(line, "count"));
        return o("total_price", money(p.total - p.mallOffTotal - couponOff), "goods_amount", "" + count,
                "voucher_amount", money(p.mallOffTotal + couponOff), "gift_list", gifts(c, chosen), "select_mall_list", malls);
    }

    /**
     * sync_trolley_set: [{mall_id, select_goods_list: [{goods_id, old_sku_seq, sku_seq, buy_count}]}]:
     * each line (found by its old sku) takes the new sku and count, within the sku's stock; a line
     * moved onto a sku already in the cart joins it.
     */
    static JsonElement syncTrolley(Call c) {
        c.login();
        JsonArray lines = cart(c);
        for (JsonObject item : items(c, "sync_trolley_set")) {
            String id = str(item, "goods_id"), seq = str(item, "sku_seq");
            String old = str(item, "old_sku_seq").isEmpty() ? seq : str(item, "old_sku_seq");
            JsonObject line = line(lines, id, old), s = sku(goods(c, id), seq);
            int count = (int) num(str(item, "buy_count"));
            if (line == null) throw new Fail("201", "购物车中没有该商品");
            if (s == null) throw new Fail("201", "请选择商品规格");
            if (count <= 0) throw new Fail("201", "购买数量有误");
            JsonObject other = old.equals(seq) ? null : line(lines, id, seq);
            if (other != null) {
                count += (int) num(str(other, "count"));
                lines.remove(other);
            }
            if (count > num(str(s, "stock"))) throw new Fail("201", "库存不足");
            line.addProperty("sku_seq", seq);
            line.addProperty("count", count);
        }
        return o();
    }

    /** goods_set: [{goods_id, sku_seq}], the lines taken out of the cart. */
    static JsonElement removeFromCart(Call c) {
        c.login();
        JsonArray lines = cart(c);
        int removed = 0;
        for (JsonObject item : items(c, "goods_set")) {
            JsonObject line = line(lines, str(item, "goods_id"), str(item, "sku_seq"));
            if (line != null && lines.remove(line)) removed++;
        }
        if (removed == 0) throw new Fail("201", "购物车中没有该商品");
        return o();
    }

    // ---- checkout and pay ----

    /**
     * settle_accounts_set: the chosen lines by mall (from the cart or buy-now); union_order_id: the
     * pay_no of unpaid orders to pay again; user_coupon_id: the coupon to use ("0" none, as the
     * coupon list's "-1"; absent: the best usable one). Makes a settlement (pay_no) with the user's
     * default address.
     */
    static JsonElement settleAccounts(Call c) {
        JsonObject user = c.login();
        String uid = str(user, "user_id");
        JsonObject settlement;
        if (!c.str("union_order_id").isEmpty()) {
            settlement = ownSettlement(c, uid, c.str("union_order_id"));
            if (settlement.has("orders") && allPaid(c, settlement)) throw new Fail("339", "订单已支付，请勿重复支付");
        } else {
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonObject item : items(c, "settle_accounts_set"))
                chosen.add(o("goods_id", str(item, "goods_id"), "sku_seq", str(item, "sku_seq"), "count", (int) num(str(item, "buy_count"))));
            settlement = o("pay_no", nextNo(c, "settlements", "pay_no", "P"), "user_id", uid, "lines", chosen);
            if (!c.data().has("settlements")) c.data().add("settlements", new JsonArray());
            c.data().getAsJsonArray("settlements").add(settlement);
        }
        List<JsonObject> lines = list(settlement.getAsJsonArray("lines"));
        if (lines.isEmpty()) throw new Fail("201", "没有选中的商品");
        for (JsonObject line : lines) {
            JsonObject g = goods(c, str(line, "goods_id")), s = sku(g, str(line, "sku_seq"));
            if (g == null || s == null) throw new Fail("315", "商品已下架，请返回购物车重新选择");
            if (num(str(line, "count")) <= 0 || num(str(line, "count")) > num(str(s, "stock")))
                throw new Fail("324", str(g, "title") + " 库存不足，请返回购物车修改数量");
        }
        Priced p = price(c, lines);
        // a settlement with orders (pay again) answers with their amounts and its coupon
        List<JsonObject> placed = settlement.has("orders") ? orders(c, settlement) : null;
        String couponId = placed != null ? str(settlement, "coupon_id") : "-1".equals(c.str("user_coupon_id")) ? "0" : c.str("user_coupon_id");
        JsonObject coupon = placed != null ? find(c.data().getAsJsonArray("coupons"), "voucher_id", couponId)
                : couponId.equals("0") ? null : bestCoupon(c, p.total - p.mallOffTotal, couponId);
        if (!couponId.isEmpty() && !couponId.equals("0") && coupon == null) throw new Fail("201", "该红包不可用");
        settlement.addProperty("coupon_id", coupon == null ? "0" : str(coupon, "voucher_id"));
        double couponOff = coupon == null ? 0 : num(str(coupon, "price"));
        double total = p.total - p.mallOffTotal - couponOff, voucher = p.mallOffTotal + couponOff;
        if (placed != null) {
            total = voucher = 0;
            for (JsonObject order : placed)
                if (str(order, "status").equals("unpaid")) {
                    total += num(str(order, "amount"));
                    voucher += num(str(order, "voucher_amount"));
                }
        }
        List<JsonObject> malls = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : p.byMall.entrySet()) {
            JsonObject group = cartGroup(c, e.getValue());
            JsonObject mall = find(c.data().getAsJsonArray("malls"), "mall_id", e.getKey());
            double sub = p.subtotal.get(e.getKey()), off = p.mallOff.get(e.getKey());
            int count = 0;
            for (JsonObject line : e.getValue()) count += (int) num(str(line, "count"));
            JsonObject order = null;
            if (placed != null) for (JsonObject each : placed) if (e.getKey().equals(str(each, "mall_id"))) order = each;
            group.add("mall", o("mall_id", e.getKey(), "title", str(mall, "title"), "country", str(mall, "country"),
                    "voucher_list", mallVouchers(c, e.getKey(), sub)));
            group.addProperty("voucher_amount", order == null ? money(off) : str(order, "voucher_amount"));
            group.addProperty("goods_amount", "" + count);
            group.addProperty("price_amount", order == null ? money(sub - off) : str(order, "amount"));
            group.add("gift_list", gifts(c, e.getValue()));
            group.add("supplement_list", ShopServer.json(List.of(fee("商品金额", "¥" + money(sub)), fee("商家优惠", "-¥" + money(off)), fee("运费", "¥0.00"))));
            malls.add(group);
        }
        JsonObject address = defaultAddress(c, uid);
        return o("pay_no", str(settlement, "pay_no"), "trolley_list", malls, "delivery_address", address == null ? null : MineMethods.address(address),
                "total_price", money(total), "voucher_amount", money(voucher),
                "selected_coupon", o("user_coupon_id", coupon == null ? "0" : str(coupon, "voucher_id"),
                        "user_coupon_name", coupon == null ? "红包" : str(coupon, "title"), "user_coupon_value", coupon == null ? "0" : str(coupon, "price")),
                "default_check_channel", "2", "pay_tips", "", "refund_tips", "海外商品签收后不支持7天无理由退货");
    }

    /**
     * pay_no, delivery_address_id (the user's), pay_type alipay | wechat | huabei: places the
     * settlement's orders (unpaid, one per mall; their lines leave the cart, the coupon is used) the
     * first time, then answers the payment SDK's sign. The orders stay unpaid.
     */
    static JsonElement payment(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject settlement = ownSettlement(c, uid, c.str("pay_no"));
        JsonObject address = find(c.data().getAsJsonArray("addresses"), "delivery_address_id", c.str("delivery_address_id"));
        if (address == null || !uid.equals(str(address, "user_id"))) throw new Fail("201", "收货地址不存在");
        String type = c.str("pay_type");
        if (!type.equals("alipay") && !type.equals("wechat") && !type.equals("huabei")) throw new Fail("201", "不支持的支付方式");
        if (!settlement.has("orders")) placeOrders(c, settlement, address);
        else for (JsonObject order : orders(c, settlement)) if (str(order, "status").equals("unpaid")) order.add("delivery_address", MineMethods.address(address));
        return sign(c, settlement, type);
    }

    /** pay_no (a settlement's, else an order's number), pay_type: the sign to pay the unpaid orders again. */
    static JsonElement groupPaySign(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject settlement = find(c.data().getAsJsonArray("settlements"), "pay_no", c.str("pay_no"));
        JsonObject order = find(c.data().getAsJsonArray("orders"), "order_no", c.str("pay_no"));
        if (settlement == null && order != null) settlement = find(c.data().getAsJsonArray("settlements"), "pay_no", str(order, "pay_no"));
        if (settlement == null || !uid.equals(str(settlement, "user_id")) || !settlement.has("orders")) throw new Fail("201", "订单不存在");
        return sign(c, settlement, c.str("pay_type").equals("wechat") ? "wechat" : "alipay");
    }

    /** After the app's pay result: the app's word does not pay an order; an unpaid one stays unpaid. */
    static JsonElement payCallback(Call c) {
        c.login();
        return o();
    }

    private static JsonObject sign(Call c, JsonObject settlement, String type) {
        if (allPaid(c, settlement)) return o("payment_status", "1", "payment_tips", "订单已支付");
        double amount = 0;
        for (JsonObject order : orders(c, settlement)) if (str(order, "status").equals("unpaid")) amount += num(str(order, "amount"));
        String payNo = str(settlement, "pay_no"), stamp = "" + System.currentTimeMillis() / 1000;
        if (type.equals("wechat")) {
            String prepay = "wx" + ShopServer.md5(payNo + stamp).substring(0, 24);
            return o("payment_status", "0", "wechat_sign", o("app_id", str(c.data().getAsJsonObject("app"), "wechat_id"), "partner_id", "1900000109",
                    "prepay_id", prepay, "package_value", "Sign=WXPay", "nonce_str", ShopServer.md5(prepay).substring(0, 16), "timestamp", stamp,
                    "sign", ShopServer.md5(prepay + stamp).toUpperCase()));
        }
        String content = "biz_content={\"out_trade_no\":\"" + payNo + "\",\"total_amount\":\"" + money(amount) + "\",\"subject\":\"海淘订单\"}"
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + stamp + "&version=1.0";
        return o("payment_status", "0", "alipay_sign", content + "&sign=" + ShopServer.md5(content));
    }

    private static void placeOrders(Call c, JsonObject settlement, JsonObject address) {
        List<JsonObject> lines = list(settlement.getAsJsonArray("lines"));
        Priced p = price(c, lines);
        JsonObject coupon = find(c.data().getAsJsonArray("coupons"), "voucher_id", str(settlement, "coupon_id"));
        double couponLeft = coupon == null ? 0 : num(str(coupon, "price"));
        if (coupon != null) coupon.addProperty("status", "used");
        JsonArray placed = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : p.byMall.entrySet()) {
            double sub = p.subtotal.get(e.getKey()) - p.mallOff.get(e.getKey()), share = Math.min(couponLeft, sub);
            couponLeft -= share;
            JsonArray goods = new JsonArray();
            for (JsonObject line : e.getValue())
                goods.add(o("goods_id", str(line, "goods_id"), "sku_seq", str(line, "sku_seq"), "count", (int) num(str(line, "count")),
                        "price", money(num(str(sku(goods(c, str(line, "goods_id")), str(line, "sku_seq")), "price")))));
            String no = nextNo(c, "orders", "order_no", "O");
            c.data().getAsJsonArray("orders").add(o("order_no", no, "user_id", str(settlement, "user_id"), "status", "unpaid",
                    "create_time", LocalDateTime.now().format(TIME), "pay_no", str(settlement, "pay_no"), "mall_id", e.getKey(),
                    "address_id", str(address, "delivery_address_id"), "delivery_address", MineMethods.address(address),
                    "amount", money(sub - share), "voucher_amount", money(p.mallOff.get(e.getKey()) + share), "goods", goods));
            placed.add(no);
        }
        settlement.add("orders", placed);
        JsonArray cart = c.data().getAsJsonObject("carts").getAsJsonArray(str(settlement, "user_id"));
        for (JsonObject line : lines) {
            JsonObject in = cart == null ? null : line(cart, str(line, "goods_id"), str(line, "sku_seq"));
            if (in == null) continue;
            int left = (int) (num(str(in, "count")) - num(str(line, "count")));
            if (left > 0) in.addProperty("count", left);
            else cart.remove(in);
        }
    }

    // ---- orders ----

    /** type "0" all, "1" not received (shipped), "2" signed; newest first, page_size a page. */
    static JsonElement orderList(Call c) {
        String uid = str(c.login(), "user_id"), type = c.str("type");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : of(c, "orders")) {
            if (!uid.equals(str(order, "user_id"))) continue;
            String status = str(order, "status");
            if (type.equals("1") && !status.equals("shipped") || type.equals("2") && !status.equals("signed")) continue;
            mine.add(order);
        }
        mine.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        int pageNo = Math.max(1, c.num("page_no", 1)), size = Math.max(1, c.num("page_size", 12));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : page(mine, pageNo, size)) {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject line : list(order.getAsJsonArray("goods"))) goods.add(orderGoods(c, line));
            JsonObject status = status(order);
            out.add(o("order_no", str(order, "order_no"), "type", "0", "mall_title", str(mallOf(c, order), "title"),
                    "pay_price", str(order, "amount"), "order_new_status", status,
                    "package_list", List.of(o("order_new_status", status, "order_newgoods_list", goods, "navigator_list", navigators(c, order)))));
        }
        int unpaid = 0;
        for (JsonObject order : mine) if (str(order, "status").equals("unpaid")) unpaid++;
        return o("order_merged_list", out, "page_no", "" + pageNo, "page_size", "" + size,
                "navigator", unpaid == 0 || !type.equals("0") ? null : o("action_name", "您有" + unpaid + "笔订单待支付",
                        "action_target", target("myOrder", ""), "touch_enable", "yes"));
    }

    /** order_no: one global order (type "0"): its package with tracking, goods, address, prices and next step. */
    static JsonElement orderDetail(Call c) {
        JsonObject order = ownOrder(c);
        JsonObject mall = mallOf(c, order), address = consignee(c, order);
        List<JsonObject> goods = new ArrayList<>();
        double total = 0;
        for (JsonObject line : list(order.getAsJsonArray("goods"))) {
            JsonObject g = cartGroup(c, List.of(o("goods_id", str(line, "goods_id"), "sku_seq", str(line, "sku_seq"), "count", str(line, "count"))));
            goods.add(g.getAsJsonArray("trolley_goods_list").get(0).getAsJsonObject().getAsJsonObject("shopping_goods"));
            total += num(str(line, "price")) * num(str(line, "count"));
        }
        JsonObject express = expressStatus(order);
        JsonObject pkg = o("package_id", packageId(order), "express_no", str(order, "express_no"), "express_company", str(order, "express_company"),
                "express_status", express, "express_node_list", nodes(order), "shopping_goods_list", goods, "gift_list", gifts(c, list(order.getAsJsonArray("goods"))));
        List<JsonObject> keys = new ArrayList<>();
        String[] names = {"已下单", "已发货", "运输中", "已签收"};
        for (int i = 0; i < names.length; i++) keys.add(o("code", "" + (i + 1), "display", names[i]));
        List<JsonObject> navigators = navigators(c, order);
        JsonObject shop = o("order_no", str(order, "order_no"), "order_time", str(order, "create_time"), "name", str(mall, "title"),
                "pay_price", str(order, "amount"), "express_status", express, "supplement_list", List.of(fee("商品金额", "¥" + money(total)),
                        fee("优惠", "-¥" + (order.has("voucher_amount") ? str(order, "voucher_amount") : money(total - num(str(order, "amount"))))), fee("实付", "¥" + str(order, "amount"))));
        return o("order_merged_detail", o("type", "0", "global_order_detail", o("package_list", List.of(pkg), "delivery_address", address,
                "shopping_mall", shop, "key_express_node_list", keys, "exp_navigator", navigators.isEmpty() ? null : navigators.get(0))));
    }

    /** order_no, express_no (the package): its nodes grouped by stage, newest first, with the consignee. */
    static JsonElement globalExpress(Call c) {
        JsonObject order = ownOrder(c);
        if (!c.str("express_no").isEmpty() && !c.str("express_no").equals(packageId(order))) throw new Fail("201", "包裹不存在");
        if (str(order, "status").equals("unpaid")) throw new Fail("201", "订单尚未发货");
        Map<String, List<JsonObject>> stages = new LinkedHashMap<>();
        for (JsonObject node : nodes(order)) stages.computeIfAbsent(str(node, "stage"), k -> new ArrayList<>()).add(node);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : stages.entrySet())
            out.add(o("node_type", "1", "node_title", e.getKey(), "node_desc", str(order, "express_company") + " " + str(order, "express_no"),
                    "is_showTip", "yes", "express_node_list", e.getValue()));
        return o("delivery_address", consignee(c, order), "express_node_list", out);
    }

    /** order_no: the order's one parcel, its nodes newest first. */
    static JsonElement groupExpress(Call c) {
        JsonObject order = ownOrder(c);
        if (str(order, "status").equals("unpaid")) throw new Fail("201", "订单尚未发货");
        return o("express_no", str(order, "express_no"), "express_company", str(order, "express_company"),
                "arrive_in_x_days", str(order, "status").equals("signed") ? "" : "预计3天内送达", "express_node_list", nodes(order));
    }

    // ---- order comment ----

    /** order_no of a signed order: its goods still to comment ("0") or to add to ("1"). */
    static JsonElement orderComment(Call c) {
        JsonObject order = ownOrder(c);
        if (!str(order, "status").equals("signed")) throw new Fail("201", "订单签收后才能评价");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : list(order.getAsJsonArray("goods"))) {
            JsonObject g = goods(c, str(line, "goods_id")), done = comment(c, order, str(line, "goods_id"));
            if (done != null && done.has("add_comment")) continue;
            out.add(o("goods_id", str(line, "goods_id"), "product_title", str(g, "title"), "product_img", str(g, "image"),
                    "comment_type", done == null ? "0" : "1"));
        }
        return o("tips", out.isEmpty() ? "" : "评价晒单，帮助更多人选到好物", "order_comment_list", out);
    }

    /** order_no, goods_id, comment_type "0" (score 1-5, text may be empty) or "1" (added text), comment. */
    static JsonElement comment(Call c) {
        JsonObject order = ownOrder(c);
        String id = c.str("goods_id"), text = c.str("comment").trim(), now = LocalDateTime.now().format(TIME);
        boolean inOrder = false;
        for (JsonObject line : list(order.getAsJsonArray("goods"))) inOrder |= id.equals(str(line, "goods_id"));
        if (!str(order, "status").equals("signed") || !inOrder) return o("success", "false", "msg", "该商品不能评价");
        JsonObject done = comment(c, order, id);
        if (c.str("comment_type").equals("1")) {
            if (done == null || done.has("add_comment")) return o("success", "false", "msg", "该商品不能追加评价");
            if (text.isEmpty()) return o("success", "false", "msg", "追加评价不能为空");
            done.addProperty("add_comment", text);
            done.addProperty("add_comment_time", now);
            return o("success", "true", "msg", "追加评价成功");
        }
        if (done != null) return o("success", "false", "msg", "您已评价过该商品");
        int score = c.num("score", 0);
        if (score < 1 || score > 5) return o("success", "false", "msg", "请选择评分");
        if (!c.data().has("comments")) c.data().add("comments", new JsonArray());
        c.data().getAsJsonArray("comments").add(o("goods_id", id, "user_id", str(order, "user_id"), "order_no", str(order, "order_no"),
                "score", "" + score, "comment", text.isEmpty() ? "好评" : text, "comment_time", now));
        return o("success", "true", "msg", "评价成功");
    }

    private static JsonObject comment(Call c, JsonObject order, String goodsId) {
        for (JsonObject cm : of(c, "comments"))
            if (goodsId.equals(str(cm, "goods_id")) && str(order, "order_no").equals(str(cm, "order_no"))) return cm;
        return null;
    }

    // ---- helpers ----

    /** The request's JSON list under key, each {mall_id, select_goods_list} flattened to its goods (or a plain list). */
    private static List<JsonObject> items(Call c, String key) {
        List<JsonObject> out = new ArrayList<>();
        String text = c.str(key);
        if (text.isEmpty()) return out;
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException bad) {
            throw new Fail("400", "参数错误");
        }
        if (!e.isJsonArray()) throw new Fail("400", "参数错误");
        for (JsonObject x : list(e.getAsJsonArray())) {
            if (x.has("select_goods_list")) out.addAll(list(x.getAsJsonArray("select_goods_list")));
            else out.add(x);
        }
        return out;
    }

    private static JsonObject line(JsonArray lines, String goodsId, String seq) {
        for (JsonObject l : list(lines)) if (str(l, "goods_id").equals(goodsId) && str(l, "sku_seq").equals(seq)) return l;
        return null;
    }

    /** Lines priced by mall (in mall order): subtotals, the mall vouchers met, the total. */
    private static final class Priced {
        final Map<String, List<JsonObject>> byMall = new LinkedHashMap<>();
        final Map<String, Double> subtotal = new LinkedHashMap<>(), mallOff = new LinkedHashMap<>();
        double total, mallOffTotal;
    }

    private static Priced price(Call c, List<JsonObject> lines) {
        Priced p = new Priced();
        List<JsonObject> sorted = new ArrayList<>(lines);
        sorted.sort((a, b) -> str(goods(c, str(a, "goods_id")), "mall_id").compareTo(str(goods(c, str(b, "goods_id")), "mall_id")));
        for (JsonObject line : sorted) {
            JsonObject g = goods(c, str(line, "goods_id"));
            String mall = str(g, "mall_id");
            p.byMall.computeIfAbsent(mall, k -> new ArrayList<>()).add(line);
            double amount = num(str(sku(g, str(line, "sku_seq")), "price")) * num(str(line, "count"));
            p.subtotal.merge(mall, amount, Double::sum);
            p.total += amount;
        }
        for (Map.Entry<String, Double> e : p.subtotal.entrySet()) {
            double off = 0;
            for (JsonObject v : of(c, "mall_vouchers"))
                if (e.getKey().equals(str(v, "mall_id")) && e.getValue() >= num(str(v, "dimension"))) off = Math.max(off, num(str(v, "price")));
            p.mallOff.put(e.getKey(), off);
            p.mallOffTotal += off;
        }
        return p;
    }

    /** The mall's vouchers (VoucherEntity); status "2" for the one the subtotal meets, "1" the others. */
    static List<JsonObject> mallVouchers(Call c, String mallId, double subtotal) {
        List<JsonObject> out = new ArrayList<>();
        double best = 0;
        for (JsonObject v : of(c, "mall_vouchers")) if (mallId.equals(str(v, "mall_id")) && subtotal >= num(str(v, "dimension"))) best = Math.max(best, num(str(v, "price")));
        for (JsonObject v : of(c, "mall_vouchers")) {
            if (!mallId.equals(str(v, "mall_id"))) continue;
            boolean used = best > 0 && num(str(v, "price")) == best;
            out.add(o("voucher_id", str(v, "voucher_id"), "type", "2", "dimension", str(v, "dimension"), "price", str(v, "price"),
                    "title", str(v, "title"), "desc", str(v, "title"), "status", used ? "2" : "1"));
        }
        return out;
    }

    /** The gifts (GiftEntity) the lines earn: a rule's goods bought min_count times or more. */
    private static JsonArray gifts(Call c, List<JsonObject> lines) {
        JsonArray out = new JsonArray();
        for (JsonObject rule : of(c, "gift_rules")) {
            int n = 0;
            for (JsonObject line : lines) if (str(rule, "goods_id").equals(str(line, "goods_id"))) n += (int) num(str(line, "count"));
            if (n >= num(str(rule, "min_count")))
                out.add(o("gift_id", str(rule, "gift_id"), "gift_title", str(rule, "gift_title"), "gift_img", str(rule, "gift_img"),
                        "gift_desc", str(rule, "gift_desc"), "gift_type", "1"));
        }
        return out;
    }

    /** The user's usable coupon with this id, or (id empty) the one worth most whose threshold total meets. */
    private static JsonObject bestCoupon(Call c, double total, String id) {
        String uid = str(c.login(), "user_id"), today = java.time.LocalDate.now().toString();
        JsonObject best = null;
        for (JsonObject cp : of(c, "coupons")) {
            if (!uid.equals(str(cp, "user_id")) || str(cp, "status").equals("used") || str(cp, "end_time").compareTo(today) < 0) continue;
            if (num(str(cp, "dimension")) > total || !id.isEmpty() && !id.equals(str(cp, "voucher_id"))) continue;
            if (best == null || num(str(cp, "price")) > num(str(best, "price"))) best = cp;
        }
        return best;
    }

    private static JsonObject fee(String desc, String tips) {
        return o("fee", o("type", "1", "desc", desc, "tips", tips));
    }

    private static JsonObject ownSettlement(Call c, String uid, String payNo) {
        JsonObject s = find(c.data().getAsJsonArray("settlements"), "pay_no", payNo);
        if (s == null || !uid.equals(str(s, "user_id"))) throw new Fail("201", "支付单不存在");
        return s;
    }

    private static List<JsonObject> orders(Call c, JsonObject settlement) {
        List<JsonObject> out = new ArrayList<>();
        if (settlement.has("orders"))
            for (JsonElement no : settlement.getAsJsonArray("orders")) out.add(find(c.data().getAsJsonArray("orders"), "order_no", no.getAsString()));
        return out;
    }

    private static boolean allPaid(Call c, JsonObject settlement) {
        for (JsonObject order : orders(c, settlement)) if (str(order, "status").equals("unpaid")) return false;
        return settlement.has("orders");
    }

    private static JsonObject ownOrder(Call c) {
        String uid = str(c.login(), "user_id");
        JsonObject order = find(c.data().getAsJsonArray("orders"), "order_no", c.str("order_no"));
        if (order == null || !uid.equals(str(order, "user_id"))) throw new Fail("201", "订单不存在");
        return order;
    }

    private static JsonObject mallOf(Call c, JsonObject order) {
        String id = str(order, "mall_id");
        if (id.isEmpty()) id = str(goods(c, str(list(order.getAsJsonArray("goods")).get(0), "goods_id")), "mall_id");
        return find(c.data().getAsJsonArray("malls"), "mall_id", id);
    }

    /** The next number after the highest one in data[name] (prefix + digits). */
    private static String nextNo(Call c, String name, String key, String prefix) {
        long max = 20240000;
        for (JsonObject x : of(c, name)) {
            try {
                max = Math.max(max, Long.parseLong(str(x, key).substring(prefix.length())));
            } catch (RuntimeException e) {
                // another numbering: ignored
            }
        }
        return prefix + (max + 1);
    }

    private static JsonObject defaultAddress(Call c, String uid) {
        JsonObject first = null;
        for (JsonObject a : of(c, "addresses")) {
            if (!uid.equals(str(a, "user_id"))) continue;
            if ("yes".equals(str(a, "is_default"))) return a;
            if (first == null) first = a;
        }
        return first;
    }

    /** The order's consignee: its own snapshot, else the address it was placed with. */
    private static JsonObject consignee(Call c, JsonObject order) {
        if (order.has("delivery_address")) return order.getAsJsonObject("delivery_address");
        JsonObject a = find(c.data().getAsJsonArray("addresses"), "delivery_address_id", str(order, "address_id"));
        return a == null ? null : MineMethods.address(a);
    }

    /** An OrderNewGoodsEntity of an order line. */
    private static JsonObject orderGoods(Call c, JsonObject line) {
        JsonObject g = goods(c, str(line, "goods_id")), s = sku(g, str(line, "sku_seq"));
        return o("productId", str(line, "goods_id"), "title", str(g, "title"), "image", str(g, "image"), "sale_price", str(line, "price"),
                "seq", str(s, "dimension_desc"), "number", str(line, "count"),
                "action", target("productDetails", "goodsId=" + str(line, "goods_id") + "&sku_seq=" + str(line, "sku_seq")));
    }

    private static JsonObject status(JsonObject order) {
        switch (str(order, "status")) {
            case "unpaid":
                return o("title", "待付款", "title_color", "#f81948");
            case "shipped":
                return o("title", "待收货", "title_color", "#333333");
            case "signed":
                return o("title", "已签收", "title_color", "#999999");
            default:
                return o("title", str(order, "status"), "title_color", "#333333");
        }
    }

    /** The order's next steps: pay again (unpaid), track the parcel (shipped, signed), comment (signed, while goods are left). */
    private static List<JsonObject> navigators(Call c, JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        String status = str(order, "status"), args = "order_no=" + str(order, "order_no") + "&express_no=" + packageId(order);
        String tips = str(expressStatus(order), "display");
        if (status.equals("unpaid")) {
            List<JsonObject> set = new ArrayList<>();
            for (JsonObject line : list(order.getAsJsonArray("goods")))
                set.add(o("goods_id", str(line, "goods_id"), "sku_seq", str(line, "sku_seq"), "buy_count", str(line, "count")));
            JsonObject args2 = o("url", "", "union_order_id", str(order, "pay_no"),
                    "settle_accounts_set", ShopServer.json(List.of(o("mall_id", str(mallOf(c, order), "mall_id"), "select_goods_list", set))).toString());
            out.add(navigator("去支付", "weChatBill", args2.toString(), "#f81948", tips));
        }
        if (status.equals("shipped") || status.equals("signed")) out.add(navigator("查看物流", "globalExpress", args, "", tips));
        if (status.equals("signed")) {
            boolean left = false;
            for (JsonObject line : list(order.getAsJsonArray("goods"))) {
                JsonObject done = comment(c, order, str(line, "goods_id"));
                left |= done == null || !done.has("add_comment");
            }
            if (left) out.add(navigator("评价", "orderComment", args, "#f81948", tips));
        }
        return out;
    }

    private static JsonObject navigator(String name, String key, String args, String color, String tips) {
        return o("action_before", o("action_name", name, "action_target", target(key, args), "touch_enable", "yes", "action_color", color, "action_tips", tips));
    }

    private static String packageId(JsonObject order) {
        return str(order, "express_no").isEmpty() ? str(order, "order_no") + "-1" : str(order, "express_no");
    }

    /** The order's parcel nodes (ExpressNodeEntity), newest first: data express_nodes, else made from its times. */
    private static List<JsonObject> nodes(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        if (order.has("express_nodes")) {
            for (JsonObject n : list(order.getAsJsonArray("express_nodes"))) out.add(o("status", str(n, "status"), "stage", str(n, "stage"), "info", str(n, "info"), "time", str(n, "time")));
            return out;
        }
        if (str(order, "status").equals("unpaid")) return out;
        out.add(o("status", "2", "stage", "已发货", "info", str(order, "express_info"), "time", str(order, "ship_time")));
        out.add(o("status", "1", "stage", "已下单", "info", "订单已提交，等待发货", "time", str(order, "create_time")));
        return out;
    }

    private static JsonObject expressStatus(JsonObject order) {
        switch (str(order, "status")) {
            case "shipped":
                return o("code", "3", "key_node_code", "3", "display", "运输中");
            case "signed":
                return o("code", "4", "key_node_code", "4", "display", "已签收");
            default:
                return o("code", "1", "key_node_code", "1", "display", "待付款");
        }
    }
}
