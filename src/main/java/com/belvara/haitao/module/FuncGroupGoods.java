/*
 * Turns a search result's flat goods list into rows of two, for use as an RxJava flatMap step. A
 * null list yields an empty list of rows. An odd-length list is padded in place with one blank
 * entity, so the last row still gets a second item.
 */
package com.belvara.haitao.module;

import com.belvara.haitao.models.GroupGoods2Entity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.data.models.GroupSearchModel;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class FuncGroupGoods implements Function<GroupSearchModel, Observable<List<GroupGoods2Entity>>> {
    @Override
    public Observable<List<GroupGoods2Entity>> apply(GroupSearchModel groupSearchModel) throws Exception {
        List<GroupGoods2Entity> result = new ArrayList<>();
        if (groupSearchModel.group_goods_list == null) {
            return Observable.just(result);
        }
        int length = groupSearchModel.group_goods_list.size();
        // The padding is added to the model's own list, which grows by one. length keeps the count
        // from before padding.
        if (length % 2 == 1) {
            groupSearchModel.group_goods_list.add(new GroupGoodsAbridgedEntity());
        }
        // With 5 goods the list grows to 6, and the loop runs at i = 0, 2 and 4. That gives three
        // rows, the last pairing item 4 with the blank entity. An empty list gives no rows.
        for (int i = 0; i < length; i = i + 2) {
            GroupGoods2Entity groupGoods2Entity = new GroupGoods2Entity();
            if (groupSearchModel.group_goods_list.get(i) != null) {
                groupGoods2Entity.item1 = groupSearchModel.group_goods_list.get(i);
                // Both operands of & are always evaluated. get(i + 1) stays in range because even
                // lengths keep i + 1 below length, and odd lengths have the padding entry. A null
                // item at i still adds a row, with neither slot set.
                if ((groupSearchModel.group_goods_list.size() > i + 1) &
                        (groupSearchModel.group_goods_list.get(i + 1) != null)) {
                    groupGoods2Entity.item2 = groupSearchModel.group_goods_list.get(i + 1);
                }
            }
            result.add(groupGoods2Entity);
        }
        return Observable.just(result);
    }
}
