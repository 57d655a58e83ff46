/*
 * Shared presenter base for discovery lists that turns the current tag id, tag type and the
 * inherited page counter into request parameters.
 */
package com.belvara.haitao.discovery.discovery;

import com.belvara.haitao.base.RxPresenter;

import java.util.HashMap;
import java.util.Map;

public abstract class DiscoveryBasePresenter extends RxPresenter<DiscoveryView> {

    public String tagId;
    public String tagType;


    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(32);
        params.put("tag_id", tagId);
        params.put("tag_type", tagType);
        params.put("page_no", String.valueOf(page));
        // Page size is fixed at twelve items per request; an unset tag id or type is stored as a
        // null value, which HashMap allows.
        params.put("page_size", "12");
        return params;
    }

    public DiscoveryBasePresenter setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }
}
