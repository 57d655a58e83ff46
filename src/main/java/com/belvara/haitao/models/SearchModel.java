/*
 * Search result page: page number, tag and brand filter strings, and matched goods.
 */
package com.belvara.haitao.models;

import java.util.List;

public class SearchModel {
    public String page_no;
    public List<String> tag_list;
    public List<String> brand_list;
    public List<GoodsAbridgedEntity> search_list;
}
