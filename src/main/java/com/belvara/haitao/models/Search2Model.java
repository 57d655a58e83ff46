/*
 * Extended search page: mall, tag and brand filters, plain and group goods lists, total count, and
 * the hint words for an empty result.
 */
package com.belvara.haitao.models;

import java.util.List;

public class Search2Model {
    public String page_no;
    public MallEntity mall;
    public List<String> tag_list;
    public List<String> brand_list;
    public List<GoodsAbridgedEntity> search_list;
    public String total_count;
    public List<GroupGoodsAbridgedEntity> group_goods_list;
    public String no_result_key_word;//无结果提示词
    public List<String> other_key_words;//其它结果推荐词

}
