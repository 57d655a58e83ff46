/*
 * Regroups a flat goods list into consecutive pairs.
 */
package com.belvara.haitao.data.models;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemeGoods2Entity implements Serializable {
    public ThemeGoodsEntity item1;
    public ThemeGoodsEntity item2;

    /**
     * Pairs elements 0-1, 2-3 and so on. For an odd size it first appends a blank ThemeGoodsEntity
     * to the caller's list, so that list must accept add and is changed by the call; three items
     * give (0,1) and (2,blank). The loop bound is the size taken before that append. A null first
     * element yields a pair with both items null.
     */
    public static List<ThemeGoods2Entity> turnToThemeGoods2Entity(@NonNull List<ThemeGoodsEntity> themeGoodsEntities) {
        List<ThemeGoods2Entity> themeGoods2Entities = new ArrayList<>();
        int size = themeGoodsEntities.size();
        if (size % 2 == 1) {
            themeGoodsEntities.add(new ThemeGoodsEntity());
        }

        for (int i = 0; i < size; i += 2) {
            ThemeGoods2Entity pair = new ThemeGoods2Entity();
            if (themeGoodsEntities.get(i) != null) {
                pair.item1 = themeGoodsEntities.get(i);
                if (themeGoodsEntities.size() > i + 1 & themeGoodsEntities.get(i + 1) != null) {
                    pair.item2 = themeGoodsEntities.get(i + 1);
                }
            }
            themeGoods2Entities.add(pair);
        }
        return themeGoods2Entities;
    }
}
