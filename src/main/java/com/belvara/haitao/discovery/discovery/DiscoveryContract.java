/*
 * Defines the contract for a tag-filtered, paged feed. The presenter holds a tag id and type, set
 * through chainable setters. It combines them with the inherited page counter into request options
 * with a fixed page size of 12.
 */
package com.belvara.haitao.discovery.discovery;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.DiscoveryModel;

import java.util.HashMap;
import java.util.Map;

public interface DiscoveryContract {
    interface View extends DataView<DiscoveryModel> {

    }

    abstract class Presenter extends DataPresenter<View> {
        public String tag_id;
        public String tag_type;

        /**
         * Returns this so the tag id and type can be set in one chained expression.
         */
        public Presenter setTagId(String tag_id) {
            this.tag_id = tag_id;
            return this;
        }

        public Presenter setTagType(String tag_type) {
            this.tag_type = tag_type;
            return this;
        }

        public Map<String, String> getOptions() {
            Map<String, String> options = new HashMap<>(32);
            options.put("tag_id", tag_id);
            options.put("tag_type", tag_type);
            options.put("page_no", String.valueOf(mPageNo));
            options.put("page_size", "12");
            return options;
        }
    }
}
