/*
 * Turns the server's home sections into display rows. Type "0" sections become rows of two goods
 * each, type "1" becomes one tag row and type "2" one panorama row. convertToHomeEntities walks
 * the sections in order and hands goods pairing to toHomeList. Unknown types, empty tag lists and
 * a missing panorama produce no row.
 */
package com.belvara.haitao.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsEntity {

    public String type;
    public List<GoodsAbridgedEntity> goods_list;
    public List<HotTagEntity> tag_list;
    public PanoramaThemeEntity panorama;

    /**
     * Output order follows input order. A goods section of seven items adds four rows.
     */
    public static List<HomeEntity> convertToHomeEntities(@NonNull List<HomeGoodsEntity> goodsEntities) {
        List<HomeEntity> homeEntities = new ArrayList<>();
        for (HomeGoodsEntity entity : goodsEntities) {
            String type = entity.type;
            if ("0".equals(type)) {
                if (entity.goods_list != null) {
                    homeEntities.addAll(toHomeList(entity.goods_list));
                }
            } else if ("1".equals(type)) {
                if (entity.tag_list == null || entity.tag_list.isEmpty()) {
                    continue;
                }
                HomeEntity homeEntity = new HomeEntity();
                homeEntity.type = type;
                homeEntity.tag_list = entity.tag_list;
                homeEntities.add(homeEntity);
            } else if ("2".equals(type)) {
                if (entity.panorama == null) {
                    continue;
                }
                HomeEntity homeEntity = new HomeEntity();
                homeEntity.type = type;
                homeEntity.panorama = entity.panorama;
                homeEntities.add(homeEntity);
            }
        }

        return homeEntities;
    }

    public static List<HomeEntity> toHomeList(@NonNull List<GoodsAbridgedEntity> list) {
        List<HomeEntity> homeList = new ArrayList<>();
        int size = list.size();
        // An odd-sized list gets a blank GoodsAbridgedEntity appended. This changes the caller's
        // list, so the list must be modifiable. The loop still uses the original size: with size 5
        // it runs for i = 0, 2, 4, giving 3 rows, and the last pairs item 5 with the blank.
        if (size % 2 == 1) {
            list.add(new GoodsAbridgedEntity());
        }
        for (int i = 0; i < size; i += 2) {
            HomeEntity entity = new HomeEntity();
            Goods2Entity goods2Entity = new Goods2Entity();
            // A null item still adds a row, with an empty Goods2Entity.
            if (list.get(i) != null) {
                goods2Entity.item1 = list.get(i);
                // The non-short-circuit & evaluates get(i + 1) every time. This stays in bounds
                // because the padding guarantees that i + 1 is a valid index.
                if (list.size() > i + 1 & (list.get(i + 1) != null)) {
                    goods2Entity.item2 = list.get(i + 1);
                }
            }
            entity.type = "0";
            entity.goods = goods2Entity;
            homeList.add(entity);
        }
        return homeList;
    }

}
