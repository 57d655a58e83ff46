/*
 * Carries start-up content: a new-user flag and a limited-time activity. It also holds banner,
 * icon and channel images, hot categories, themes, panorama themes and specials.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.data.models.LimitActivityEntity;
import com.belvara.haitao.data.models.PanoramaThemeEntity;
import com.belvara.haitao.data.models.SpecialEntity;
import com.belvara.haitao.data.models.ThemeEntity;

import java.io.Serializable;
import java.util.List;

public class Startup2Response extends BaseResponse {
    public Startup2Model operation;

    public static class Startup2Model implements Serializable {
        /**
         * Arrives as text, not a boolean, and the server decides its accepted values.
         */
        public String is_freshman;
        public LimitActivityEntity limit_time;
        public List<ActionImageEntity> banner_list;
        public List<ActionImageEntity> icon_list;
        public List<ActionImageEntity> channel_list;
        public List<GoodsCategoryEntity> category_list;  //只包含名称和图片(热门分类) 点击进入商品列表
        public List<ThemeEntity> theme_list;  //品质热卖
        public List<PanoramaThemeEntity> panorama_theme_list;  //包含名称，图片(热门分类下的子分类)，商品数量 点击进入商品小列表
        public List<SpecialEntity> special_list;  //只显示名称和图片(时尚超市) 点击进入商品列表
    }
}
