/*
 * Holds one page of group-buy startup products with its page number.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class GroupStartupGoodsModel {

    public String page_no;
    public List<GroupGoodsAbridgedEntity> goods_list;
}
