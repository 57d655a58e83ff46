/*
 * Billboard section: a background color string and the list of goods it holds.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class TopBillboardEntity implements Serializable {
    public String bg_color;//背景颜色
    public List<NewGoodsEntity> top_goods_list;
}
