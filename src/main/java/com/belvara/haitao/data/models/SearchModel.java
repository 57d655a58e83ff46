/*
 * Search page holding abridged goods plus brand and tag lists.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class SearchModel {
	public String page_no;
	public List<GoodsAbridgedEntity> search_list;
	public List<String> brand_list;
	public List<String> tag_list;
}
