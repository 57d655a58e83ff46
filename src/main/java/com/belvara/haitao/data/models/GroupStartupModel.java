/*
 * Holds the group-buy startup screen data: banners, categories, themes, panorama themes and a
 * newcomer flag.
 */
package com.belvara.haitao.data.models;

import java.util.List;
import com.belvara.haitao.models.GoodsCategoryEntity;

public class GroupStartupModel {

    public List<ActionImageEntity> banner_list;
    public List<GoodsCategoryEntity> category_list;
    public List<ThemeEntity> theme_list;
    public List<PanoramaThemeEntity> panorama_theme_list;
    /**
     * A string flag, not a boolean; its values are given by the comment above.
     */
    public String is_freshman;//（0 非新手/1 新手）默认是 非新手。true 显示横栏

}
