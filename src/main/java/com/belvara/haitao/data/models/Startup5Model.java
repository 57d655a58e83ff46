/*
 * Startup payload carrying the newcomer flag, a navigation entry, a category list and a theme
 * list, all held in public fields.
 */
package com.belvara.haitao.data.models;

import java.util.List;
import com.belvara.haitao.models.GoodsCategoryEntity;

public class Startup5Model {

    public String is_freshman;
    public NavableEntity navable_entity;
    public List<GoodsCategoryEntity> category_list;
    public List<ThemeEntity> theme_list;
}
