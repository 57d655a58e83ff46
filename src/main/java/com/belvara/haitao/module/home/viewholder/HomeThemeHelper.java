/*
 * Filters theme entities down to those whose type string is one of a fixed set, keeping their
 * order. filterTheme walks the list, and isValidate does the exact, case-sensitive match.
 */
package com.belvara.haitao.module.home.viewholder;

import androidx.annotation.NonNull;

import com.belvara.haitao.data.models.ThemeEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeThemeHelper {

    /**
     * Returns a new list and leaves the input untouched. Elements must be non-null, since each
     * one's type is read directly. For types slide, 2 and mall it keeps slide and mall.
     */
    public static List<ThemeEntity> filterTheme(@NonNull List<ThemeEntity> themes) {
        List<ThemeEntity> newThemes = new ArrayList<>();
        int size = themes.size();
        for (int i = 0; i < size; i++) {
            ThemeEntity entity = themes.get(i);
            if (isValidate(entity.type)) {
                newThemes.add(entity);
            }
        }
        return newThemes;
    }

    private static boolean isValidate(String type) {
        // Each check calls equals on the literal, so a null type is rejected rather than thrown.
        // Some IItemViewType values, such as theme, home_goods, 0 and 2, are not in this set.
        return "11".equals(type)
                || "12".equals(type)
                || "111".equals(type)
                || "1col".equals(type)
                || "limit_time".equals(type)
                || "count_down".equals(type)
                || "3col".equals(type)
                || "4col".equals(type)
                || "2col".equals(type)
                || "1".equals(type)
                || "limit_activity".equals(type)
                || "slide".equals(type)
                || "category_nav".equals(type)
                || "category_2col".equals(type)
                || "category_3col".equals(type)
                || "channels".equals(type)
                || "fresh_special".equals(type)
                || "hot_goods".equals(type)
                || "global_discount".equals(type)
                || "top_billboard".equals(type)
                || "daily_new_tips".equals(type)
                || "top_goods".equals(type)
                || "panorama".equals(type)
                || "discount_sale".equals(type)
                || "global_discount_list".equals(type)
                || "beauty".equals(type)
                || "theme_discount".equals(type)
                || "home_goods_list".equals(type)
                || "discount_list".equals(type)
                || "good".equals(type)
                || "new_product_slide".equals(type)
                || "mall".equals(type);
    }
}
