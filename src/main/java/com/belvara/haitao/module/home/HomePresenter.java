/*
 * Loads a paged goods feed for a view. A refresh re-fetches the first startup page, and each
 * load-more fetches the next startup page until the server marks one as last; after that,
 * load-more switches to the choice-goods feed. Two counters drive this: page for the startup feed
 * and pageNo for the choice feed, and the inherited parameter builders read both. Results reach
 * the view only while it is still attached. Refresh failures are reported through the same
 * load-more error callback.
 */
package com.belvara.haitao.module.home;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.ChoiceGoodsModel;
import com.belvara.haitao.data.models.StartupModel;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;

public class HomePresenter extends PagedGoodsPresenter {
    /**
     * Set from the latest startup response; once true, load-more calls stop requesting the startup
     * feed and page through choice goods instead.
     */
    private boolean isLastPage = false;

    public HomePresenter(GoodsListView view, String categoryId, String channelId) {
        // The ids are stored before attachView so the parameter builders can read them from the
        // first request onward.
        this.categoryId = categoryId;
        this.channelId = channelId;
        attachView(view);
    }

    @Override
    protected Disposable createObservable(boolean isForce, boolean isRefresh) {
        LogUtils.logPair("HomePresenter", "doRequest() " +
                "called with: isForce = [" + isForce + "], isRefresh = [" + isRefresh + "]");
        // isRefresh picks the path, and isForce is passed only to refresh.
        if (isRefresh) {
            return refresh(isForce);
        }
        return loadMore();
    }

    protected Disposable loadMore() {
        if (!isLastPage) {
            // Logs the category and the startup page about to be requested.
            EventLogger.sendLog(14151, "category_id=" + categoryId + "&page_cnt=" + page);
            return ApiClient.getInstance().getStartup(getLoadMoreParams())
                    .subscribe(new Consumer<StartupModel>() {
                        @Override
                        public void accept(StartupModel data) throws Exception {
                            LogUtils.info("onNext: ");
                            if (!isViewAttached()) return;
                            // Advanced only on success, so a failed load-more asks for the same
                            // page again next time.
                            page++;
                            // Compared case-insensitively; any value other than "yes", including
                            // null, keeps paging the startup feed.
                            isLastPage = "yes".equalsIgnoreCase(data.is_last_page);
                            mView.showLoadMoreData(data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (!isViewAttached()) return;
                            mView.onLoadMoreError(throwable);
                        }
                    });
        } else {
            return ApiClient.getInstance().getChoiceGoods(getPageParams())
                    .subscribe(new Consumer<ChoiceGoodsModel>() {
                        @Override
                        public void accept(ChoiceGoodsModel data) throws Exception {
                            LogUtils.info("onNext: ");
                            if (!isViewAttached()) return;
                            // pageNo counts choice-goods pages separately from page.
                            pageNo++;
                            mView.showLoadMoreData(data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (!isViewAttached()) return;
                            mView.onLoadMoreError(throwable);
                        }
                    });
        }
    }

    protected Disposable refresh(boolean isForce) {
        getLoadMoreParams().put("page_no", "1");//刷新的时候请求第一页，加载用的是二页
        // The old page is saved and page is set to 1 so getLoadMoreParams asks for the first page;
        // on failure the saved value is restored, so a later load-more continues where it left
        // off.
        final int cachePage = page;
        page = 1;
        return ApiClient.getInstance().getStartup(getLoadMoreParams()).subscribe(new Consumer<StartupModel>() {
            @Override
            public void accept(StartupModel data) throws Exception {
                LogUtils.info("onNext: ");
                if (!isViewAttached()) return;
                // After page 1 arrives, the next load-more asks for page 2, and the choice-goods
                // feed starts over at page 1.
                page = 2;
                pageNo = 1;
                isLastPage = "yes".equalsIgnoreCase(data.is_last_page);
                mView.showData(data, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Restored before the attach check, so the counter is reset even when the view is
                // gone.
                page = cachePage;
                if (!isViewAttached()) return;
                mView.onLoadMoreError(throwable);
            }
        });
    }

}
