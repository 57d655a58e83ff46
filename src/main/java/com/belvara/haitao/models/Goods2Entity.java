/*
 * Groups goods into two-item rows, where item1 and item2 of each Goods2Entity are consecutive
 * entries from the input list.
 */
package com.belvara.haitao.models;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Goods2Entity implements Serializable {
    public GoodsAbridgedEntity item1;
    public GoodsAbridgedEntity item2;

    /**
     * 将goodsAbridgeEntity集合转换为goods2Entity集合，两个item一对，
     * 奇数长度的list，最末条会默认添加一条空白数据使得长度为偶数
     */
    public static List<Goods2Entity> turnToGoods2Entity(@NonNull List<GoodsAbridgedEntity> goodsAbridgedEntities) {
        List<Goods2Entity> list = new ArrayList<>();
        int lenth = goodsAbridgedEntities.size();
        // Appends a blank GoodsAbridgedEntity to the caller's list, so it must accept add; 3 items
        // become 4 and give rows (0,1) and (2,blank).
        if (lenth % 2 == 1) {
            goodsAbridgedEntities.add(new GoodsAbridgedEntity());
        }
        for (int i = 0; i < lenth; i += 2) {
            Goods2Entity goods2Entity = new Goods2Entity();
            // A null entry at an even index still adds a row, with both items null.
            if (goodsAbridgedEntities.get(i) != null) {
                goods2Entity.item1 = goodsAbridgedEntities.get(i);
                boolean isNotEmpty = true;
                isNotEmpty = isNotEmpty && (goodsAbridgedEntities.size() > i + 1);
                isNotEmpty = isNotEmpty && (goodsAbridgedEntities.get(i + 1) != null);
                if (isNotEmpty) {
                    goods2Entity.item2 = goodsAbridgedEntities.get(i + 1);
                }
            }
            list.add(goods2Entity);
        }
        return list;
    }
}
