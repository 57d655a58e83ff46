/*
 * Runs one search page request. It moves the inherited page counter, logs the page number, calls
 * the discovery search API, and forwards the result or error to the view if it is still attached.
 */
package com.belvara.haitao.discovery.search;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.data.models.discovery.models.DiscoverySearchModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.utils.EventLogger;

/**
 * @Package: com.belvara.haitao.discovery.search
 * @ClassName: DiscoverySearchPresenterImpl
 * @Description: 搜索PresenterImpl
 */
public class DiscoverySearchPresenterImpl extends DiscoverySearchPresenter {

    public DiscoverySearchPresenterImpl(DiscoverySearchView view) {
        setView(view);
    }

    @Override
    protected Disposable createObservable(boolean inChannelPage, final boolean isPullDown) {
        //根据情况看需不需要重置page
        if (isPullDown) {
            // A pull-down resets to page 1; otherwise the next page is requested. For example, a
            // first load and then two pull-ups request pages 1, 2 and 3. The first flag plays no
            // part here.
            page = 1;
        } else {
            ++page;
        }
        // Logged before the request for every page, refreshes included, whether or not the request
        // later succeeds.
        EventLogger.sendLog(30054, "page_no=" + page);
        return DiscoveryApi.getInstance().discoverySearch(buildParams())
                .subscribe(new Consumer<DiscoverySearchModel>() {
                    @Override
                    public void accept(DiscoverySearchModel data) throws Exception {
                        // isPullDown becomes showData's refresh flag, which chooses setList over
                        // append.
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
