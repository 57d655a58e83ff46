/*
 * Serves the app's H5 pages and its sale-reminder call from the JSON data that ShopServer holds.
 * register sends every path under /h5/ to page, which either answers writeCookie with a redirect
 * or renders KEY.html for the user named by the cookie. The cookie is set only when its url-safe
 * base64 value decodes to the id of a stored user. Reads of the shared data for pages and users
 * take the server's lock, and a stored page is copied before it is rendered. saleReminder adds one
 * record per user and goods id, and answers YES whether the record is new or already there.
 */
package com.belvara.stub.server;

import static com.belvara.stub.server.ShopServer.find;
import static com.belvara.stub.server.ShopServer.o;
import static com.belvara.stub.server.ShopServer.str;

import com.belvara.stub.server.ShopServer.Call;
import com.belvara.stub.server.ShopServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the shop's web site (the H5 host the app opens in LinkActivity; WebConfig.mobileHost =
 * {base}/h5), which can't be had here, and for the server calls its navigator targets of type 1 make.
 * <ul>
 * <li>GET /h5/auth/writeCookie?os_cookie_id=&time=&jump={"url":...}&sign=: the app's cookie auth. The
 * os_cookie_id of a known user (the app's encoding of the user id) sets the site's cookie for that
 * user; the answer redirects to jump.url. (The app's sign salt is a blanked literal: the sign is not
 * checked.)</li>
 * <li>GET /h5/KEY.html: a plain page (data web.pages by key, else titled KEY) that greets the user of
 * its cookie and whose script calls the app's abilities as native-server://api/NAME?d=JSON&cb=ID,
 * taking the answers at window.BelvaraJSBridge.callback(id, result).</li>
 * <li>ht.path.saleReminder (goods_id; login): the page's "remind me" target; the reminder is kept in
 * data web.sale_reminders.</li>
 * </ul>
 */
final class WebMethods {

    static final String COOKIE = "hh_web_user";

    static void register(ShopServer s) {
        s.on("ht.path.saleReminder", WebMethods::saleReminder);
        s.page("/h5/", ex -> page(s, ex));
    }

    static JsonElement saleReminder(Call c) {
        JsonObject user = c.login();
        String goodsId = c.str("goods_id");
        if (ShopMethods.goods(c, goodsId) == null) throw new Fail("404", "商品不存在");
        JsonArray reminders = c.data().getAsJsonObject("web").getAsJsonArray("sale_reminders");
        for (JsonElement r : reminders)
            if (goodsId.equals(str(r.getAsJsonObject(), "goods_id")) && str(user, "user_id").equals(str(r.getAsJsonObject(), "user_id")))
                return o("goods_id", goodsId, "is_succeed", "YES");
        reminders.add(o("user_id", str(user, "user_id"), "goods_id", goodsId));
        return o("goods_id", goodsId, "is_succeed", "YES");
    }

    private static void page(ShopServer s, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/h5/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("auth/writeCookie")) {
            String url;
            try {
                url = JsonParser.parseString(q.getOrDefault("jump", "")).getAsJsonObject().get("url").getAsString();
            } catch (RuntimeException e) {
                send(ex, 400, "text/plain; charset=utf-8", "jump 无效");
                return;
            }
            if (user(s, q.get("os_cookie_id")) != null)
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + q.get("os_cookie_id") + "; Path=/");
            ex.getResponseHeaders().set("Location", url);
            send(ex, 302, "text/plain; charset=utf-8", "");
            return;
        }
        if (!path.endsWith(".html") || path.contains("/")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        String key = path.substring(0, path.length() - ".html".length()), cookie = null;
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null)
            for (String part : cookies.split(";"))
                if (part.trim().startsWith(COOKIE + "=")) cookie = part.trim().substring(COOKIE.length() + 1);
        JsonObject page, user = user(s, cookie);
        synchronized (s) {
            page = find(s.data().getAsJsonObject("web").getAsJsonArray("pages"), "key", key);
            page = page == null ? o("key", key, "title", key) : page.deepCopy();
        }
        send(ex, 200, "text/html; charset=utf-8", html(page, user));
    }

    /** The user whose id the app encoded as cookie (url-safe base64), or null. */
    private static JsonObject user(ShopServer s, String cookie) {
        if (cookie == null || cookie.isEmpty()) return null;
        try {
            String id = new String(Base64.getUrlDecoder().decode(cookie), StandardCharsets.UTF_8);
            synchronized (s) {
                return find(s.data().getAsJsonArray("users"), "user_id", id);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String html(JsonObject page, JsonObject user) {
        String remind = page.has("remind") ? page.get("remind").toString() : "null";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + str(page, "title") + "</title>\n"
                + "<script>\n"
                + "var BelvaraJSBridge = window.BelvaraJSBridge = {\n"
                + "  seq: 0, done: {},\n"
                + "  call: function (name, d, done) {\n"
                + "    var id = '';\n"
                + "    if (done) { id = ++this.seq; this.done[id] = done; }\n"
                + "    location.href = 'native-server://api/' + name + '?d=' + encodeURIComponent(JSON.stringify(d || {})) + (id ? '&cb=' + id : '');\n"
                + "  },\n"
                + "  callback: function (id, result) {\n"
                + "    var done = this.done[id]; delete this.done[id];\n"
                + "    document.getElementById('out').textContent = JSON.stringify(result);\n"
                + "    if (done) done(result);\n"
                + "  },\n"
                + "  nativeToH5: function (msg) { if (msg.key == 'nativeShare') share(); }\n"
                + "};\n"
                + "var remind = " + remind + ";\n"
                + "function share() { BelvaraJSBridge.call('share', {url: location.href, title: document.title, imgUrl: location.protocol + '//' + location.host + '/img/share_200x200.png', desc: document.title, show_flag: '1'}, function () {}); }\n"
                + "</script></head><body>\n"
                + "<h1>" + str(page, "title") + "</h1>\n"
                + "<p id=\"user\">" + (user == null ? "" : str(user, "user_nick")) + "</p>\n"
                + "<button onclick=\"BelvaraJSBridge.call('webTitle', {title: document.title})\">标题</button>\n"
                + "<button onclick=\"BelvaraJSBridge.call('toast', {msg: '你好'})\">提示</button>\n"
                + "<button onclick=\"BelvaraJSBridge.call('alert', {title: '提示', message: '确定吗?', cancelButtonText: '取消', OKButtonText: '确定'}, function () {})\">对话框</button>\n"
                + "<button onclick=\"BelvaraJSBridge.call('login', {loginExtra: '', nextUrl: location.href}, function () {})\">登录</button>\n"
                + "<button onclick=\"share()\">分享</button>\n"
                + "<button onclick=\"remind && BelvaraJSBridge.call('actionJump', {dispatchJson: JSON.stringify(remind)})\">开抢提醒</button>\n"
                + "<button onclick=\"BelvaraJSBridge.call('push', {viewController: 'MyOrder', params: ''})\">我的订单</button>\n"
                + "<button onclick=\"BelvaraJSBridge.call('screenshot', {parentRect: '', parentFontSize: '', viewId: ''}, function () {})\">截图</button>\n"
                + "<button onclick=\"BelvaraJSBridge.call('scheduleNotification', {time: '0', content: '开抢啦'}, function () {})\">通知</button>\n"
                + "<button onclick=\"BelvaraJSBridge.call('pop')\">返回</button>\n"
                + "<pre id=\"out\"></pre>\n"
                + "</body></html>\n";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
