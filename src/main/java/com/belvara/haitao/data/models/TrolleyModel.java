/*
 * Cart response: tips, per-merchant cart groups, an expired-goods group, totals and paging, plus a
 * client-side select-all flag.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class TrolleyModel implements Serializable {

    public NavigatorActionEntity trolley_tips;//购物车提示语
    public List<TrolleyEntity> trolley_list;//商户
    public TrolleyEntity lapsed_goods;//已失效商品

    public String goods_num; //商品总数
    public String page_size;
    /**
     * Unlike page_size and goods_num this is an int, so it needs no parsing.
     */
    public int page_no;//分页信息

    public boolean local_all_selected;// 购物车结算数据额外处理(是否全选)
}
