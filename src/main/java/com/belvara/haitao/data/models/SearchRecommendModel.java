/*
 * Wraps the list of recommended search entries.
 */
package com.belvara.haitao.data.models;

import java.util.List;

/**
 * 推荐列表
 */
public class SearchRecommendModel {
	public List<SearchRecommendEntity> rec_list;
}
