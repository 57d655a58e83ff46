package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

/**
 * feed 商品信息
 */
public class FeedGoodsEntity implements Serializable {
    /** 商品列表 */
    public List<GoodsAbridgedEntity> goods_list;
    /** 倒计时时间戳 */
    public String timestamp;
    /** 图标链接 */
    public String clock_time;
    /** 品牌信息 */
    public GlobalBrandEntity brand;
}
