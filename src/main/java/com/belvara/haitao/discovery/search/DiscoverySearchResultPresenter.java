/*
 * Loads discovery search results one page at a time and hands each page, or the error, to the
 * attached view. A refresh restarts at page one, and a load-more asks for the next page. Results
 * and errors reach the view only while it is still active.
 */
package com.belvara.haitao.discovery.search;

import com.belvara.haitao.data.models.discovery.models.DiscoverySearchModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.utils.APIService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DiscoverySearchResultPresenter extends DiscoverySearchResultContract.Presenter {

    /**
     * The view is attached at construction, so mView is set before any request can run.
     */
    public DiscoverySearchResultPresenter(DiscoverySearchResultContract.View view) {
        attach(view);
    }

    @Override
    protected Disposable doRequest(final boolean showProgress, final boolean isRefresh) {
        // From page 3, a refresh sends page_no=1, and a load-more sends page_no=4.
        if (isRefresh) {
            mPageNo = 1;
        } else {
            mPageNo++;
        }
        APIService.traceByIdAndParam(30054, "page_no=" + mPageNo);
        return DiscoveryApi.getIns().discoverySearch(getOptions()).subscribe(new Consumer<DiscoverySearchModel>() {
            @Override
            public void accept(DiscoverySearchModel discoverySearchModel) throws Exception {
                if (isViewActive()) {
                    mView.showData(discoverySearchModel, isRefresh);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed load-more rolls the counter back, so the next attempt asks for the same
                // page again. A failed refresh leaves it at 1.
                if (!isRefresh) {
                    mPageNo--;
                }
                if (isViewActive()) {
                    mView.onError(throwable);
                }
            }
        });
    }

}
