/*
 * Holds one home category item: image, title and category id, plus a local checked flag that
 * starts false.
 */
package com.belvara.haitao.data.models;

public class HomeCategoryEntity {
    public String image_url;
    public String title;
    public String cid;
    public boolean localChecked = false;
}
