/*
 * Groups the string keys for the discovery feature's server actions, covering the feed, search,
 * related goods, social actions, profile, messages, post detail and comments. Each value is a
 * plain constant starting with ht.path. and has no placeholders to fill in.
 */
package com.belvara.haitao.discovery.data;

public class DiscoveryAPIList {

    /**
     * 衣橱
     */
    public static final String PATH_DISCOVERY = "ht.path.discovery";
    /**
     * 衣橱搜索关键字
     */
    public static final String PATH_SEARCH_KEYWORDS = "ht.path.getDiscoveryKeyWords";
    /**
     * 衣橱搜索
     */
    public static final String PATH_SEARCH = "ht.path.discoverySearch";
    /**
     * 关联商品
     */
    public static final String PATH_RELATEGOODS = "ht.path.relateGoods";
    /**
     * 关注
     */
    public static final String PATH_FOLLOW = "ht.path.follow";
    /**
     * 点赞
     */
    public static final String PATH_LIKE = "ht.path.like";
    /**
     * 衣橱个人主页
     */
    public static final String PATH_PROFILE = "ht.path.profile";
    /**
     * 衣橱消息盒子
     */
    public static final String PATH_MESSAGEBOX = "ht.path.messageBox";
    /**
     * 衣橱帖子详情
     */
    public static final String PATH_DISCOVERYDETAIL = "ht.path.discoveryDetail";
    /**
     * 删除评论
     */
    public static final String PATH_DELETEDISCUSS = "ht.path.deleteDiscuss";
    /**
     * 发布评论
     */
    public static final String PATH_POSTDISCUSS = "ht.path.postDiscuss";
    /**
     * 评论列表
     */
    public static final String PATH_DISCUSS = "ht.path.discuss";

    /**
     * 衣橱消息列表
     */
    public static final String PATH_DISCOVERYMSG="ht.path.discoveryMsg";
}
