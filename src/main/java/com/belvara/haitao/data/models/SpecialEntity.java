/*
 * Groups a type string with a panorama image section and a theme section for one special block.
 */
package com.belvara.haitao.data.models;

public class SpecialEntity {

    public String type;
    public PanoramaThemeEntity panorama;// 全景图
    public ThemeEntity theme;// 专题
}
