/*
 * Represents a group-buy product card, with its prices as strings and its status flags as "1"
 * strings. Two helpers pick the price label and the title to show.
 */
package com.belvara.haitao.data.models;

import android.text.TextUtils;

import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GroupGoodsAbridgedEntity implements Serializable {
    public String title;
    public String short_desc;
    public List<GoodsAbridgedEntity> goods_list;
    public String flash_price;//闪购价
    public String group_price;//拼团价
    public String single_price;//单独购买价
    public String compare_price;//市场价
    public String require_count;//拼团人数
    public String default_square_image_250;//图片url
    public String discount;//拼团折扣
    public String store;//获取拼团库存
    public String package_type;//团类型
    public String package_id;
    public String status;//判断拼团状态
    public String is_flash;//是否闪购
    public String is_single;//是否单独购买
    public String isTuan100;//是否 100 元拼团
    public String tag_url;//1111 角标
    public String compare_shop;//比较店铺
    public String is_1111;//是否是双 11 拼团
    public String isSpecialGoods;//判断是否是活动商品

    /**
     * Picks one price by precedence. If is_flash is "1", it shows the flash price with a prefix
     * label; otherwise, if is_single is "1", the single-purchase price; otherwise the group price.
     * Any other flag value, including null, falls through to the next case.
     */
    public String getDisplayPrice() {
        if ("1".equals(is_flash)) {
            return "闪购价¥" + StringUtils.stripFraction(flash_price);
        } else if ("1".equals(is_single)) {
            return "¥" + StringUtils.stripFraction(single_price);
        } else {
            return "¥" + StringUtils.stripFraction(group_price);
        }
    }

    public String getDisplayTitle() {
        // When goods_list has at least one entry, the first entry's short_title is returned even
        // if that title is null or empty; the title fields below are then never consulted.
        if(CollectionUtils.isNotEmpty(goods_list)){
            return goods_list.get(0).short_title;
        }

        // With no goods list, short_desc is preferred unless it is null or empty, in which case
        // title is used.
        return TextUtils.isEmpty(short_desc) ? title : short_desc;
    }
}
