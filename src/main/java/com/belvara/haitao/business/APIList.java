/*
 * Holds the remote method names the app sends to its backend, grouped by service: purchase flow,
 * system/account, path, preprocessing, statistics and others. Most values follow an
 * "ht.<service>.<method>" pattern. Callers put one into the "method" request parameter, as the
 * address-modify call in AddressCheckUtil does. So the string value decides which endpoint is
 * called, and the field name does not.
 */
package com.belvara.haitao.business;

/**
 * Contains only static constants. Changing a value changes the request sent by every caller that
 * uses it.
 */
public class APIList {

    //-----------------购买链路服务接口（hobuy）分为三大类
    // 1.直接购买流程中使用接口；
    // 2.通用模块；
    // 3.第三方合作使用。
    public static final String SKYTOWER_ATMOSPHERE = "ht.skytower.atmosphere";                         //获取气氛商品
    /**
     * Differs from GINZA_GETCOUPONLIST, which has the same description, so the backend receives a
     * different method name depending on which constant is used.
     */
    public static final String SKYTOWER_GETCOUPONLIST2 = "ht.skytower.getCouponList2";                  //获取优惠券列表
    public static final String SKYTOWER_GOODS2 = "ht.skytower.goods2";                                  //获取商品起购模块
    public static final String SKYTOWER_GOODSDETAIL4 = "ht.skytower.goodsDetail4";                      //获取商品详情模块
    public static final String SKYTOWER_GUESSYOULIKE = "ht.skytower.guessYouLike";                      //获取猜你喜欢商品
    /**
     * The trailing number in the value is part of the method name. This is version 3, while
     * PATH_ORDERMERGEDDETAIL2 sends version 2.
     */
    public static final String SKYTOWER_ORDERMERGEDDETAIL3 = "ht.skytower.orderMergedDetail3";          //自动订阅获取订单详情
    public static final String SKYTOWER_PAYMENT3 = "ht.skytower.payment3";                              //提交订单
    public static final String SKYTOWER_SELECTTROLLEY3 = "ht.skytower.selectTrolley3";                  //确认购物车(修改购物车多选项参数)
    public static final String SKYTOWER_SETTLEACCOUNTS3 = "ht.skytower.settleAccounts3";                //计算价格（修改购物车多选）
    public static final String CHOICE_GOODS = "ht.skytower.choiceGoods";                                 //预下单
    /**
     * Despite the SEATTLE_ prefix, the value is in the skytower namespace, so the field prefix
     * does not show which service handles it.
     */
    public static final String SEATTLE_HOBUY = "ht.skytower.hobuy";                                     //预下单(购物车含预下单)
    /**
     * The startup6, startup7 and startup8 values are three distinct method names, even though two
     * of them share a description.
     */
    public static final String SKYTOWER_STARTUP6 = "ht.skytower.startup6";                              //获取全局特有接口
    public static final String SKYTOWER_STARTUP7 = "ht.skytower.startup7";                              //获取目录聚合页面数据
    public static final String SKYTOWER_STARTUP8 = "ht.skytower.startup8";                              //获取全局特有接口
    /**
     * Shares its description with SKYTOWER_TROLLEY4 and SEATTLE_TROLLEYS. Only the string value
     * tells them apart on the wire.
     */
    public static final String SKYTOWER_TROLLEY3 = "ht.skytower.trolley3";                              //查询购物车
    public static final String SKYTOWER_TROLLEY4 = "ht.skytower.trolley4";                              //查询购物车
    public static final String SKYTOWER_UNIONORDERLIST = "ht.skytower.unionOrderList";                  //获取订单列表和买手店列表
    public static final String PANAMA_GOODSDETAIL3 = "ht.panama.goodsDetail3";                         //获取销量排行商品
    public static final String PANAMA_RECOMMENDBRAND = "ht.panama.recommendBrand";                      //获取推荐品牌
    public static final String SEATTLE_CATEGORY_GOODS2 = "ht.seattle.categoryGoods2";                    //获取目录商品
    /**
     * The value carries a version suffix "2" that the field name lacks.
     */
    public static final String SEATTLE_CATEGORYHIERARCHY = "ht.seattle.categoryHierarchy2";              //获取目录层级定义
    /**
     * The field name ends in 2, but the value sends categoryPage3.
     */
    public static final String SEATTLE_CATEGORYPAGE2 = "ht.seattle.categoryPage3";                        //获取目录页面模块
    /**
     * A separate search method from SEATTLE_SEARCH_V7. Both are described as product search but
     * have different method names.
     */
    public static final String SEATTLE_GROUP_SEARCH = "ht.seattle.groupSearch";                       //获取搜索商品
    public static final String SEATTLE_GOODS_DETAIL_TRANSLATE = "ht.seattle.goodsDetailTranslate";    //商品详情翻译接口
    public static final String SEATTLE_HOTBRANDPAGE2 = "ht.seattle.hotBrandPage2";                        //获取推荐品牌模块
    public static final String SEATTLE_SEARCH_V7 = "ht.seattle.seattleSearchV7";                        //获取搜索商品
    public static final String SEATTLE_PAYMENT2 = "ht.seattle.payment2";                                //获取支持的支付方式
    /**
     * The seattle cart constants mirror the skytower cart ones but have no version suffix and a
     * different service namespace.
     */
    public static final String SEATTLE_SELECTTROLLEY = "ht.seattle.selectTrolley";                  //确认购物车(修改购物车多选项参数)
    public static final String SEATTLE_SETTLEACCOUNTS = "ht.seattle.settleAccounts";                //计算价格（修改购物车多选）
    public static final String SEATTLE_TROLLEYS = "ht.seattle.trolleys";                            //查询购物车
    public static final String SEATTLE_TROLLEYS2 = "ht.seattle.trolleys2";                         //查询购物车列表
    public static final String SEATTLE_SYNCTROLLEY = "ht.seattle.syncTrolley";                      //同步购物车信息
    // --------------系统服务接口(GINZA)
    public static final String GINZA_ADDDELIVERYADDRESS     = "ht.ginza.addDeliveryAddress";        //添加地址
    public static final String GINZA_ADDTOSHOPPINGCART      = "ht.ginza.addToShoppingCart";         //加入购物车
    public static final String GINZA_BINDWECHAT             = "ht.ginza.bindWechat";                //绑定微信/微信登录
    public static final String GINZA_DELETEDELIVERYADDRESS  = "ht.ginza.deleteDeliveryAddress";     //删除地址
    /**
     * The field name says LIST, but the value is "ht.ginza.deliveryAddress".
     */
    public static final String GINZA_DELIVERYADDRESSLIST    = "ht.ginza.deliveryAddress";           //地址列表
    public static final String GINZA_GETCOUPONLIST          = "ht.ginza.getCouponList";             //获取优惠券列表
    public static final String GINZA_GETSEARCHKEYWORDS2     = "ht.ginza.getSearchKeywords2";        //获取搜索关键字
    public static final String GINZA_GOODS                  = "ht.ginza.goods";                     //获取起购模块
    public static final String GINZA_INSTANT                = "ht.ginza.instant";                   //商品为免运费时换算金额
    public static final String GINZA_LOGIN                  = "ht.ginza.login";                     //登录注册
    public static final String GINZA_MODIFYDELIVERYADDRESS  = "ht.ginza.modifyDeliveryAddress";    //修改地址
    public static final String GINZA_MODIFYNICK             = "ht.ginza.modifyNick";                //修改昵称
    public static final String GINZA_REMOVEFROMSHOPPINGCART = "ht.ginza.removeFromShoppingCart";    //移除购物车商品
    public static final String GINZA_USERINFO               = "ht.ginza.userInfo";                  //获取用户信息
    //----------------路径服务接口（path）
    public static final String PATH_SPLASH                      = "ht.path.splash";
    public static final String PATH_POPVIEW                     = "ht.path.popview";
    public static final String PATH_GLOBALEXPRESS2              = "ht.path.globalExpress2";
    public static final String PATH_PAYCALLBACK                 = "ht.path.payCallback";                //支付回调通知
    public static final String PATH_CRAZYSALE                   = "ht.path.crazySale";                  //抢购
    /**
     * Version 3 of the order list; PATH_ORDERMERGEDLIST2 sends version 2 of the same call.
     */
    public static final String PATH_ORDERMERGEDLIST3            = "ht.path.orderMergedList3";           //订单列表
    public static final String PATH_STARTUP5                    = "ht.path.startup5";
    public static final String PATH_GROUPEXPRESS                = "ht.path.groupExpress";
    public static final String PATH_GETCONSIGNEEINFO            = "ht.path.getConsigneeInfo";           //获取三方报税收件人信息
    public static final String PATH_UPLOADPHOTO                 = "ht.path.uploadPhoto";                //上传身份证
    public static final String PATH_ORDERMERGEDLIST2            = "ht.path.orderMergedList2";           //获取订单列表
    public static final String PATH_ORDERMERGEDDETAIL2          = "ht.path.orderMergedDetail2";         //获取订单详情
    public static final String PATH_MODIFYVERIFYIDCARD          = "ht.path.modifyVerifyIdCard";         //编辑身份证信息
    public static final String PATH_HOTMALLS                    = "ht.path.hotMalls";                   //获取推荐店铺
    /**
     * The spelling inside the value is the exact method name sent, so it must stay as written.
     */
    public static final String PATH_SEARCHRECOMEND              = "ht.path.searchRecomend";             //商品推荐栏
    public static final String PATH_PARTNERAUTH                 = "ht.path.partnerAuth";                //合作商登陆
    public static final String PATH_REDEEM                      = "ht.path.redeem";                     //兑换功能
    public static final String PATH_GROUPPAYSIGN                = "ht.path.groupPaySign";               //是否支持微信支付接口
    public static final String PATH_GOODSDETAILMODULE           = "ht.path.goodsDetailModule";          //获取某模块内容
    public static final String PATH_GETPICSUFFIX                = "ht.path.getPicSuffix";               //获取大图小图
    public static final String PATH_FOXFINDCOUPON               = "ht.path.foxFindCoupon";              //狐券查询接口
    public static final String PATH_RECEIVECOUPON               = "ht.path.receiveCoupon";              //管平台领取优惠券
    public static final String PATH_RECEIVEFOXCOUPON            = "ht.path.receiveFoxCoupon";           //狐券领取优惠券
    /**
     * The field name differs from its value, which is brandIncrementalUpdate.
     */
    public static final String PATH_UPDATE_BRAND                = "ht.path.brandIncrementalUpdate";     //品牌数据更新
    //----------------- 预处理
    public static final String PREPROCESS = "ht.clay.preprocess";
    //----------------- 网络统计

    public static final String ADD_LOG_ZOOM = "addLogZoom";
    //-----------------其他API
    public static final String DUBAI_FRESHMANCOUPON = "ht.dubai.freshmanCoupon";            //新人优惠券
    /**
     * Together with DAIMARU_GROUPSTARTUP, one of two daimaru startup calls.
     */
    public static final String DAIMARU_GROUPSTARTUPGOODS = "ht.daimaru.groupStartupGoods";
    public static final String DAIMARU_GROUPSTARTUP = "ht.daimaru.groupStartup";
}
