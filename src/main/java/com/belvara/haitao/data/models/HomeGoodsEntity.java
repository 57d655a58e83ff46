/*
 * Holds one home-feed section as sent by the server, and flattens a list of sections into
 * HomeEntity rows. Sections of type "0" become rows of two theme items each, type "1" a single tag
 * row, and type "2" a single panorama row.
 */
package com.belvara.haitao.data.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsEntity {
    public String type;
    public List<GoodsAbridgedEntity> goods_list;
    public List<ThemeGoodsEntity> theme_goods_list;
    public List<HotTagEntity> tag_list;
    public PanoramaThemeEntity panorama;

    /**
     * Walks the sections in order and appends their rows. A type "0" section contributes one row
     * per pair of theme items. A type "1" section adds a row only when its tag list is non-empty,
     * and a type "2" section only when its panorama is non-null. Sections of any other type are
     * dropped.
     */
    public static List<HomeEntity> convertToHomeEntities(@NonNull List<HomeGoodsEntity> homeGoodsEntities) {
        List<HomeEntity> homeEntities = new ArrayList<>();
        for (HomeGoodsEntity homeGoodsEntity : homeGoodsEntities) {
            if ("0".equals(homeGoodsEntity.type)) {
                if (homeGoodsEntity.theme_goods_list != null) {
                    homeEntities.addAll(HomeGoodsEntity.toHomeList(homeGoodsEntity.theme_goods_list));
                }
            } else if ("1".equals(homeGoodsEntity.type)) {
                if (homeGoodsEntity.tag_list != null && !homeGoodsEntity.tag_list.isEmpty()) {
                    HomeEntity homeEntity = new HomeEntity();
                    homeEntity.type = homeGoodsEntity.type;
                    homeEntity.tag_list = homeGoodsEntity.tag_list;
                    homeEntities.add(homeEntity);
                }
            } else if ("2".equals(homeGoodsEntity.type)) {
                if (null != homeGoodsEntity.panorama) {
                    HomeEntity homeEntity = new HomeEntity();
                    homeEntity.type = homeGoodsEntity.type;
                    homeEntity.panorama = homeGoodsEntity.panorama;
                    homeEntities.add(homeEntity);
                }
            }
        }
        return homeEntities;
    }

    /**
     * Pairs theme items into rows of type "0", two per row. An odd-length list is padded by adding
     * an empty ThemeGoodsEntity to the caller's own list, so the source list is changed in place.
     * The loop still uses the original size. For example, with 5 items, the padding makes 6, i
     * runs 0, 2 and 4, and the third row pairs item 4 with the empty padding entity.
     */
    public static List<HomeEntity> toHomeList(@NonNull List<ThemeGoodsEntity> source) {
        int size = source.size();
        List<HomeEntity> list = new ArrayList<>();
        if (size % 2 == 1) {
            source.add(new ThemeGoodsEntity());
        }
        ThemeGoods2Entity themeGoods2Entity;
        HomeEntity homeEntity;
        for (int i = 0; i < size; i += 2) {
            homeEntity = new HomeEntity();
            themeGoods2Entity = new ThemeGoods2Entity();
            // A null element at an even index still adds a row, with both item1 and item2 left
            // null.
            if (null != source.get(i)) {
                themeGoods2Entity.item1 = source.get(i);
                //兼容后台异常
                if (source.size() > i + 1 && null != source.get(i + 1))
                    themeGoods2Entity.item2 = source.get(i + 1);
            }
            homeEntity.type = "0";
            homeEntity.themeGood2 = themeGoods2Entity;
            list.add(homeEntity);
        }
        return list;
    }
}
