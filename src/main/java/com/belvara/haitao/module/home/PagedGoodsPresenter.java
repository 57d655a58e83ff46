/*
 * Builds the request parameters for the two paged goods feeds from shared fields: the channel id,
 * a fixed page size of 24 and each feed's current page counter. Every call returns a new map, so
 * changes to one result never carry into the next.
 */
package com.belvara.haitao.module.home;

import com.belvara.haitao.base.RxPresenter;
import com.belvara.haitao.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PagedGoodsPresenter extends RxPresenter<GoodsListView> {
    String categoryId, channelId;
    int pageNo = 1;

    public Map<String, String> getPageParams() {
        Map<String, String> params = new HashMap<>();
        // String concatenation sends a null channelId as the text "null".
        params.put("cid", "" + channelId);
        params.put("tag_id", "-1");
        params.put("page_size", "24");
        params.put("page_no", "" + pageNo);
        LogUtils.printMap(params);
        return params;
    }

    public Map<String, String> getLoadMoreParams() {
        Map<String, String> params = new HashMap<>();
        params.put("cid", "" + channelId);
        params.put("page_size", "24");
        params.put("page_no", "" + page);
        LogUtils.printMap(params);
        return params;
    }
}
