/*
 * Defines the contract between a post-detail screen and its presenter. The presenter fetches the
 * post and a paged list of its comments, and each result or error goes back through its own view
 * callback. Both option builders read the public article_id field, so it must be set before either
 * fetch runs. The comment builder also reads the inherited page counter.
 */
package com.belvara.haitao.discovery.detail;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.DiscoveryDetailModel;
import com.belvara.haitao.data.models.discovery.models.DiscussModel;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public interface ArticleDetailContract {
    interface View extends DataView<DiscoveryDetailModel> {

        void discoveryDetail(DiscoveryDetailModel model);

        void discoveryDetailError(Throwable throwable);

        void discuss(DiscussModel model, boolean isRefresh);

        void discussError(Throwable throwable);

    }

    abstract class Presenter extends DataPresenter<View> {

        public String article_id;

        protected abstract Disposable discoveryDetail();

        protected abstract Disposable discuss(boolean isRefresh);

        public Map<String, String> getOptions() {
            Map<String, String> options = new HashMap<>(32);
            options.put("article_id", article_id);
            return options;
        }

        public Map<String, String> getDiscussOptions() {
            Map<String, String> options = new HashMap<>(32);
            options.put("article_id", article_id);
            options.put("page_no", String.valueOf(mPageNo));
            // Example: page_no 1 gives page_size 3, and page_no 2 or later gives page_size 20.
            if (mPageNo == 1) {
                options.put("page_size", "3");
            } else {
                options.put("page_size", "20");
            }
            return options;
        }

    }
}
