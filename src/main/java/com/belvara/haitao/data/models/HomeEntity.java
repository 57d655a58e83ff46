/*
 * Holds one row of the home feed. The type string decides which single payload field is filled: a
 * theme pair, tags or a panorama. equals and hashCode compare all four fields, so rows can be
 * compared by content.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class HomeEntity {
    public String type;
    public ThemeGoods2Entity themeGood2;
    public List<HotTagEntity> tag_list;
    public PanoramaThemeEntity panorama;

    /**
     * Compares type with equals directly, so type must be non-null on this object. The other three
     * fields are compared null-safely, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HomeEntity homeEntity = (HomeEntity) o;

        if (!type.equals(homeEntity.type)) return false;
        if (themeGood2 != null ? !themeGood2.equals(homeEntity.themeGood2) : homeEntity.themeGood2 != null)
            return false;
        if (tag_list != null ? !tag_list.equals(homeEntity.tag_list) : homeEntity.tag_list != null)
            return false;
        return panorama != null ? panorama.equals(homeEntity.panorama) : homeEntity.panorama == null;

    }

    /**
     * Combines the same four fields as equals with the usual 31-multiplier scheme, so equal rows
     * give equal hashes. Like equals, it needs type to be non-null.
     */
    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (themeGood2 != null ? themeGood2.hashCode() : 0);
        result = 31 * result + (tag_list != null ? tag_list.hashCode() : 0);
        result = 31 * result + (panorama != null ? panorama.hashCode() : 0);
        return result;
    }
}
