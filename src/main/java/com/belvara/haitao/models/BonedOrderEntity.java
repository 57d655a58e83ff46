package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

/**
 * [详情]拼团详情
 */
public class BonedOrderEntity implements Serializable {
    /**
     * status	订单状态，参见常量: 400初始，401待付款，402待成团，403拼团失败，403已完成（待发货），406 开团失败，407 退款中，408 已退款
     */
    public String status;


    /**
     * status	订单状态，参见常量: 401 待付款，402 待成团，403 拼团失败，403 已完成（待发货），406 开团失败，407 退款中，408 已退款
     */
    public String statusDesc;

    /**
     * userId	用户ID
     */
    public String userId;

    /**
     * order_id	海淘订单id
     */
    public String order_id;

    /**
     * payPrice	支付金额
     */
    public String payPrice;

    /**
     * totalCoupon	总优惠券
     */
    public String totalCoupon;

    /**
     * 是否使用彩蛋
     */
    public String is_lottery;

    /**
     * 是否使用贿赂红包
     */
    public String is_bribe;

    /**
     * create_time	下单时间
     */
    public String create_time;

    /**
     * express_company	物流公司
     */
    public String express_company;

    /**
     * express_no	物流单号
     */
    public String express_no;

    /**
     * 优惠券列表
     */
    public List<CouponListEntity> coupon_list;

    /**
     * 团详情
     */
    public GroupInfoEntity group_info;

    public GroupGoodsCashierEntity group_goods_cashier;


    /**
     * 优惠券历史详情
     */
    public static class CouponListEntity implements Serializable {
        /**
         * coupon_name	折扣券名称
         */
        public String coupon_name;

        /**
         * coupon_value	折扣券使用人民币的金额
         */
        public String coupon_value;

    }


    /**
     * 团详情
     */
    public static class GroupInfoEntity implements Serializable {
        /**
         * status	拼团状态： 200 待成团，202 拼团失败（超出集满时间），201 拼团中，204 满团
         */
        public String status;

        /**
         * statusDesc	拼团状态描述        拼团状态描述
         */
        public String statusDesc;

        /**
         * require_count	拼团人数
         */
        public String require_count;

        /**
         * real_count	已拼团人数
         */
        public String real_count;

        /**
         * group_instance_id	团ID
         */
        public String group_instance_id;

        /**
         * begin_time	开团成功时间
         */
        public String begin_time;

        /**
         * end_time	预计结束成团时间
         */
        public String end_time;

        /**
         * 团内用户列表
         */
        public List<UserListEntity> user_list;


        public static class UserListEntity implements Serializable {
            /**
             * avatar	用户头像
             */
            public String avatar;

            /**
             * name	用户昵称
             */
            public String name;

            /**
             * user_id	用户id
             */
            public String user_id;


            /**
             * is_follow	关注状态（若成功入团后，关注状态要展示为已关注）：0. 已关注 1. 未关注
             */
            public String is_follow;

        }
    }


    /**
     * 商品详情
     */

    public static class GroupGoodsCashierEntity implements Serializable {
        /**
         * store	所下订单商品库存
         */
        public String store;

        /**
         * weight	所下订单重量
         */
        public String weight;


        /**
         * package_id	拼团购买活动的套餐ID
         */
        public String package_id;

        /**
         * title	标题
         */
        public String title;

        /**
         * image_url	首页图片的url
         */
        public String image_url;

        /**
         * 商品信息
         */
        public List<GoodsListEntity> goods_list;

        /*
        * sort_num	活动商品排序
        */
        public String sort_num;

        /**
         * is_1111	是否是11.11商品：0 - 不是  1 - 是
         */
        public String is_1111;

        /**
         * require_count	拼团人数
         */
        public String require_count;

        /**
         * lower_limit	每人限购数量
         */
        public String lower_limit;


        /**
         * discount	折扣 取该商品下的最小值
         */
        public String discount;

        /**
         * pc_lunbo_image_list	轮播图,500*500，只取第一张
         */
        public List<String> pc_lunbo_image_list;

        /**
         * image_list	轮播图,480*800,商品主图
         */
        public List<String> image_list;

        /**
         * image_detail_list	商品详情图，1242宽的图
         */
        public List<String> image_detail_list;

        /**
         * pc_image_detail_list	PC商品详情图，750宽的图
         */
        public List<String> pc_image_detail_list;

        /**
         * source	用户对比App显示
         */
        public String source;

        /**
         * 超值低价标签列表
         */
        public List<String> tag_list;

        /**
         * 商品专区上架时间
         */
        public String on_sell_time;

        /**
         * 商品专区下架时间
         */
        public String off_sell_time;

        /**
         * 当前状态： 1 已上架(在售， 开团中)、2 预告、3 已下架(结束拼团), 0 无 status
         */
        public String status;

        /**
         * share_image_url 图片中有该作品二维码标识1.png
         */
        public String share_image_url;

        /**
         * 七国购价格
         */
        public String explict_price;
        /**
         * 七国购关税
         */
        public String explict_tax;
        /**
         * 七国购运费
         */
        public String explict_express_fee;

        public String apexProduct;
        public String compare_price;
        public String compare_shop;
        public String group_price;
        public String isTuan100;
        public String is_group;
        public String single_price;
        public String total_price;

        /**
         * 拼团包裹信息()
         */
        public static class GoodsListEntity implements Serializable {

            /**
             * * goods_id	商品id
             */
            public String goods_id;

            /**
             * title	商品标题,如:水率杨梅汁
             */
            public String title;

            /**
             * desc	商品全称,如:[德国直邮] Vecoya椰子油 250ml Vecoya Organic Coconut Oil
             */
            public String desc;

            /**
             * country	国家名称（暂时没用）
             */
            public String country;
            /**
             * country_icon	国家icon 40*40（暂时没用）
             */
            public String country_icon;

            /**
             * 背景紫色国旗 （pc用）
             */
            public String pc_country_icon;

            /**
             * externalProductId	拼团每个商品的商品id
             */
            public String externalProductId;

            /**
             * status	 拼团每个商品的商品状态
             */
            public String status;


            /**
             * buyCount	拼团每个商品的购买数量
             */
            public String buyCount;

            /**
             * attr_type	商品属性： 1, 海外商品2, 第三方商品3, 保健品
             */
            public String attr_type;

        }


    }
}
