/*
 * Shows the goods linked to one article as a pull-to-refresh list. The article id comes from the
 * launch intent. It goes to the adapter for click logging, and it is copied to the presenter
 * before every request. Each page comes back through showData, or a failure through onError. A
 * pull-down or a tap on the error status reloads from page one. A pull-up loads the next page,
 * unless an earlier load-more came back empty and set mIsLastData.
 */
package com.belvara.haitao.discovery.relategoods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.data.models.discovery.models.NewGoods2Entity;
import com.belvara.haitao.data.models.discovery.models.RelateGoodsModel;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;

public class RelateGoodsActivity extends MvpBaseActivity<RelateGoodsPresenter> implements RelateGoodsView2, PullRefreshListener, MultiStatusView.OnStatusClickListener {

    private static final String ARTICLE_ID = "article_id";
    private RelateGoodsAdapter mAdapter;
    private LxRecyclerView mLxRecyclerView;
    private LxRefresh mRefresh;
    private MultiStatusView mStatusView;

    private String mArticleId;
    /**
     * Set only when a load-more returns no goods. Any non-empty page clears it again, so a later
     * refresh with results turns paging back on.
     */
    private boolean mIsLastData;

    public static Intent createIntent(Context context, String articleId) {
        Intent intent = new Intent(context, RelateGoodsActivity.class);
        intent.putExtra(ARTICLE_ID, articleId);
        return intent;
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // With no intent the id stays null. The adapter then skips click logging, and the
        // presenter builds a null article_id parameter.
        if (intent != null) {
            mArticleId = intent.getStringExtra(ARTICLE_ID);
        }
    }

    @Override
    protected void initViews() {
        iv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_text.setText("相关商品");
        mStatusView = find(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        mRefresh = (LxRefresh) findViewById(R.id.lx_refresh_relategoods);
        mRefresh.setOnPullRefreshListener(this);
        mLxRecyclerView = (LxRecyclerView) findViewById(R.id.lxrv_refresh_relategoods);
        mAdapter = new RelateGoodsAdapter(this);
        // The adapter keeps this value for its click events, and it is not updated afterwards.
        mAdapter.setArticleId(mArticleId);
        mLxRecyclerView.setAdapter(mAdapter);
        mLxRecyclerView.modifyFooterViewBackgroundColor(R.color.white);
    }

    @Override
    protected RelateGoodsPresenter getPresenter() {
        return new RelateGoodsPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_discovery_activity_relategoods);
        // Loads page one as soon as the layout is set.
        requestData(true);
    }

    @Override
    public void onError(Throwable t) {
        // Only the message is skipped once the activity is finishing. The views are still reset
        // and load-more is turned off, so after an error only a pull-down or an error tap requests
        // again.
        if (!isFinishing()) {
            UIUtil.showError(this, t);
        }
        mRefresh.refreshReset();
        mRefresh.setLoadMoreEnable(false);
        mStatusView.showError();
        t.printStackTrace();
    }


    @Override
    public void onEmptyClick() {
    }

    @Override
    public void onErrorClick() {
        requestData(true);
    }

    @Override
    public void onPullDownRefresh() {
        requestData(true);
    }

    @Override
    public void onPullUpRefresh() {
        // After a load-more has come back empty, further pull-ups close the footer without sending
        // a request.
        if (mIsLastData) {
            mRefresh.refreshReset();
        } else {
            requestData(false);
        }
    }

    private void requestData(boolean isPullDown) {
        // The id is copied on every call, so the presenter always builds its parameters from the
        // activity's current value.
        mPresenter.articleId = mArticleId;
        mPresenter.loadPage(isPullDown);
    }

    @Override
    public void showData(RelateGoodsModel data, boolean isRefresh) {
        if (isFinishing() || data == null) {
            return;
        }
        // On a load-more, an empty page ends paging with a toast and keeps the current rows. On a
        // refresh, it shows the empty status and leaves the adapter's earlier rows in place.
        if (CollectionUtils.isEmpty(data.relate_goods_list)) {
            mRefresh.refreshReset();
            mStatusView.setVisibility(View.GONE);
            if (!isRefresh) {
                CustomToast.show("没有更多");
                mRefresh.setLoadMoreEnable(false);
                mIsLastData = true;
                return;
            }
            mRefresh.refreshReset();
            mStatusView.showEmpty();
            return;
        }
        mIsLastData = false;
        mStatusView.setVisibility(View.GONE);
        // Any non-empty page turns load-more on, so only an empty reply stops it. For example, a
        // refresh with 5 goods allows a pull-up, and if that pull-up returns none, load-more goes
        // off.
        mRefresh.setLoadMoreEnable(true);
        if (isRefresh) {
            mAdapter.setList(NewGoods2Entity.turnToNewGoods2Entity(data.relate_goods_list));
            LxRefresh.lessThanOneScreen(mRefresh, mLxRecyclerView);
        } else {
            mAdapter.append(NewGoods2Entity.turnToNewGoods2Entity(data.relate_goods_list));
        }
        mRefresh.refreshReset();
    }
}
