/*
 * Wraps one page of search results: abridged goods entries plus the page number, which arrives as
 * text.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.GoodsAbridgedEntity;

import java.io.Serializable;
import java.util.List;

public class GetSearchResultResponse extends BaseResponse {
    public GetSearchResultModel operation;

    public static class GetSearchResultModel implements Serializable {
        public String page_no;
        public List<GoodsAbridgedEntity> search_list;
    }
}
