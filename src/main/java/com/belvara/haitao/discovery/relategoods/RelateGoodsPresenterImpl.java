/*
 * Runs one related-goods page request. It moves the inherited page counter, calls the discovery
 * API with the built parameters, and passes the reply or error to the view if it is still
 * attached.
 */
package com.belvara.haitao.discovery.relategoods;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.data.models.discovery.models.RelateGoodsModel;
import com.belvara.haitao.discovery.DiscoveryApi;

public class RelateGoodsPresenterImpl extends RelateGoodsPresenter {
    public RelateGoodsPresenterImpl(RelateGoodsView2 view) {
        setView(view);
    }

    @Override
    protected Disposable createObservable(boolean isRefresh, final boolean isPullDown) {
        // The pull-down flag, not isRefresh, picks the page. A pull-down resets it to 1; otherwise
        // the counter advances before the call. So one refresh and two pull-ups request pages 1, 2
        // and 3. The same flag tells showData whether to replace or append.
        if (isPullDown) {
            page = 1;
        } else {
            ++page;
        }
        return DiscoveryApi.getInstance().relateGoods(buildParams())
                .subscribe(new Consumer<RelateGoodsModel>() {
                    @Override
                    public void accept(RelateGoodsModel data) throws Exception {
                        // Replies that arrive after the view is detached are dropped.
                        if (isViewAttached()) {
                            view.showData(data, isPullDown);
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
