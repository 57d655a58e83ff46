/*
 * Builds the request parameters for one page of goods related to an article. The presenter
 * subclass supplies the request, and this map supplies the query.
 */
package com.belvara.haitao.discovery.relategoods;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.RelateGoodsModel;

import java.util.HashMap;
import java.util.Map;

public interface RelateGoodsContract {

    interface View extends DataView<RelateGoodsModel> {

    }

    abstract class Presenter extends DataPresenter<View> {
        public String article_id;

        /**
         * The map holds the article id, the current page number inherited from DataPresenter, and
         * a fixed page size of 24. Set article_id before the first request, or the map carries a
         * null value.
         */
        public Map<String, String> getOptions() {
            Map<String, String> options = new HashMap<>(32);
            options.put("article_id", article_id);
            options.put("page_no", String.valueOf(mPageNo));
            options.put("page_size", "24");
            return options;
        }
    }
}
