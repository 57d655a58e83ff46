package com.belvara.haitao.base;

import io.reactivex.disposables.Disposable;

/**
 * The presenter base under its older names: attach, isViewActive, doRequest (the request that
 * createObservable makes) and a page counter of its own, mPageNo, from 1.
 */
public abstract class DataPresenter<V extends MvpView> extends RxPresenter<V> {

    protected int mPageNo = 1;

    public void attach(V view) {
        attachView(view);
    }

    public void loadData(boolean isLocal) {
        loadPage(isLocal);
    }

    protected boolean isViewActive() {
        return isViewAttached();
    }

    protected abstract Disposable doRequest(boolean loadMore, boolean isRefresh);

    @Override
    protected Disposable createObservable(boolean loadMore, boolean isRefresh) {
        return doRequest(loadMore, isRefresh);
    }
}
