/*
 * Regroups a flat brand list into rows of four for display, padding the last row with empty
 * brands.
 */
package com.belvara.haitao.data.models;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.belvara.haitao.models.GlobalBrandEntity;

public class GlobalBrand4Entity implements Serializable {
    public GlobalBrandEntity item1;//凑不够4个，数字即item排列位置
    public GlobalBrandEntity item2;
    public GlobalBrandEntity item3;
    public GlobalBrandEntity item4;

    /**
     * Appends padding to the caller's list, so that list must be mutable and it grows. Example: 6
     * brands gets 2 empty ones, and the loop still stops at the original size, giving rows 0-3 and
     * 4-7. A null in a row's first slot yields a row with all items null.
     */
    static public List<GlobalBrand4Entity> turnToBrands4Entity(@NonNull List<GlobalBrandEntity> brands) {
        List<GlobalBrand4Entity> result = new ArrayList<>();
        int size = brands.size();
        if (size % 4 > 0) {//凑成4的整数倍
            for (int i = 0; i < 4 - size % 4; i++) {
                brands.add(new GlobalBrandEntity());
            }
        }

       for (int i = 0; i < size; i += 4) {
            GlobalBrand4Entity globalBrand4Entity = new GlobalBrand4Entity();
            if(brands.get(i) != null){
                globalBrand4Entity.item1 = brands.get(i);
                if(brands.size() > i + 1 && brands.get(i + 1) != null){
                    globalBrand4Entity.item2 = brands.get(i + 1);
                }
                if(brands.size() > i + 2 && brands.get(i + 2) != null){
                    globalBrand4Entity.item3 = brands.get(i + 2);
                }
                if(brands.size() > i + 3 && brands.get(i + 3) != null){
                    globalBrand4Entity.item4 = brands.get(i + 3);
                }
            }
            result.add(globalBrand4Entity);
        }
        return result;
    }
}
