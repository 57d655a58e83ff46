/*
 * A recommended category block with a title and its category list.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.GoodsCategoryEntity;

/**
 * 首页 建议类目
 */

public class RecommendCategoryEntity implements Serializable {
	/**
	 * A fixed serial version keeps Java serialization of this class stable.
	 */
	private static final long serialVersionUID = 4723819513123138235L;
	public String recommend_title;
	public List<GoodsCategoryEntity> recommend_list;
}
