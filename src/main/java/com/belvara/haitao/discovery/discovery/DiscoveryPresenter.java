/*
 * Loads one page of the discovery feed for the tag set on the base presenter, logs the request,
 * and forwards the result or the error to the DiscoveryView. The paging counter inherited from the
 * base class decides which page is requested.
 */
package com.belvara.haitao.discovery.discovery;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.data.models.discovery.models.DiscoveryModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.utils.EventLogger;

import java.util.Map;

public class DiscoveryPresenter extends DiscoveryBasePresenter {

    public DiscoveryPresenter(DiscoveryView view) {
        setView(view);
    }

    @Override
    protected Disposable createObservable(final boolean showLoading, final boolean isRefresh) {
        // A refresh restarts at page 1 and load-more advances the counter before buildParams reads
        // it; a refresh followed by two load-mores requests pages 1, 2 and 3.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        EventLogger.sendLog(30019, "tag_id=" + tagId + "&page_no=" + page);
        Map<String, String> params = buildParams();
        return DiscoveryApi.getInstance().discovery(params).subscribe(new Consumer<DiscoveryModel>() {
            @Override
            public void accept(DiscoveryModel discoveryModel) throws Exception {
                // Responses that arrive after the view has been detached are dropped, on success
                // and on failure alike.
                if (isViewAttached()) {
                    view.showData(discoveryModel, isRefresh);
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
