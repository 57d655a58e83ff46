/*
 * Carries start screen content under operation: banners, categories, panorama themes and themes,
 * with is_freshman as a string flag.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.ActionImageEntity;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.models.PanoramaThemeEntity;
import com.belvara.haitao.models.ThemeEntity;

import java.io.Serializable;
import java.util.List;


public class GroupStartupResponse extends BaseResponse {
    public GroupStartupModel operation;

    /**
     * Each list reuses a model class, so ThemeEntity items bring their own countdown, rationing
     * and hot goods data.
     */
    public static class GroupStartupModel implements Serializable {
        public List<ActionImageEntity> banner_list;
        public List<GoodsCategoryEntity> category_list;
        public String is_freshman;
        public List<PanoramaThemeEntity> panorama_theme_list;
        public List<ThemeEntity> theme_list;
    }
}
