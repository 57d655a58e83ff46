package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/**
 * 商品简要信息
 */
public class GoodsAbridgedEntity extends GoodsAbridgedVoucherEntity implements Serializable {

    /** 标题 */
    public String title;
    /** 商品列表展示的title */
    public String short_title;
    /** 描述 */
    public String desc;
    /** 国家名称*/
    public String country;
    /**国家icon 40*40*/
    public String country_icon;
    /** 自动新增字段，PC 桌面背景紫色国旗 **/
    public String pc_country_icon;

    /** 商城名称，等同某些后端接口的 from_site, 之后改成mall_name属性 */
    public String mall_name;

    /** 商品海淘类型 1:自营，2：B类商家 */
    public String attr_type;

    /** 商品分类 */
    public String goods_category;

    /** 选中的sku */
    public SkuMapEntity selected_sku;


    /**
     * 商品状态：
     * 1：待发布
     * 2：已发布
     * 3：已下架 // 代表：商品品牌被删除，商品被下架等
     * 5: 可见【该状态应该从列表筛选掉】
     * 6: 待取货【库存不够】
     * 7: 已售罄
     */
    public String status;
    /**商城图标 */
    public String from_icon;
    /**商城原名*/
    public String from_site;

    public String total_stroge;

    public static GoodsAbridgedEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, GoodsAbridgedEntity.class);
    }
}
