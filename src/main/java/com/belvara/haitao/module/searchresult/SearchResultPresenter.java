package com.belvara.haitao.module.searchresult;

import com.belvara.haitao.data.models.Search3Model;
import com.belvara.haitao.network.IxlavikApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SearchResultPresenter extends SearchResultContract.Presenter {

    public SearchResultPresenter(SearchResultContract.View view) {
        setView(view);
    }

    @Override
    protected Disposable createObservable(final boolean showLoading, final boolean isRefresh) {
        // A refresh restarts at page 1; any other call moves on one page before getOptions reads
        // page. For example, after page 1 a load-more requests page 2.
        if (isRefresh) {
            page = 1;
        } else {
            ++page;
        }
        return IxlavikApi.getIns().search3(getOptions())
                .subscribe(new Consumer<Search3Model>() {
                    @Override
                    public void accept(Search3Model data) throws Exception {
                        // Results and errors are dropped once the view is no longer active.
                        if (isViewAttached()) {
                            view.showData(data, isRefresh);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        if (isViewAttached()) {
                            view.onError(error);
                        }
                    }
                });
    }
}
