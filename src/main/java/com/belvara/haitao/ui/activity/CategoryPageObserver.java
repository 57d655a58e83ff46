/*
 * Applies a category page response to CategoryActivity. Both onError and onNext stop the refresh
 * spinner, and errors go to the shared error handler. A non-null response refreshes the adapter
 * and the search hint.
 */
package com.belvara.haitao.ui.activity;

import android.text.TextUtils;

import com.belvara.haitao.models.CategoryPageModel;
import com.belvara.haitao.utils.DialogUtils;

import rx.Subscriber;

class CategoryPageObserver extends Subscriber<CategoryPageModel> {

    final CategoryActivity activity;

    CategoryPageObserver(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.refreshLayout.setRefreshing(false);
        DialogUtils.handleError(activity.context, e);
    }

    @Override
    public void onNext(CategoryPageModel response) {
        activity.refreshLayout.setRefreshing(false);
        // A null list or an empty placeholder leaves the earlier list or hint in place, while the
        // adapter is notified for any non-null response.
        if (response != null) {
            if (response.hot_brand_list != null) {
                activity.categoryAdapter.setHotBrandList(response.hot_brand_list);
            }
            if (response.category_list != null) {
                activity.categoryAdapter.setCategoryList(response.category_list);
            }
            activity.categoryAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(response.hot_placeholder)) {
                activity.hotPlaceholder = response.hot_placeholder;
                activity.searchEdit.setHint(response.hot_placeholder);
            }
        }
    }
}
