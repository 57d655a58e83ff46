/*
 * Fetches search recommendations for the presenter's current input text. The result or the error
 * goes to the attached view, but only while that view is active.
 */
package com.belvara.haitao.module.searchinput;

import com.belvara.haitao.data.models.SearchRecommendModel;
import com.belvara.haitao.network.IxlavikApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class RecommendPresenter extends RecommendContract.Presenter {

    public RecommendPresenter(RecommendContract.View view) {
        attach(view);
    }

    @Override
    protected Disposable doRequest(final boolean showLoading, final boolean isRefresh) {
        Map<String, String> options = new HashMap<>();
        // The input is read when the request starts, so it must be set before the request runs; a
        // null input goes into the map unchanged.
        options.put("input_text", input);
        return IxlavikApi.getIns().searchRecommend(options)
                .subscribe(new Consumer<SearchRecommendModel>() {
                    @Override
                    public void accept(SearchRecommendModel data) throws Exception {
                        // The view may have detached while the request was in flight, so both
                        // callbacks check before touching mView.
                        if (isViewActive()) {
                            mView.showData(data, isRefresh);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        if (isViewActive()) {
                            mView.onError(error);
                        }
                    }
                });
    }
}
