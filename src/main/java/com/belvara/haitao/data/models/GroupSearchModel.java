/*
 * Holds one page of group-buy search results with its page number.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class GroupSearchModel {
    public String page_no;
    public List<GroupGoodsAbridgedEntity> group_goods_list;
}
