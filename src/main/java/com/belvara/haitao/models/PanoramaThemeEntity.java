/*
 * Themed home section with titles, icon, banner image and goods; it serves as HomeEntity's
 * panorama row.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

public class PanoramaThemeEntity implements Serializable {

    public String title;
    public String sub_title;
    public String icon;
    public ActionImageEntity image;
    public List<ThemeGoodsEntity> goods_list;
}
