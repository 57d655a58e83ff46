/*
 * Shows one goods item's comments as a pull-to-refresh list with a default tab and a time sort
 * tab. The goods id comes from the launch intent and is copied into the presenter with the sort
 * type, and initViews requests the first page. Pulls and tab clicks call loadPage, and results
 * come back through showData or onError, which both reset the refresh widget. The activity's own
 * sortType follows the presenter's only after data arrives, so the selected tab matches the order
 * actually on screen.
 */
package com.belvara.haitao.module.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.data.models.GoodsCommentEntity;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.UIUtil;

import java.util.List;

public class CommentDetailActivity extends MvpBaseActivity<BaseCommentPresenter> implements CommentDetailView, PullRefreshListener {

    /**
     * start() writes only the goods id, so the value read under KEY_SORT_TYPE falls back to
     * "default".
     */
    private static final String KEY_GOODS_ID = "GOODS_ID";
    private static final String KEY_SORT_TYPE = "SORT_TYPE";

    private String goodsId;

    private LxRefresh mRefresh;
    private CommentDetailAdapter mAdapter;

    private TextView tv_tab_def;
    private TextView tv_tab_time;
    /**
     * Sort type of the rows on screen. initIntent sets it, then each showData copies it from the
     * presenter, so it can lag behind mPresenter.sortType while a request is running.
     */
    private String sortType;

    /**
     * Reloads when the shown sort differs from the requested one, or when time order is requested.
     * Example: shown "default" with requested "default" is ignored; shown "time" with requested
     * "time" switches to default and reloads from the first page.
     */
    private void onDefaultTabClick(View v) {
        if (!TextUtils.equals(sortType, mPresenter.sortType) || "time".equals(mPresenter.sortType)) {
            mPresenter.sortType = "default";
            mPresenter.loadPage(true);
        }
    }

    /**
     * Mirror of the default tab. Only a "time" order that is both shown and requested is ignored;
     * any mismatch, such as a pending switch, reloads in time order.
     */
    private void onTimeTabClick(View v) {
        if (!TextUtils.equals(sortType, mPresenter.sortType) || !"time".equals(mPresenter.sortType)) {
            mPresenter.sortType = "time";
            mPresenter.loadPage(true);
        }
    }

    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(KEY_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    /**
     * Any sort type other than "time", including null, selects the default tab.
     */
    private void updateTab() {
        if ("time".equals(sortType)) {
            tv_tab_def.setSelected(false);
            tv_tab_time.setSelected(true);
        } else {
            tv_tab_def.setSelected(true);
            tv_tab_time.setSelected(false);
        }
    }

    @Override
    protected void initIntent() {
        // With no extras, goodsId and sortType stay null and the toolbar title is not set; the
        // presenter sends an empty sort type as "default".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsId = bundle.getString(KEY_GOODS_ID, "");
            sortType = bundle.getString(KEY_SORT_TYPE, "default");
            tv_toolbar_text.setText("全部评价");
        }
    }

    @Override
    protected void initViews() {
        mRefresh = findViewById(R.id.refresh_search);
        mRefresh.setOnPullRefreshListener(this);
        // Shows the spinner before the first request; refreshReset in showData or onError stops
        // it.
        mRefresh.setRefreshing(true);

        // True makes every comment row show its padding view.
        mAdapter = new CommentDetailAdapter(mContext, true);
        RecyclerView mResultsRv = findViewById(R.id.rv_results);
        mResultsRv.setAdapter(mAdapter);

        tv_tab_def = findViewById(R.id.tv_tab_def);
        tv_tab_def.setOnClickListener(v -> onDefaultTabClick(v));
        tv_tab_time = findViewById(R.id.tv_tab_time);
        tv_tab_time.setOnClickListener(v -> onTimeTabClick(v));

        // The presenter reads goodsId and sortType when it builds the request, so initIntent must
        // already have filled them.
        mPresenter.goodsId = goodsId;
        mPresenter.sortType = sortType;
        mPresenter.loadPage(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_comment_detail);
    }

    @Override
    public void onError(Throwable e) {
        // Stops both refresh states and turns load more off, so a failed page cannot be pulled up
        // again until a refresh returns rows.
        UIUtil.showError(this, e);
        mRefresh.refreshReset();
        mRefresh.setLoadMoreEnable(false);
    }

    @Override
    public void onPullDownRefresh() {
        mPresenter.loadPage(true);
    }

    @Override
    public void onPullUpRefresh() {
        // False asks for the next page, which the adapter appends after the rows already shown.
        mPresenter.loadPage(false);
    }

    @Override
    protected BaseCommentPresenter getPresenter() {
        return new CommentDetailPresenter(this);
    }

    @Override
    public void showData(List<GoodsCommentEntity> data, boolean refresh) {
        // Adopts the sort type the presenter used, so updateTab and the tab click checks see the
        // order now on screen.
        this.sortType = mPresenter.sortType;

        mAdapter.setData(data, refresh);

        mRefresh.refreshReset();
        // An empty page turns load more off. A page with any rows keeps it on, even when that page
        // is short.
        mRefresh.setLoadMoreEnable(data.size() > 0);

        updateTab();

        // Only append requests end the load-more footer.
        if (!refresh) {
            mRefresh.setLoadMoreComplete();
        }
    }
}
