/*
 * Shows one discovery feed filtered by a tag: newInstance stores the tag id and type as arguments,
 * initView wires a DiscoveryPresenter, the pull-to-refresh container, the adapter and the tag
 * strip, and requestData asks the presenter to load. The presenter answers through showData or
 * onError, which choose between replacing the list, appending to it, an empty state and an error
 * state. The selected tag id lives in mCurrentTagId and is copied to the presenter and the adapter
 * whenever it changes, and all three must be updated before reloading.
 */
package com.belvara.haitao.discovery.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryTagEntity;
import com.belvara.haitao.data.models.discovery.models.DiscoveryModel;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.divider.DividerItemDecoration;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class DiscoveryFragment extends BaseFragment implements DiscoveryView, PullRefreshListener, MultiStatusView.OnStatusClickListener {

    private static final String KEY_TAG_ID = "TAG_ID";
    private static final String KEY_TAG_TYPE = "TAG_TYPE";
    /**
     * Set when an empty load-more page arrives and cleared by the next non-empty page; while set,
     * pull-up only resets the refresh view.
     */
    protected boolean mIsLastData = false;

    private LxRecyclerView mLxRecyclerView;
    private LxRefresh mRefresh;
    private DiscoveryAdapter mAdapter;
    private DiscoveryBasePresenter mPresenter;

    private MultiStatusView mStatusView;

    /**
     * "-1" stands for all tags; both the adapter and showData test for this value.
     */
    private String mCurrentTagId = "-1";
    private String mTagType;
    private LinearLayout linear_tags;
    private Handler handler;

    public DiscoveryFragment() {
        handler = new Handler();
    }

    /**
     * Styles a tag chip as selected, with red text and red background, when its tag_id equals
     * mCurrentTagId, and as unselected gray otherwise; an empty current id leaves every chip gray.
     */
    private void checkTextView(TextView textView, DiscoveryTagEntity data) {
        if (!TextUtils.isEmpty(mCurrentTagId) && mCurrentTagId.equals(data.tag_id)) {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_f81948));
            textView.setBackgroundResource(R.drawable.hh_order_navigator_red);
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            textView.setBackgroundResource(R.drawable.hh_order_navigator_gray);
        }
    }

    public static DiscoveryFragment newInstance(String tagId, String tagType) {
        DiscoveryFragment discoveryFragment = new DiscoveryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TAG_ID, tagId);
        bundle.putSerializable(KEY_TAG_TYPE, tagType);
        discoveryFragment.setArguments(bundle);
        return discoveryFragment;
    }

    private void onBindDiscoveryTag(List<DiscoveryTagEntity> tagEntityList) {
        LinearLayout.LayoutParams layoutParams;
        // An empty or missing list keeps the chips already in the strip instead of clearing it.
        if (CollectionUtils.isNotEmpty(tagEntityList)) {
            linear_tags.removeAllViews();
            linear_tags.setVisibility(View.VISIBLE);
            for (DiscoveryTagEntity entity : tagEntityList) {
                TextView text = new TextView(getContext());
                text.setTextSize(14f);
                checkTextView(text, entity);
                // Each chip carries its entity as the view tag; the click handler and the
                // restyling loop below read it back from there.
                text.setTag(entity);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof DiscoveryTagEntity) {
                            DiscoveryTagEntity tagEntity = (DiscoveryTagEntity) tag;
                            if (tagEntity != null) {
                                // Same sequence as the adapter's tag callback in initView: store
                                // the id, push it to the presenter and the adapter, then reload
                                // page one with the loading indicator.
                                mCurrentTagId = tagEntity.tag_id;
                                mPresenter.setTagId(mCurrentTagId);
                                mAdapter.setCurrentTagId(mCurrentTagId);
                                requestData(true, true);
                            }
                            EventLogger.sendLog(30014, "tag_id=" + tagEntity.tag_id);
                        }
                    }
                });
                // Padding is 8dp horizontally and 4dp vertically, converted to pixels for the
                // current screen density.
                int padingH = ScreenUtil.dpToPx(getContext(), 8);
                int paddingV = ScreenUtil.dpToPx(getContext(), 4);
                text.setPadding(padingH, paddingV, padingH, paddingV);

                text.setText(entity.tag_name);


                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = ScreenUtil.dpToPx(getContext(), 10);

                text.setLayoutParams(layoutParams);
                linear_tags.addView(text);
            }
        }
        // Restyles every chip against mCurrentTagId, so the highlight follows a new selection even
        // when the chips above were not rebuilt.
        for (int i = 0; i < linear_tags.getChildCount(); i++) {
            View child = linear_tags.getChildAt(i);
            if (child instanceof TextView) {
                DiscoveryTagEntity data = (DiscoveryTagEntity) child.getTag();
                checkTextView((TextView) child, data);
            }
        }
    }

    public DiscoveryAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hh_discovery_fragment_discovery;
    }

    @Override
    protected void initArguments(@NonNull Bundle bundle) {
        // These replace the "-1" default, so a missing TAG_ID argument leaves the id null, which
        // showData then treats like a specific tag.
        mCurrentTagId = bundle.getString(KEY_TAG_ID);
        mTagType = bundle.getString(KEY_TAG_TYPE);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The presenter gets the tag id and type read in initArguments before anything can trigger
        // a load.
        mPresenter = new DiscoveryPresenter(this);
        mPresenter.setTagId(mCurrentTagId);
        mPresenter.tagType = mTagType;
        mStatusView = find(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        mRefresh = mView.findViewById(R.id.lx_refresh_discovery);
        mRefresh.goToTopViewHeight(27);
        mRefresh.setOnPullRefreshListener(this);
        mLxRecyclerView = mView.findViewById(R.id.lxrv_refresh_discovery);


        mLxRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.color_background),
                ScreenUtil.dpToPx(mActivity, 8)));
        mAdapter = new DiscoveryAdapter(mActivity);
        mLxRecyclerView.setAdapter(mAdapter);
        // Setting the tag id before any setList lets the adapter's all-tags check work on the
        // first response.
        mAdapter.setCurrentTagId(mCurrentTagId);
        mAdapter.setCompositeSubscription(mSubscription);
        // A tag type of "label" marks the feed as opened from a label page; any other value,
        // including null, counts as the main discovery page.
        if ("label".equals(mTagType)) {
            mAdapter.fromPage(DiscoveryAdapter.FP_LABEL);
        } else {
            mAdapter.fromPage(DiscoveryAdapter.FP_DISCOVRY);
        }
        mAdapter.setTagClickCallbackListener(new DiscoveryAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(DiscoveryTagEntity entity) {
                if (entity != null) {
                    mCurrentTagId = entity.tag_id;
                    mPresenter.setTagId(mCurrentTagId);
                    mAdapter.setCurrentTagId(mCurrentTagId);
                    requestData(true, true);
                }
            }
        });
        linear_tags = find(R.id.linear_tags);

    }


    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter along with the views; its callbacks only reach the view while
        // isViewAttached holds.
        mPresenter.detach();
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void onError(Throwable error) {
        // The error toast is skipped while the activity is finishing, but the refresh, load-more
        // and status views are reset in every case, leaving the error state whose retry goes
        // through onErrorClick.
        if (mActivity != null && !mActivity.isFinishing()) {
            UIUtil.showError(mActivity, error);
        }
        mRefresh.refreshReset();
        mRefresh.setLoadMoreEnable(false);
        mStatusView.showError();
        error.printStackTrace();
    }

    @Override
    public void onErrorClick() {
        // Retry reloads page one with the loading indicator.
        requestData(true, true);
    }

    @Override
    public void onPullDownRefresh() {
        // Pull-down reloads page one with showLoading false; pull-up below asks for the next page
        // instead.
        requestData(false, true);
    }

    @Override
    public void onPullUpRefresh() {
        if (mIsLastData) {//是最后一页
            mRefresh.refreshReset();
        } else {
            requestData(false, false);
        }
    }

    /**
     * 主页无空页面点击
     */
    @Override
    public void onEmptyClick() {
    }

    @Override
    protected void requestData(boolean showLoading, boolean isRefresh) {
        mPresenter.load(showLoading, isRefresh);
    }

    @Override
    public void showData(DiscoveryModel data, boolean isRefresh) {
        // The refresh state is reset before any branch, so even a null model or a finishing
        // activity ends it.
        mRefresh.refreshReset();
        if (!mActivity.isFinishing() && data != null) {
            // Three outcomes follow: an empty load-more page marks the end of the feed, an empty
            // refresh shows the empty state, and a non-empty page either replaces or extends the
            // list.
            if (CollectionUtils.isEmpty(data.discovery_list)) {
                mStatusView.setVisibility(View.GONE);
                if (!isRefresh) {//最后一页了
                    CustomToast.show("没有更多");
                    mRefresh.setLoadMoreEnable(false);
                    mIsLastData = true;
                } else {
                    mRefresh.refreshReset();
                    // The empty list still goes to the adapter so rows from the previous tag
                    // disappear, and the tag strip is rebound from the same response.
                    mAdapter.setList(data.tags_list, data.discovery_list);
                    onBindDiscoveryTag(data.tags_list);
                    mStatusView.showEmpty();
                    // With a specific tag selected the empty view is pushed down by 50dp; for "-1"
                    // it keeps its default position.
                    if (!"-1".equals(mCurrentTagId)) {
                        mStatusView.addAMarginTop(ScreenUtil.dpToPx(mActivity, 50));
                    }
                }
            } else {
                mIsLastData = false;
                mStatusView.setVisibility(View.GONE);
                mRefresh.setLoadMoreEnable(true);
                if (isRefresh) {
                    mAdapter.setList(data.tags_list, data.discovery_list);
                    LxRefresh.lessThanOneScreen(mRefresh, mLxRecyclerView);

                    onBindDiscoveryTag(data.tags_list);

                    // Posting defers the scroll until the current message finishes, after the data
                    // change above has been issued, so the list shows its first row.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLxRecyclerView.scrollToPosition(0);
                        }
                    });
                } else {
                    // Load-more adds the page to the end of the list the adapter already holds.
                    mAdapter.append(data.discovery_list);
                }
            }
        }
    }
}
