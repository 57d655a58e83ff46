/*
 * Holds one hot tag or search keyword, with its image, name, keyword, category and hot flag.
 * equals and hashCode use all five fields, so tags with the same content compare equal.
 */
package com.belvara.haitao.data.models;

public class HotTagEntity {
    public String img_url;
    public String tag_name;//操作标题
    public String keyword;
    public String category;
    public String is_hot;//是否是热点

    /**
     * Compares all five fields null-safely, so two tags whose fields are all null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HotTagEntity that = (HotTagEntity) o;

        if (img_url != null ? !img_url.equals(that.img_url) : that.img_url != null) return false;
        if (tag_name != null ? !tag_name.equals(that.tag_name) : that.tag_name != null)
            return false;
        if (keyword != null ? !keyword.equals(that.keyword) : that.keyword != null) return false;
        if (category != null ? !category.equals(that.category) : that.category != null)
            return false;
        return is_hot != null ? is_hot.equals(that.is_hot) : that.is_hot == null;

    }

    /**
     * Hashes the same five fields that equals compares, with null counted as 0, which keeps the
     * result consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = img_url != null ? img_url.hashCode() : 0;
        result = 31 * result + (tag_name != null ? tag_name.hashCode() : 0);
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (is_hot != null ? is_hot.hashCode() : 0);
        return result;
    }

    /**
     * Only the exact, case-sensitive string "YES" counts as hot. "yes", "1" and null all return
     * false.
     */
    public boolean isHot() {
        return "YES".equals(is_hot);
    }
}
