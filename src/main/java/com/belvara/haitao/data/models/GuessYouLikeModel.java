/*
 * Holds one page of recommended products, a list of two-product entries, with a section title.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class GuessYouLikeModel {
    public String page_no;
    public List<NewGoods2Entity> goods_2_list;
    public String goods_title;
}
