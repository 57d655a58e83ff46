/*
 * Pairs a goods list into rows of two.
 */
package com.belvara.haitao.data.models;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * data：一行两个数据
 */
public class Goods2Entity implements Serializable {
    public GoodsAbridgedEntity item1;
    public GoodsAbridgedEntity item2;

    /**
     * Appends one empty item to the caller's list when its size is odd, so the list must be
     * mutable. Example: 3 goods give rows (0,1) and (2, padding), and a null first item leaves the
     * row empty.
     */
    public static List<Goods2Entity> turnToGoods2Entity(@NonNull List<GoodsAbridgedEntity> goods) {
        List<Goods2Entity> result = new ArrayList<>();
        int size = goods.size();
        if (size % 2 == 1) {
            goods.add(new GoodsAbridgedEntity());//填充一条空数据
        }
        for (int i = 0; i < size; i += 2) {
            Goods2Entity goods2 = new Goods2Entity();
            if (goods.get(i) != null) {
                goods2.item1 = goods.get(i);
                if (goods.size() > i + 1 & goods.get(i + 1) != null) {
                    goods2.item2 = goods.get(i + 1);
                }
            }
            result.add(goods2);
        }
        return result;
    }
}
