/*
 * Runs paged searches: a refresh restarts at page 1, and otherwise the next page is requested.
 * Results and errors reach the view only while it is active.
 */
package com.belvara.haitao.module.searchresult;

import com.belvara.haitao.data.models.Search3Model;
import com.belvara.haitao.network.IxlavikApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SearchResultPresenter extends SearchResultContract.Presenter {

    public SearchResultPresenter(SearchResultContract.View view) {
        attach(view);
    }

    @Override
    protected Disposable doRequest(final boolean showLoading, final boolean isRefresh) {
        // The page number changes before getOptions reads it, so the map carries the new page.
        if (isRefresh) {
            mPageNo = 1;
        } else {
            ++mPageNo;
        }
        return IxlavikApi.getIns().search3(getOptions())
                .subscribe(new Consumer<Search3Model>() {
                    @Override
                    public void accept(Search3Model data) throws Exception {
                        if (isViewActive()) {
                            mView.showData(data, isRefresh);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // A failed load-more steps mPageNo back so the next attempt asks for the
                        // same page. For example, if page 3 fails, mPageNo returns to 2 and the
                        // retry requests page 3 again.
                        if (!isRefresh) {
                            --mPageNo;
                        }
                        if (isViewActive()) {
                            mView.onError(error);
                        }
                    }
                });
    }
}
