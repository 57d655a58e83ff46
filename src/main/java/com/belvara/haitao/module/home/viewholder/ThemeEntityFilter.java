/*
 * Reduces a list of theme entities to those whose type string is in a fixed set of supported
 * identifiers, keeping their original order.
 */
package com.belvara.haitao.module.home.viewholder;

import androidx.annotation.NonNull;

import com.belvara.haitao.data.models.ThemeEntity;

import java.util.ArrayList;
import java.util.List;

public class ThemeEntityFilter {

    /**
     * Filters out the themes whose type the app does not support.
     */
    public static List<ThemeEntity> filterSupportedThemes(@NonNull List<ThemeEntity> allThemes) {
        // A new list is returned and the input list is not modified. An empty input gives an empty
        // result.
        List<ThemeEntity> themes = new ArrayList<>();

        int size = allThemes.size();
        for (int i = 0; i < size; i++) {
            ThemeEntity theme = allThemes.get(i);
            // A theme whose type is null is dropped, because the equals checks below return false
            // for null.
            if (isSupportedType(theme.type)) {
                themes.add(theme);
            }
        }

        return themes;
    }

    /**
     * Exact, case-sensitive match against 34 fixed type strings; for example "1col" passes but
     * "1Col" or "5col" does not. A new theme type must be added here, or it is filtered out before
     * it reaches any view holder.
     */
    private static boolean isSupportedType(String themeTypeId) {
        return "11".equals(themeTypeId)
                || "12".equals(themeTypeId)
                || "111".equals(themeTypeId)
                || "1col".equals(themeTypeId)
                || "limit_time".equals(themeTypeId)
                || "count_down".equals(themeTypeId)
                || "3col".equals(themeTypeId)
                || "4col".equals(themeTypeId)
                || "2col".equals(themeTypeId)
                || "1".equals(themeTypeId)
                || "limit_activity".equals(themeTypeId)
                || "slide".equals(themeTypeId)
                || "category_nav".equals(themeTypeId)
                || "category_2col".equals(themeTypeId)
                || "category_3col".equals(themeTypeId)
                || "channels".equals(themeTypeId)
                || "fresh_special".equals(themeTypeId)
                || "hot_goods".equals(themeTypeId)
                || "global_discount".equals(themeTypeId)
                || "top_billboard".equals(themeTypeId)
                || "daily_new_tips".equals(themeTypeId)
                || "top_goods".equals(themeTypeId)
                || "panorama".equals(themeTypeId)
                || "discount_sale".equals(themeTypeId)
                || "global_discount_list".equals(themeTypeId)
                || "beauty".equals(themeTypeId)
                || "theme_discount".equals(themeTypeId)
                || "home_goods_list".equals(themeTypeId)
                || "discount_list".equals(themeTypeId)
                || "good".equals(themeTypeId)
                || "new_product_slide".equals(themeTypeId)
                || "hot_recommend".equals(themeTypeId)
                || "may_like".equals(themeTypeId)
                || "mall".equals(themeTypeId);
    }

}
