/*
 * Defines the contract for the paged discovery message list. Its presenter takes no filter and
 * sends only the inherited page counter with a fixed page size of 12.
 */
package com.belvara.haitao.discovery.msg;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.DiscoveryMsgModel;

import java.util.HashMap;
import java.util.Map;

public interface DiscoveryMsgContract {
    interface View extends DataView<DiscoveryMsgModel> {

    }

    abstract class Presenter extends DataPresenter<View> {

        public Map<String, String> getOptions() {
            Map<String, String> options = new HashMap<>(32);
            options.put("page_no", String.valueOf(mPageNo));
            options.put("page_size", "12");
            return options;
        }
    }
}
