/*
 * Collects the key strings under which the app's preference values are saved, for use with
 * SharedPrefs writes and SharedQuery reads. Each constant is only a key; the value's type is
 * decided by the put and get calls that use it, and reading a stored value with a getter of
 * another type throws ClassCastException.
 */
package com.belvara.haitao.data.sharedpreferences;

/*
 * SharedPreferences Names.
 */
public class SharedNames {

    /**
     * 第一次启动是否
     */
    public final static String FIRST_IN = "first_in";

    /**
     * 闪屏的图片地址列表，json字符串
     */
    public final static String PIC_SUFFIXS = "pic_suffixs";
    /**
     * 存在本地的（缓存在本地）
     */
    public final static String SAVE_PIC_SUFFIXS = "save_pic_suffixs";

    /**
     * 启动时间
     */
    public final static String UPDATE_TIME = "update_time";
    /**
     * The string, not the constant's name, is what lands in the preferences file; changing it
     * leaves values saved under the old key unread, and the getters return their defaults.
     */
    public final static String DOMAIN_LIST = "domain_list";

    /**
     * 搜索历史记录
     */
    public final static String SEARCH_HISTORY = "search_history";

    public final static String FIRST_TIME_GO_TO_GOODS_DETAIL = "first_time_go_to_goods_detail";
    /**
     * The version is part of the key text, so moving to a new suffix reads as absent while old
     * entries stay in the file.
     */
    public final static String BRAND_LIST_VERSION = "brand_version_v23";
    public static final String PROPERTY_USER = "property_user";

    public static final String UNREAD_MSG_COUNT = "unread_msg_count";


    public static final String POPVIEW_ID = "popview_id";
    //补丁版本
    public static final String PATCH_VERSION = "patch_version";

    //补丁Md5
    public static final String PATCH_MD5 = "patch_md5";

    //recommend数据版本，判断字段，用于是否更新recommend表
    public static final String RECOMMEND_VERSION = "recommend_version";
    //各种cache是否需要被清除，true，需要， false不需要
    public static final String CACHE_CLEAR_MARK = "cache_clear_mark";
    //订单收货后被取消的通知index
    public static final String ORDER_SIGNED = "order_signed";


    //闪屏ID
    public static final String LAUNCHER_PACKAGE = "launcher_package";

    //公共参数
    public static final String PUBLIC_PARAMS_COOKIE = "public_params_cookie";
    /**
     * These public-parameter keys are separate entries; removing one with removeApply leaves the
     * others in place.
     */
    public static final String PUBLIC_PARAMS_DEVICE_ID = "public_params_device_id";
    public static final String PUBLIC_PARAMS_PUSH_TOKEN = "public_params_push_token";
    public static final String PUBLIC_PARAMS_LOCATION = "public_params_location";

    /**
     * 是否需要更新版本
     */
    public static final String UPDATE_FIRST_IN = "update_first_in";
    public static final String NEW_ADDRESS_TIPS = "new_address_tips";

    /**
     * 心愿单tab是否有新红点
     */
    public static final String WISH_UNREAD = "wish_unread";

    /**
     * 结算页面弹框的时间
     */
    public static final String SETTLE_LAST_DIALOG_TIME = "settle_last_dialog_time";

    /**
     * 海关清关协助，点击后不再提示
     */
    public static final String CUSTOMS_ASSIST_ALERT = "customs_assist_alert";

    /** 协议确认 */
    public static final String PROTOCOL_CONFIRM = "protocol_confirm";

    //不可收货订单
    public static final String ORDER_NOT_RECEIVED = "order_not_received";

    //group地址
    public static final String GROUP_ADDRESS = "group_address";
}
