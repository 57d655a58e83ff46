/*
 * A recommended search word together with its mall, theme and activity data.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.config.WebConfig;

import java.util.List;

/**
 * 搜索推荐词（无结果时显示的推荐词）
 */

public class SearchRecommendEntity {
	public String key_word;
	public String mall_name;
	public String theme_id;
	public String activity_type;
	public String activity_desc; // 活动描述
	public List<String> tag_list;

	/**
	 * Builds a theme page link on WebConfig.mobileHost. A null theme_id puts the text "null" into
	 * the query.
	 */
	public String themeUrl() {
		return WebConfig.mobileHost + "/productTheme.html?theme_id=" + theme_id;
	}
}
