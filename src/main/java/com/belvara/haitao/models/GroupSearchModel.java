/*
 * One page of group-goods search results, with the page number kept as a string.
 */
package com.belvara.haitao.models;

import java.util.List;

public class GroupSearchModel {

    public String page_no;
    public List<GroupGoodsAbridgedEntity> group_goods_list;
}
