/*
 * Two lists of union orders, the joined ones and further ones.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class UnionOrderListModel {
    public List<UnionOrderEntity> join_union_order_list;
    public List<UnionOrderEntity> more_union_order_list;
}
