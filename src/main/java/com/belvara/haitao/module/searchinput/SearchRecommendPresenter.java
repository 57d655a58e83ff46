/*
 * Fetches search recommendations for the current keyword and hands each reply or error to the
 * attached SearchView.
 */
package com.belvara.haitao.module.searchinput;

import io.reactivex.disposables.Disposable;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.SearchRecommendModel;

import java.util.HashMap;
import java.util.Map;

public class SearchRecommendPresenter extends SearchInputPresenter {


    public SearchRecommendPresenter(SearchView view) {
        // Binds the view at construction, so results can reach it without a separate attach call.
        setView(view);
    }

    @Override
    protected Disposable createObservable(final boolean refresh, final boolean loadMore) {

        Map<String, String> params = new HashMap<>();
        params.put("input_text", keyword);
        return ApiClient.getInstance().getSearchRecommend(params).subscribe(new io.reactivex.functions.Consumer<SearchRecommendModel>() {
            @Override
            public void accept(SearchRecommendModel object) throws Exception {
                // Results and errors are dropped when no view is attached, so a reply after detach
                // does not touch the activity.
                if (isViewAttached()) {
                    view.showData(object, loadMore);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (isViewAttached()) {
                    view.onError(throwable);
                }
            }
        });
    }



}
