/*
 * Tag data; isHot is true only when is_hot equals "YES" exactly, case included.
 */
package com.belvara.haitao.models;

public class HotTagEntity {

    public String tag_name;
    public String category;
    public String is_hot;
    public String img_url;
    public String keyword;

    public boolean isHot() {
        return "YES".equals(is_hot);
    }
}
