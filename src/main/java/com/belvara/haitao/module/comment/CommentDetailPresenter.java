/*
 * Loads one page of comments for the goods id and sort type set on the presenter and passes the
 * list to the attached view. Each createObservable call moves the page counter, builds the request
 * body, maps the response to a list, and delivers it to showData or onError, but only while a view
 * is attached.
 */
package com.belvara.haitao.module.comment;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.GoodsCommentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailPresenter extends BaseCommentPresenter {

    public CommentDetailPresenter(CommentDetailView view) {
        setView(view);
    }

    private void onDataLoaded(boolean refresh, List<GoodsCommentEntity> data) throws Exception {
        if (isViewAttached()) {
            view.showData(data, refresh);
        }
    }

    private void onLoadError(Throwable error) throws Exception {
        if (isViewAttached()) {
            view.onError(error);
        }
    }

    @Override
    protected Disposable createObservable(boolean loading, boolean refresh) {
        // A refresh restarts at page 1; otherwise the page counter moves forward by one. Example:
        // two load-more calls after a refresh request page 2 and then page 3.
        if (refresh) {
            page = 1;
        } else {
            page++;
        }

        Map<String, String> body = new HashMap<>();

        body.put("method", "ht.seattle.groupSearch");
        body.put("goods_id", goodsId);
        // An unset or empty sort type is sent as "default".
        body.put("sort_type", TextUtils.isEmpty(sortType) ? "default" : sortType);
        body.put("page_no", String.valueOf(page));
        body.put("page_size", "24");

        return ApiClient.getInstance().getCommentDetail(body)
                .map(object -> {
                    // A response without comment_list becomes an empty list, so the view turns
                    // load more off. A null response maps to null, which RxJava 2 rejects and
                    // sends to onLoadError.
                    if (object != null) {
                        if (object.comment_list != null) {
                            return object.comment_list;
                        }
                        return new ArrayList<GoodsCommentEntity>();
                    }
                    return null;
                })
                .subscribe(data -> onDataLoaded(refresh, data), error -> onLoadError(error));
    }
}
