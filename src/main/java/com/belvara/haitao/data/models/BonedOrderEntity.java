/*
 * Carries one order as parsed from a response: identifiers, amounts stored as strings, express
 * details, applied coupons, navigator links, and for group buys the offered package and the
 * group's progress and members. Nested classes mirror nested JSON objects and lists, and each is
 * Serializable so the whole graph can go through Java serialization.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.ExpressStatusEntity;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * fields changes it, and instances serialized before such a change then fail to deserialize.
 */
public class BonedOrderEntity implements Serializable {


    public String order_no;

    public String order_id;

    public String create_time;
    public String totalCoupon;
    public String coupon_amount;
    public String statusDesc;

    public String express_no;
    public String express_company;

    //支付金额
    public String payPrice;

    public String userId;

    public String is_lottery;
    public String is_bribe;

    public String relief_amount;
    public String hua_bei;

    public List<CouponListEntity> coupon_list;

    public ExpressStatusEntity express_status;
    public List<NavigatorEntity> navigator_list;

    /**
     * Product package offered in a group purchase, with its prices, sale window, images and the
     * goods it bundles.
     */
    public GroupGoodsCashierEntity group_goods_cashier;

    public GroupInfoEntity group_info;

    /**
     * Every price, count and time here is a String, so callers parse them before doing arithmetic
     * or comparisons.
     */
    public static class GroupGoodsCashierEntity implements Serializable {

        public String apexProduct;
        public String compare_price;
        public String compare_shop;
        public String default_square_image_250;
        public String discount;
        public String explict_express_fee;
        public String explict_price;
        public String explict_tax;
        public String group_price;
        public String is_1111;
        public String is_group;
        public String lower_limit;
        public String off_sell_time;
        public String on_sell_time;
        public String package_id;
        public String pay_price;
        public String real_price;
        public String require_count;
        public String share_image_url;
        public String single_price;
        public String sort_num;
        public String source;
        public String status;
        public String store;
        public String title;
        public String total_price;
        public String weight;
        public String image_url;
        public String isTuan100;

        public List<GoodsListEntity> goods_list;
        public List<String> image_detail_list;
        public List<String> image_list;
        public List<String> pc_image_detail_list;
        public List<String> pc_lunbo_image_list;
        public List<String> tag_list;

        /**
         * One item in the package; buyCount is kept as text like the other fields.
         */
        public static class GoodsListEntity implements Serializable {

            public String attr_type;
            public String country;
            public String country_icon;
            public String desc;
            public String externalProductId;
            public String goods_id;
            public String pc_country_icon;
            public String title;
            public String status;
            public String buyCount;
        }
    }

    /**
     * One applied coupon as a name and value pair.
     */
    public static class CouponListEntity implements Serializable {
        public String coupon_name;
        public String coupon_value;
    }

    /**
     * State of a group-buy instance: time window, required versus reached member counts, status
     * text and the member list.
     */
    public static class GroupInfoEntity implements Serializable {

        public String begin_time;
        public String end_time;
        public String group_instance_id;
        public String real_count;
        public String require_count;
        public String status;
        public String statusDesc;

        public List<UserListEntity> user_list;

        public static class UserListEntity implements Serializable {

            public String avatar;
            public String is_follow;
            public String name;
            public String user_id;
        }
    }
}
