/*
 * A shortened goods record, built by Gson from a string, extending the voucher entity with status,
 * titles, action, storage, origin, SKU and coupon fields.
 */
package com.belvara.haitao.data.models;

import android.text.TextUtils;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import com.belvara.haitao.models.GoodsAbridgedVoucherEntity;

/**
 * Desc:简化后的商品
 */
public class GoodsAbridgedEntity extends GoodsAbridgedVoucherEntity implements Serializable {
    /**
     * The explicit serialVersionUID keeps serialized instances readable after compatible field
     * changes, as long as this value is kept.
     */
    private static final long serialVersionUID = -3322686384006553969L;

    public static GoodsAbridgedEntity toObject(String json) {
        return GsonUtil.fromJson(json, GoodsAbridgedEntity.class);
    }

    public String status;
    public String attr_type;
    public String desc;
    public String short_title;
    //标题
    public String title;
    public NavigatorTargetEntity action;
    public GoodsStorageEntity storage_goods;
    //来自哪一个平台
    public String from_icon;
    public String from_site;
    //国家
    public String country;

    public String country_icon;

    public String pc_country_icon;

    /*商品标签*/
    public String goods_category;
    public SkuMapEntity selected_sku;

    public String tag_url;

    //商品总库存
    public String total_stroge;

    /**
     * 内贸 店铺名
     */
    public String mall_name;


    /**
     * 库存 描述
     */
    public String stroge_show_desc;

    /**
     * 现货商品类型
     */
    public String stroge_goods_type;

    public GoodsCouponEntity goods_coupon;

    public String getCountryIconUrl() {
        // TextUtils.isEmpty treats null and "" alike, so pc_country_icon wins only when it has
        // text. Otherwise country_icon is returned, and it may itself be null.
        return TextUtils.isEmpty(pc_country_icon) ? country_icon : pc_country_icon;
    }

}
