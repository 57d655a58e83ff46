/*
 * Builds the related-goods request parameters from the article id set by the activity and the
 * inherited page counter, asking for 24 goods per page.
 */
package com.belvara.haitao.discovery.relategoods;

import com.belvara.haitao.base.RxPresenter;

import java.util.HashMap;
import java.util.Map;

public abstract class RelateGoodsPresenter extends RxPresenter<RelateGoodsView2> {
    public String articleId;

    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(32);
        params.put("article_id", articleId);
        params.put("page_no", String.valueOf(page));
        params.put("page_size", "24");
        return params;
    }
}
