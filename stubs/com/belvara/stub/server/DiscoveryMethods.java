package com.belvara.stub.server;

import static com.belvara.stub.server.ShopMethods.goods;
import static com.belvara.stub.server.ShopMethods.list;
import static com.belvara.stub.server.ShopMethods.newGoods;
import static com.belvara.stub.server.ShopMethods.of;
import static com.belvara.stub.server.ShopMethods.page;
import static com.belvara.stub.server.ShopMethods.target;
import static com.belvara.stub.server.ShopServer.find;
import static com.belvara.stub.server.ShopServer.o;
import static com.belvara.stub.server.ShopServer.str;

import com.belvara.stub.server.ShopServer.Call;
import com.belvara.stub.server.ShopServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop's server, which can't be had here: the discovery (community) methods.
 * State in {@link ShopServer#data()}: "posts" (articles: author user_id, title, content with
 * "@image@" / "@video@" markers, images, videos, tag names, related goods ids, likes = user ids,
 * discuss = comments), "discovery_tags" (tag_id, tag_name), "discovery_follows" (user_id follows
 * profile_id; a profile is a user) and "discovery_msgs" (what happened to a user: follow, like,
 * reply). Liking, following and commenting change that state and leave a message for the one
 * they concern.
 */
final class DiscoveryMethods {

    /** The app asks for 3 comments on page 1 and 20 on each later page. */
    static final int DISCUSS_PREVIEW = 3;

    static void register(ShopServer s) {
        s.on("ht.path.discovery", DiscoveryMethods::discovery);
        s.on("ht.path.discoveryDetail", DiscoveryMethods::detail);
        s.on("ht.path.discuss", DiscoveryMethods::discuss);
        s.on("ht.path.postDiscuss", DiscoveryMethods::postDiscuss);
        s.on("ht.path.deleteDiscuss", DiscoveryMethods::deleteDiscuss);
        s.on("ht.path.like", DiscoveryMethods::like);
        s.on("ht.path.follow", DiscoveryMethods::follow);
        s.on("ht.path.profile", DiscoveryMethods::profile);
        s.on("ht.path.relateGoods", DiscoveryMethods::relateGoods);
        s.on("ht.path.discoveryMsg", DiscoveryMethods::discoveryMsg);
        s.on("ht.path.discoverySearch", DiscoveryMethods::search);
        s.on("ht.path.getDiscoveryKeyWords", DiscoveryMethods::keyWords);
    }

    /**
     * The feed of tag_id ("-1" or empty: all), newest first. The tag strip (all tags after "全部")
     * comes with the feed; a tag page (tag_type "label") shows that one tag's posts without it.
     */
    static JsonElement discovery(Call c) {
        String tagId = c.str("tag_id").isEmpty() ? "-1" : c.str("tag_id");
        JsonObject tag = find(c.data().getAsJsonArray("discovery_tags"), "tag_id", tagId);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : posts(c)) if (tagId.equals("-1") || tag != null && names(p, "tags").contains(str(tag, "tag_name"))) posts.add(p);
        List<JsonObject> tags = new ArrayList<>();
        if (!"label".equals(c.str("tag_type"))) {
            tags.add(o("tag_id", "-1", "tag_name", "全部"));
            tags.addAll(of(c, "discovery_tags"));
        }
        return o("tags_list", tags, "discovery_list", entities(c, page(posts, c.num("page_no", 1), c.num("page_size", 12))));
    }

    /** The article with its body, and the first 6 related goods with their total. */
    static JsonElement detail(Call c) {
        JsonObject p = post(c, c.str("article_id"));
        List<JsonObject> goods = relatedGoods(c, p);
        return o("discovery", entity(c, p), "relate_goods_count", "" + goods.size(), "relate_goods_list", page(goods, 1, 6));
    }

    /** Comments newest first: page 1 is the preview, later pages follow after its 3 comments. */
    static JsonElement discuss(Call c) {
        JsonObject p = post(c, c.str("article_id"));
        List<JsonObject> all = list(p.getAsJsonArray("discuss"));
        all.sort(Comparator.comparing((JsonObject d) -> str(d, "time")).reversed());
        int pageNo = Math.max(1, c.num("page_no", 1)), size = c.num("page_size", 20);
        int from = Math.min(all.size(), pageNo == 1 ? 0 : DISCUSS_PREVIEW + (pageNo - 2) * size);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : all.subList(from, Math.min(all.size(), from + size)))
            out.add(o("discuss_id", str(d, "discuss_id"), "content", str(d, "content"), "time", str(d, "time"),
                    "from_user", user(c, str(d, "user_id")), "to_user", str(d, "to_user_id").isEmpty() ? null : user(c, str(d, "to_user_id"))));
        return o("discuss_list", out);
    }

    /** A comment on the article, or a reply to its comment discuss_id (to that comment's author). */
    static JsonElement postDiscuss(Call c) {
        JsonObject me = c.login(), p = post(c, c.str("article_id"));
        String content = c.str("content").trim();
        if (content.isEmpty()) throw new Fail("400", "请输入评论内容");
        JsonObject replied = null;
        if (!c.str("discuss_id").isEmpty()) {
            replied = find(p.getAsJsonArray("discuss"), "discuss_id", c.str("discuss_id"));
            if (replied == null) throw new Fail("404", "评论不存在");
        }
        String uid = str(me, "user_id"), toUser = replied == null ? "" : str(replied, "user_id");
        JsonObject d = o("discuss_id", "d" + System.nanoTime(), "user_id", uid, "content", content, "time", now());
        if (replied != null) {
            d.addProperty("to_user_id", toUser);
            d.addProperty("reply_to", str(replied, "discuss_id"));
        }
        p.getAsJsonArray("discuss").add(d);
        message(c, replied == null ? str(p, "user_id") : toUser, "reply", uid, content, p);
        return o("is_succeed", "YES", "notes", "评论成功");
    }

    /** Only one's own comment goes; the answer says whether it went. */
    static JsonElement deleteDiscuss(Call c) {
        JsonObject me = c.login(), p = post(c, c.str("article_id"));
        JsonArray all = p.getAsJsonArray("discuss");
        JsonObject d = find(all, "discuss_id", c.str("discuss_id"));
        if (d == null) return o("is_succeed", "NO", "notes", "评论不存在");
        if (!str(d, "user_id").equals(str(me, "user_id"))) return o("is_succeed", "NO", "notes", "只能删除自己的评论");
        all.remove(d);
        return o("is_succeed", "YES", "notes", "删除成功");
    }

    /** id = article_id, type = article; liking twice counts once. */
    static JsonElement like(Call c) {
        JsonObject me = c.login();
        if (!"article".equals(c.str("type"))) throw new Fail("400", "不支持的点赞类型");
        JsonObject p = post(c, c.str("id"));
        String uid = str(me, "user_id");
        if (!names(p, "likes").contains(uid)) {
            p.getAsJsonArray("likes").add(uid);
            message(c, str(p, "user_id"), "like", uid, str(p, "title"), p);
        }
        return o();
    }

    /** Toggles following profile_id; is_succeed says whether one follows it now. */
    static JsonElement follow(Call c) {
        JsonObject me = c.login(), profile = profileUser(c, c.str("profile_id"));
        String uid = str(me, "user_id"), pid = str(profile, "user_id");
        if (uid.equals(pid)) throw new Fail("400", "不能关注自己");
        JsonArray follows = array(c, "discovery_follows");
        for (JsonObject f : list(follows)) {
            if (uid.equals(str(f, "user_id")) && pid.equals(str(f, "profile_id"))) {
                follows.remove(f);
                return o("is_succeed", "NO", "notes", "已取消关注");
            }
        }
        follows.add(o("user_id", uid, "profile_id", pid, "time", now()));
        message(c, pid, "follow", uid, "", null);
        return o("is_succeed", "YES", "notes", "关注成功");
    }

    /** The author's header and their posts, newest first. */
    static JsonElement profile(Call c) {
        JsonObject u = profileUser(c, c.str("profile_id"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : posts(c)) if (str(p, "user_id").equals(str(u, "user_id"))) mine.add(p);
        return o("profile_info", profileInfo(c, str(u, "user_id")),
                "discovery_list", entities(c, page(mine, c.num("page_no", 1), c.num("page_size", 12))));
    }

    static JsonElement relateGoods(Call c) {
        List<JsonObject> goods = relatedGoods(c, post(c, c.str("article_id")));
        return o("relate_goods_list", page(goods, c.num("page_no", 1), c.num("page_size", 24)));
    }

    /** The logged-in user's messages, newest first. */
    static JsonElement discoveryMsg(Call c) {
        String uid = str(c.login(), "user_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : of(c, "discovery_msgs")) if (uid.equals(str(m, "user_id"))) mine.add(m);
        mine.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : page(mine, c.num("page_no", 1), c.num("page_size", 12))) {
            JsonObject from = find(c.data().getAsJsonArray("users"), "user_id", str(m, "from_user_id"));
            out.add(o("type", str(m, "type"), "avatar", str(from, "user_avtar"), "name", str(from, "user_nick"), "time", str(m, "time"),
                    "desc", str(m, "desc"), "image", str(m, "image"), "action", target("profile", "profile_id=" + str(m, "from_user_id"))));
        }
        return o("discovery_msg_list", out);
    }

    /** Posts whose title, text, tags or author hold any of the keywords (split at spaces and commas). */
    static JsonElement search(Call c) {
        List<String> words = new ArrayList<>();
        for (String w : c.str("keywords").toLowerCase(Locale.ROOT).split("[\\s,，]+")) if (!w.isEmpty()) words.add(w);
        if (words.isEmpty()) throw new Fail("400", "请输入搜索词");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : posts(c)) {
            JsonObject author = find(c.data().getAsJsonArray("users"), "user_id", str(p, "user_id"));
            String text = (str(p, "title") + " " + str(p, "content") + " " + names(p, "tags") + " " + str(author, "user_nick")).toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (text.contains(w)) {
                    found.add(p);
                    break;
                }
            }
        }
        return o("discovery_list", entities(c, page(found, c.num("page_no", 1), c.num("page_size", 12))));
    }

    /** The tags as search words, the ones with the most posts first; a tag with 2 or more posts is hot. */
    static JsonElement keyWords(Call c) {
        List<JsonObject> words = new ArrayList<>();
        for (JsonObject t : of(c, "discovery_tags")) {
            int n = 0;
            for (JsonObject p : posts(c)) if (names(p, "tags").contains(str(t, "tag_name"))) n++;
            words.add(o("key_word", str(t, "tag_name"), "is_hot", n >= 2 ? "YES" : "NO", "n", n));
        }
        words.sort(Comparator.comparing((JsonObject w) -> w.get("n").getAsInt()).reversed());
        for (JsonObject w : words) w.remove("n");
        return o("keywords_list", words);
    }

    // ---- helpers ----

    /** All posts, newest first. */
    static List<JsonObject> posts(Call c) {
        List<JsonObject> posts = of(c, "posts");
        posts.sort(Comparator.comparing((JsonObject p) -> str(p, "time")).reversed());
        return posts;
    }

    static JsonObject post(Call c, String id) {
        JsonObject p = find(c.data().getAsJsonArray("posts"), "discovery_id", id);
        if (p == null) throw new Fail("404", "文章不存在");
        return p;
    }

    static JsonObject profileUser(Call c, String id) {
        JsonObject u = find(c.data().getAsJsonArray("users"), "user_id", id);
        if (u == null) throw new Fail("404", "用户不存在");
        return u;
    }

    static JsonArray array(Call c, String name) {
        if (!c.data().has(name)) c.data().add(name, new JsonArray());
        return c.data().getAsJsonArray(name);
    }

    /** The texts of array key of obj. */
    static List<String> names(JsonObject obj, String key) {
        List<String> out = new ArrayList<>();
        if (obj.has(key)) for (JsonElement e : obj.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** A UserEntity. */
    static JsonObject user(Call c, String id) {
        JsonObject u = find(c.data().getAsJsonArray("users"), "user_id", id);
        return o("user_id", id, "user_nick", str(u, "user_nick"), "user_avtar", str(u, "user_avtar"));
    }

    /** A ProfileInfoEntity as the session's user sees it. */
    static JsonObject profileInfo(Call c, String id) {
        JsonObject u = find(c.data().getAsJsonArray("users"), "user_id", id);
        String me = c.user() == null ? "" : str(c.user(), "user_id");
        int fans = 0;
        boolean followed = false;
        for (JsonObject f : of(c, "discovery_follows")) {
            if (!id.equals(str(f, "profile_id"))) continue;
            fans++;
            followed |= me.equals(str(f, "user_id"));
        }
        return o("profile_id", id, "name", str(u, "user_nick"), "avatar", str(u, "user_avtar"),
                "fans_count", "粉丝 " + fans, "has_followed", followed ? "YES" : "NO");
    }

    static List<JsonObject> entities(Call c, List<JsonObject> posts) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) out.add(entity(c, p));
        return out;
    }

    /** A DiscoveryEntity: the author and the article as the session's user sees them. */
    static JsonObject entity(Call c, JsonObject p) {
        String id = str(p, "discovery_id"), content = str(p, "content");
        List<JsonObject> images = new ArrayList<>();
        List<String> urls = names(p, "images");
        for (String url : urls) {
            Matcher size = Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(url);
            boolean sized = size.find();
            images.add(o("image_url", url, "width", sized ? size.group(1) : "", "height", sized ? size.group(2) : ""));
        }
        JsonArray videos = p.has("videos") ? p.getAsJsonArray("videos") : new JsonArray();
        String intro = content.replace("@image@", " ").replace("@video@", " ").trim().replaceAll("\\s+", " ");
        List<JsonObject> tags = new ArrayList<>();
        for (String name : names(p, "tags")) {
            JsonObject t = find(c.data().getAsJsonArray("discovery_tags"), "tag_name", name);
            if (t != null) tags.add(t);
        }
        List<String> likes = names(p, "likes");
        boolean liked = c.user() != null && likes.contains(str(c.user(), "user_id"));
        JsonObject article = o("article_id", id, "title", str(p, "title"), "source_time", str(p, "time"),
                "comment_count", "" + p.getAsJsonArray("discuss").size(), "intro_text", intro.length() > 60 ? intro.substring(0, 60) + "…" : intro,
                "intro_imgs", urls, "intro_videos", videos,
                "content", o("content", content, "image_list", images, "video_list", videos),
                "tag_list", tags, "like", o("has_like", liked ? "YES" : "NO", "like_count", "" + likes.size()),
                "share", o("share_title", str(p, "title"), "share_desc", intro, "share_url", c.server().getBaseUrl() + "/discoveryDetail.html?article_id=" + id,
                        "share_image_url", urls.isEmpty() ? "" : urls.get(0)));
        return o("discovery_id", id, "profile_info", profileInfo(c, str(p, "user_id")), "article_info", article);
    }

    static List<JsonObject> relatedGoods(Call c, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : names(p, "goods")) if (goods(c, id) != null) out.add(newGoods(c, goods(c, id)));
        return out;
    }

    /** Tells user to what from did (not when one acts on one's own things). */
    static void message(Call c, String to, String type, String from, String desc, JsonObject post) {
        if (to.isEmpty() || to.equals(from)) return;
        List<String> images = post == null ? new ArrayList<>() : names(post, "images");
        array(c, "discovery_msgs").add(o("user_id", to, "type", type, "from_user_id", from, "time", now(), "desc", desc,
                "image", images.isEmpty() ? "" : images.get(0), "article_id", post == null ? "" : str(post, "discovery_id")));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private DiscoveryMethods() {
    }
}
