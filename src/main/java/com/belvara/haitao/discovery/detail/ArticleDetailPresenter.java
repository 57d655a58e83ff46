/*
 * Sends the detail and comment requests through the shared DiscoveryApi instance. Each result or
 * error is forwarded to the attached view, but only while that view is still active. Every
 * subscription is handed to addSubscription rather than returned, so these methods return null.
 */
package com.belvara.haitao.discovery.detail;

import com.belvara.haitao.data.models.discovery.models.DiscoveryDetailModel;
import com.belvara.haitao.data.models.discovery.models.DiscussModel;
import com.belvara.haitao.discovery.DiscoveryApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ArticleDetailPresenter extends DiscoveryDetailPresenter {

    public ArticleDetailPresenter(ArticleDetailContract.View view) {
        attach(view);
    }

    @Override
    protected Disposable discoveryDetail() {
        addSubscription(DiscoveryApi.getIns().discoveryDetail(getOptions())
                .subscribe(new Consumer<DiscoveryDetailModel>() {
                    @Override
                    public void accept(DiscoveryDetailModel model) throws Exception {
                        if (isViewActive()) {
                            mView.discoveryDetail(model);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewActive()) {
                            mView.discoveryDetailError(throwable);
                        }
                    }
                }));
        return null;
    }

    @Override
    protected Disposable doRequest(boolean showLoading, boolean isRefresh) {
        return null;
    }


    @Override
    protected Disposable discuss(final boolean isRefresh) {
        // A refresh restarts at page 1, and any other call advances the counter before the options
        // are built. For example, it goes from 1 to 2, so getDiscussOptions then asks for page 2
        // with size 20.
        if (isRefresh) {
            mPageNo = 1;
        } else {
            mPageNo += 1;
        }
        addSubscription(DiscoveryApi.getIns().discuss(getDiscussOptions())
                .subscribe(new Consumer<DiscussModel>() {
                    @Override
                    public void accept(DiscussModel model) throws Exception {
                        if (isViewActive()) {
                            // Passes isRefresh back unchanged, letting the view tell a replaced
                            // list from an appended one.
                            mView.discuss(model, isRefresh);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewActive()) {
                            mView.discussError(throwable);
                        }
                    }
                }));

        return null;
    }
}
