/*
 * Shows one of three full-area states over other content: a loading animation, an error image with
 * a tap-to-retry line, or an empty image with a tip. Every public show method makes the view
 * visible and passes its state to changeStatus. changeStatus records the state in mCurrStatus and
 * toggles the inflated GIF layout, the status image and the tip text. The tip text is the only
 * child wired to onClick, which reads mCurrStatus to decide whether to report an empty tap or an
 * error tap to the registered listener. XML attributes choose the tip, the starting state and
 * whether an error tap switches to loading first.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvara.haitao.R;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description: 可以根据不同状态灵活改变内容的布局
 */
public class MultiStatusView extends RelativeLayout implements View.OnClickListener {
    /**
     * Callbacks for taps on the tip text; onClick calls onErrorClick only in the error state and
     * onEmptyClick only in the empty state.
     */
    public interface OnStatusClickListener {
        void onErrorClick();

        void onEmptyClick();
    }

    /**
     * When true, tapping the tip in the error state switches to loading before onErrorClick runs;
     * it is set from the autoloading attribute and defaults to true.
     */
    private boolean autoShowLoading = true;
    private static final int STATUS_ERROR = 1;
    private static final int STATUS_EMPTY = 2;
    private static final int STATUS_LOADING = 3;

    private ImageView mIvStatus;
    private TextView mTvTip;
    private OnStatusClickListener mOnStatusClickListener;
    private String mTips;
    /**
     * Image for the empty state; 0 means the default empty drawable is used.
     */
    private int mEmptyImageResource;

    private View mLoadingView;
    private GifImageView mIvLoading;
    private TextView mTvLoading;

    /**
     * 0 matches none of the three states, so the first changeStatus call with a real state always
     * applies it.
     */
    private int mCurrStatus = 0;

    /**
     * Field initializers run after the RelativeLayout constructor returns, so getContext() already
     * yields the context here.
     */
    private final int color_9b9b9b = ContextCompat.getColor(getContext(), R.color.color_9b9b9b);
    private final int color_f81948 = ContextCompat.getColor(getContext(), R.color.color_f81948);

    public boolean isError() {
        return mCurrStatus == STATUS_ERROR;
    }

    public MultiStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stays 0 when there are no attributes; changeStatus(0) then returns at once because
        // mCurrStatus is also 0, leaving every child at its default visibility.
        int status = 0;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStatusView);
            mTips = typedArray.getString(R.styleable.MultiStatusView_tips);
            // A layout that omits the status attribute starts in loading.
            status = typedArray.getInt(R.styleable.MultiStatusView_status, STATUS_LOADING);
            autoShowLoading = typedArray.getBoolean(R.styleable.MultiStatusView_autoloading, true);
            typedArray.recycle();
            // Replaces a missing tip with an empty string; when there are no attributes at all,
            // mTips stays null.
            if (TextUtils.isEmpty(mTips)) {
                mTips = "";
            }
        }
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParam.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        int status_iv_id = R.id.status_iv_id;
        mIvStatus = new ImageView(getContext());
        // The id lets the tip's BELOW rule place the text under this image.
        mIvStatus.setId(status_iv_id);
        mIvStatus.setLayoutParams(imgParam);
        addView(mIvStatus);

        RelativeLayout.LayoutParams tipParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParam.addRule(BELOW, status_iv_id);
        tipParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tipParam.setMargins(0, ScreenUtil.dpToPx(getContext(), 16), 0, 0);

        mTvTip = new TextView(getContext());
        mTvTip.setLayoutParams(tipParam);
        mTvTip.setText(mTips);
        mTvTip.setTextColor(color_9b9b9b);
        mTvTip.setOnClickListener(this);
        addView(mTvTip);

        // The loading layout fills the whole view and holds iv_loading and tv_loading; it must be
        // added first so that findViewById can find them below.
        mLoadingView = RelativeLayout.inflate(context, R.layout.hh_status_loading_gif, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mLoadingView, params);

        mIvLoading = (GifImageView) findViewById(R.id.iv_loading);
        mTvLoading = (TextView) findViewById(R.id.tv_loading);

        mIvLoading.setImageResource(R.drawable.loadingfox);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_background));
        // Being clickable, the view consumes taps in its area, so they do not reach views drawn
        // beneath it.
        setClickable(true);
        changeStatus(status);

    }

    public void setWhiteBackground() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Moves the loading GIF down by a margin given in dp and centers it horizontally by dropping
     * its center-in-parent rule. Before API 17 removeRule does not exist, so the rule is cleared
     * by setting it to 0 instead. Assumes iv_loading's layout params are RelativeLayout params.
     */
    public void loadingViewMargin(int margin) {
        RelativeLayout.LayoutParams params = (LayoutParams) mIvLoading.getLayoutParams();
        params.topMargin = ScreenUtil.dpToPx(getContext(), margin);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.removeRule(CENTER_IN_PARENT);
        } else {
            params.addRule(CENTER_IN_PARENT, 0);
        }
        mIvLoading.setLayoutParams(params);
    }

    /**
     * Sets the status image's top margin from a dp value; its center-in-parent rule stays in
     * place.
     */
    public void statusViewMargin(int margin) {
        RelativeLayout.LayoutParams params = (LayoutParams) mIvStatus.getLayoutParams();
        params.topMargin = ScreenUtil.dpToPx(getContext(), margin);
        mIvStatus.setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 48 dp converted to pixels for the current screen density.
        int height = ScreenUtil.dpToPx(getContext(), 48);
        super.onLayout(changed, l, t - height, r, b);
    }


    /**
     * Sets this view's own top margin in raw pixels, with no dp conversion, when the parent uses
     * LinearLayout, RelativeLayout or FrameLayout params; with any other kind of layout params
     * nothing changes.
     */
    public void addAMarginTop(int margin) {
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {//如果parent是LinearLayout
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = margin;
            setLayoutParams(layoutParams);
        } else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {//如果parent是RelativeLayout
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = margin;
            setLayoutParams(layoutParams);
        } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {//如果parent是FrameLayout
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = margin;
            setLayoutParams(layoutParams);
        }
    }

    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        mOnStatusClickListener = onStatusClickListener;
    }

    public void showError() {
        setVisibility(VISIBLE);
        changeStatus(STATUS_ERROR);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        changeStatus(STATUS_LOADING);
    }


    public void showEmpty() {
        setVisibility(VISIBLE);
        changeStatus(STATUS_EMPTY);
    }

    /**
     * Stores the title and image for the empty state and switches to a white background. The title
     * goes through Html.fromHtml, so HTML markup in it is rendered. Passing 0 as the image keeps
     * the default empty drawable.
     */
    public void showEmpty(String title, int imageRsourceId) {
        mTips = title;
        mEmptyImageResource = imageRsourceId;
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setVisibility(VISIBLE);
        changeStatus(STATUS_EMPTY);
    }

    /**
     * 根据状态改变Layout的显示
     */
    private void changeStatus(int status) {
        // Repeating the current status does nothing, except for empty, so showEmpty(title, id)
        // while already empty refreshes the shown text and image.
        if (mCurrStatus == status && status != STATUS_EMPTY) {
            return;
        }
        mCurrStatus = status;
        switch (mCurrStatus) {
            case STATUS_LOADING:
                mLoadingView.setVisibility(VISIBLE);
                mIvStatus.setVisibility(GONE);
                mTvTip.setVisibility(GONE);

                break;
            case STATUS_ERROR:
                mIvStatus.setImageResource(R.drawable.hh_status_error);
                mLoadingView.setVisibility(GONE);
                mIvStatus.setVisibility(VISIBLE);
                mTvTip.setVisibility(VISIBLE);
                // The first eight characters are drawn gray and characters 8 to 12 in the accent
                // color, which highlights the last four characters of the message.
                TextDrawUtil.setForegroundSpans(mTvTip, "网络貌似不太给力点此重试",
                        new TextDrawUtil.SpanStyle(color_9b9b9b, 0, 8),
                        new TextDrawUtil.SpanStyle(color_f81948, 8, 12));
                mIvStatus.setImageResource(R.drawable.hh_status_error);
                break;
            case STATUS_EMPTY:
                // A custom image set by showEmpty(title, id) stays in use for later showEmpty()
                // calls, because nothing resets it.
                mIvStatus.setImageResource(mEmptyImageResource == 0 ? R.drawable.hh_status_empty : mEmptyImageResource);
                mIvStatus.setVisibility(VISIBLE);
                // The tip is rebuilt from mTips on each entry to the empty state, so a changed
                // title shows up and the fixed error message is replaced.
                mTvTip.setText(Html.fromHtml(mTips));
                mTvTip.setVisibility(VISIBLE);
                mLoadingView.setVisibility(GONE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (mOnStatusClickListener != null) {
            // In the loading state, or before any state has been set, a tap does nothing.
            if (mCurrStatus == STATUS_EMPTY) {
                mOnStatusClickListener.onEmptyClick();
            } else if (mCurrStatus == STATUS_ERROR) {
                if (autoShowLoading) {
                    // Switches to loading first, so the view is already showing loading when the
                    // listener starts its retry.
                    showLoading();
                }
                mOnStatusClickListener.onErrorClick();
            }
        }
    }
}
