/*
 * Runs the goods search for the search view. Each call resets or advances the inherited page
 * counter and then sends the request with toParams. The result or error reaches the view only
 * while it is attached.
 */
package com.belvara.haitao.module.searchresult;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.Search3Model;

public class SearchPresenter extends SearchRequest {

    public SearchPresenter(SearchView view) {
        setView(view);
    }

    @Override
    protected Disposable createObservable(boolean loadMore, final boolean isRefresh) {
        // The page must change before toParams runs, because it reads page for page_no. For
        // example, two load-more calls after a refresh request pages 2 and 3.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }

        return ApiClient.getInstance().searchGoods(toParams())
                .subscribe(new Consumer<Search3Model>() {
                    @Override
                    public void accept(Search3Model searchModel) throws Exception {
                        // Responses that arrive after the view has detached are dropped.
                        if(isViewAttached()){
                            view.showData(searchModel, isRefresh);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isViewAttached()){
                            view.onError(throwable);
                        }
                    }
                });
    }
}
