/*
 * Search suggestion payload: a top image with its scale, hot words and keywords.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class GetSearchKeywords2Model {

    public String hotTopImageUrl;

    public String hotTopImageScale;

    public List<HotWordsEntity> hot_list;

    public List<GetSearchKeyWordsEntity> keywords_list;
}
