/*
 * Builds and runs one page request of the group search, then passes the resulting list or error
 * back to the view. The page counter is reset to 1 on refresh and raised by one otherwise, before
 * the request is sent. Each request asks for 24 goods, and results are converted by FuncGroupGoods
 * into GroupGoods2Entity rows.
 */
package com.belvara.haitao.module.groupsearch;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.models.GroupGoods2Entity;
import com.belvara.haitao.module.FuncGroupGoods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Default Presenter implementation for {@link GroupSearchActivity}.
 */
public class GroupSearchPresenterImpl extends GroupSearchPresenter {

    public GroupSearchPresenterImpl(GroupSearchView view) {
        setView(view);
    }

    @Override
    protected Disposable createObservable(boolean isFirst, final boolean isRefresh) {

        // Example: a refresh sends page 1, and two load-more calls after it send pages 2 and 3.
        // The counter changes here, whatever the request's outcome.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }

        Map<String, String> param = new HashMap<>();
        param.put("method", "ht.seattle.groupSearch");
        param.put("keywords", keywords);

        param.put("page_no", String.valueOf(page));
        param.put("page_size", "24");

        return ApiClient.getInstance()
                .getGroupSearch(param)
                .flatMap(new FuncGroupGoods())
                .subscribe(new Consumer<List<GroupGoods2Entity>>() {
                    @Override
                    public void accept(List<GroupGoods2Entity> data) throws Exception {
                        // Results and errors are passed on only while isViewAttached returns true,
                        // so a late response does not reach a detached view.
                        if (isViewAttached()) {
                            view.showData(data, isRefresh);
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
