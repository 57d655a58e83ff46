/*
 * Groups a flat goods list into consecutive pairs, so each result entry carries two goods and the
 * last entry's second item is null when the list has an odd length.
 */
package com.belvara.haitao.data.models.discovery.models;

import androidx.annotation.NonNull;

import com.belvara.haitao.data.models.NewGoodsEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewGoods2Entity implements Serializable {

    public NewGoodsEntity item1;
    public NewGoodsEntity item2;

    public static List<NewGoods2Entity> turnToNewGoods2Entity(@NonNull List<NewGoodsEntity> newGoodsEntities) {

        List<NewGoods2Entity> res = new ArrayList<>();

        int size = newGoodsEntities.size();
        for (int i = 0; i < size; i = i + 2) {

            NewGoods2Entity newGoods2 = new NewGoods2Entity();
            // A null at an even index skips the whole pair, including its partner, so [A, B, null,
            // D] yields only (A, B).
            if (newGoodsEntities.get(i) != null) {
                newGoods2.item1 = newGoodsEntities.get(i);
                if ((i + 1) < size) {
                    newGoods2.item2 = newGoodsEntities.get(i + 1);
                }

                res.add(newGoods2);
            }
        }

        return res;
    }
}
