package com.belvara.haitao.ui.views.refresh.utils;

/**
 * Callbacks of LxRefresh: a pull down past the trigger distance, and a pull up at the end of the
 * list while load-more is enabled.
 */
public interface PullRefreshListener {

    void onPullDownRefresh();

    void onPullUpRefresh();
}
