/*
 * Builds the search request parameters from the keywords and the inherited page counter, asking
 * for 12 results per page. The result activity treats any page shorter than that as the last one.
 */
package com.belvara.haitao.discovery.search;

import com.belvara.haitao.base.RxPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * @Package: com.belvara.haitao.discovery.search
 * @ClassName: DiscoverySearchPresenter
 * @Description:  搜索Presenter
 */
public abstract class DiscoverySearchPresenter extends RxPresenter<DiscoverySearchView> {

    /**
     * Set by the activity's requestData before each load. An empty value never reaches a request,
     * because requestData returns first.
     */
    public String keywords;

    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(32);
        params.put("keywords", keywords);
        params.put("page_no", String.valueOf(page));
        params.put("page_size", "12");
        return params;
    }
}
