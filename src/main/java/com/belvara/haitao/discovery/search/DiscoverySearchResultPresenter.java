package com.belvara.haitao.discovery.search;

import com.belvara.haitao.data.models.discovery.models.DiscoverySearchModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.utils.EventLogger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DiscoverySearchResultPresenter extends DiscoverySearchResultContract.Presenter {

    public DiscoverySearchResultPresenter(DiscoverySearchResultContract.View view) {
        setView(view);
    }

    @Override
    protected Disposable createObservable(final boolean showProgress, final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        EventLogger.sendLog(30054, "page_no=" + page);
        return DiscoveryApi.getInstance().discoverySearch(getOptions()).subscribe(new Consumer<DiscoverySearchModel>() {
            @Override
            public void accept(DiscoverySearchModel discoverySearchModel) throws Exception {
                if (isViewAttached()) {
                    view.showData(discoverySearchModel, isRefresh);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (isViewAttached()) {
                    view.onError(throwable);
                }
            }
        });
    }

}
