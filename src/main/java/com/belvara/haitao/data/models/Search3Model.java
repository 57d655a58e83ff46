/*
 * Combined search response. It holds paging data, a total count and corrected keywords, plus brand
 * or mall context. It also carries the goods results, recommendations, themes and hot words.
 */
package com.belvara.haitao.data.models;

import java.util.List;
import com.belvara.haitao.models.GlobalBrandEntity;

/**
 * 搜索的一体式接口
 */

public class Search3Model {

	public String page_no;
	public String total_count; // 总数
	public String no_result_key_word; // 搜索终极版无结果时，代表的新的keyword
	public String keys; // 服务器修正后的keyword
	public GlobalBrandEntity brand;
	public MallEntity mall;

	public List<String> brand_list;

	public List<String> tag_list;
	public List<String> other_key_words;
	/**
	 * Results reuse NewGoodsEntity, so they can be fed to NewGoods2Entity's pairing into rows.
	 */
	public List<NewGoodsEntity> search_list;

	public List<DiscountThemeEntity> recommend_list;
	public List<ThemeEntity> theme_list;
	public List<String> hotWord_list;
}
