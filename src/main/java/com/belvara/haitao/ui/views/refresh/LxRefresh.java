package com.belvara.haitao.ui.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.belvara.haitao.ui.views.refresh.utils.CircularProgress;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;

/**
 * Pull-to-refresh frame around one scrolling child (declared in the layout). Pulling down at the
 * top past the trigger distance shows a spinner and calls onPullDownRefresh. Reaching the end of
 * the child, by scrolling or by a swipe up, calls onPullUpRefresh once while load-more is enabled,
 * until setLoadMoreComplete or refreshReset.
 */
public class LxRefresh extends FrameLayout {

    private PullRefreshListener mListener;
    private View mTarget;
    private CircularProgress mProgress;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private final int mProgressSize;
    private int mTopOffset;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadMoreEnable = true;
    private boolean mDragging;
    private float mDownY;
    private float mTouchStartY;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Only a child that has been scrolled down to its end counts here.
            if (mTarget != null && mTarget.canScrollVertically(-1)) {
                tryLoadMore();
            }
        }
    };

    public LxRefresh(Context context) {
        this(context, null);
    }

    public LxRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * density);
        mProgressSize = (int) (36 * density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
        mProgress = new CircularProgress(getContext());
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(mProgressSize, mProgressSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        super.onDetachedFromWindow();
    }

    public void setOnPullRefreshListener(PullRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Distance, in dp, between the top of this view and the resting place of the spinner.
     */
    public void goToTopViewHeight(int dp) {
        mTopOffset = (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows or hides the spinner. It does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            showProgress(mTopOffset + mProgressSize / 2);
        } else {
            hideProgress();
        }
    }

    /**
     * Starts a refresh from code: shows the spinner and calls onPullDownRefresh.
     */
    public void setRefreshing() {
        setRefreshing(true);
        if (mListener != null) {
            mListener.onPullDownRefresh();
        }
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void refreshReset() {
        mRefreshing = false;
        mLoadingMore = false;
        hideProgress();
    }

    public void setLoadMoreComplete() {
        mLoadingMore = false;
    }

    /**
     * An LxRecyclerView child shows the end of the list while load-more is off.
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (mTarget instanceof LxRecyclerView) {
            ((LxRecyclerView) mTarget).theEnd(!enable);
        }
    }

    public void setNoLoadMore() {
        setLoadMoreEnable(false);
    }

    /**
     * Turns load-more off when, after its next layout, the list fits on the screen without
     * scrolling.
     */
    public static void lessThanOneScreen(final LxRefresh refresh, final LxRecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                    refresh.setLoadMoreEnable(false);
                }
            }
        });
    }

    private void tryLoadMore() {
        if (mListener != null && mLoadMoreEnable && !mLoadingMore && !mRefreshing && mTarget != null
                && mTarget.isShown() && !mTarget.canScrollVertically(1)) {
            mLoadingMore = true;
            mListener.onPullUpRefresh();
        }
    }

    private void showProgress(float centerY) {
        if (mProgress != null) {
            mProgress.setTranslationY(centerY - mProgressSize / 2f);
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A swipe up ending at the bottom of the child asks for the next page.
                if (mTouchStartY - ev.getY() > mTouchSlop) {
                    tryLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mTarget == null || mRefreshing || mListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && !mTarget.canScrollVertically(-1)) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pull = Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    showProgress(mTopOffset + Math.min(pull, mTriggerDistance * 1.5f) - mProgressSize / 2f);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= mTriggerDistance && mListener != null) {
                        setRefreshing(true);
                        mListener.onPullDownRefresh();
                    } else {
                        hideProgress();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
