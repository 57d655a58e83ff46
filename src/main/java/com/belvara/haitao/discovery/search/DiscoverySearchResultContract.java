/*
 * Declares the view and presenter pair for keyword search results. The presenter holds the search
 * terms and turns them, with the paging state it inherits, into request parameters.
 */
package com.belvara.haitao.discovery.search;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.DiscoverySearchModel;

import java.util.HashMap;
import java.util.Map;

public interface DiscoverySearchResultContract {

    interface View extends DataView<DiscoverySearchModel> {

    }

    abstract class Presenter extends DataPresenter<View> {

        public String keywords;

        /**
         * Each page asks for 12 results. page_no comes from mPageNo, so doRequest must update it
         * before this map is built.
         */
        public Map<String, String> getOptions() {
            Map<String, String> options = new HashMap<>(32);
            options.put("keywords", keywords);
            options.put("page_no", String.valueOf(mPageNo));
            options.put("page_size", "12");
            return options;
        }
    }
}
