/*
 * Union order card: title, merchant logo, goods list and navigation action, plus an int
 * local_type.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class UnionOrderEntity implements Serializable {
    public String title;
    public String mall_logo;
    public List<UnionOrderGoodsEntity> goods_list;
    public NavigatorActionEntity navigator;

    public int local_type;
}
