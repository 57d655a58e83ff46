/*
 * Wraps a plain list of search keyword strings returned by the server.
 */
package com.belvara.haitao.network.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSearchKeywordsResponse extends BaseResponse {
    public GetSearchKeywordsModel operation;

    public static class GetSearchKeywordsModel implements Serializable {
        public ArrayList<String> keywords_list;
    }
}
