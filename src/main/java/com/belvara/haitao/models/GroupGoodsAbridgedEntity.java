package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

/**
 * Prices, stock and flags are all strings, not numbers.
 */
public class GroupGoodsAbridgedEntity implements Serializable {
    public String package_id;
    public String package_type;
    public String discount;//折扣
    public String store;//库存
    public String single_price;//单买价格
    public String group_price;//拼团价格
    public String compare_price;//比较价格
    public String default_square_image_250;//默认商品头图的轻量级展示图，用于节约流量等场景
    public String title;//标题
    public String compare_shop;//原价
    public String short_desc;//短描述
    /**
     * status and the three flags below use the text codes "1" and "0", not booleans.
     */
    public String status;//状态 1：上架 0：下架
    public String is_1111;//是否为双11活动商品 1：是，0：否
    public String isTuan100;//是否为双11砍价10元拼商品 1：是，0：否
    public String isSpecialGoods;//是否为双11特卖商品 1：是，0：否
    /**
     * GroupGoodsEntity declares its own goods_list, which hides this one.
     */
    public List<GoodsAbridgedEntity> goods_list;
}
