/*
 * Shows a floating coupon fox image at a random spot inside a host RelativeLayout, fades it in for
 * a timed stay and fades it out again. setActivity must come before isDisplayFox, which returns
 * early without an activity, and setData adds the view to the layout and loads its GIF icon.
 * Showing starts an eleven-second countdown whose finish hides the view. A tap stops the
 * countdown, sends logged-out users to login, and otherwise opens the coupon dialog or claims the
 * coupon and hides the fox. The GIF drawable and its URL are static fields, so later instances can
 * reuse an icon that is already loaded.
 */
package com.belvara.haitao.ui.views.business;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import okhttp3.OkHttpClient;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.FoxFindCouponModel;
import com.belvara.haitao.network.Downloader;
import com.belvara.haitao.network.OkHttpDownLoader;
import com.belvara.haitao.ui.dialog.FoxCouponDialog;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FoxView extends GifImageView {
    /**
     * URL of the icon last requested or loaded; static so it outlives a single FoxView, and it
     * pairs with mGifDrawable as the cache key.
     */
    private static String mFoxIcon;
    private Activity mActivity;
    private FoxFindCouponModel mFoxFindCouponModel;
    private RelativeLayout mRelativeLayout;

    private AlphaAnimation mAlphaAnimationDisplay;
    private AlphaAnimation mAlphaAnimationDisAppear;
    /**
     * Runs 11 seconds with a tick every second; it is created once per view, so each display of
     * this view uses the same timer object.
     */
    private final CustomCountDownTimer mCustomCountDownTimer = new CustomCountDownTimer(this, 11000, 1000);
    /**
     * True while the fox is on show: set when the countdown starts and on each tick, cleared after
     * the fade-out, 1.5 s after the countdown ends, or on destory; callers read it through
     * getStillDisplay.
     */
    private boolean mStillDisplay;
    /**
     * Last downloaded GIF, shared by all instances; null while a new download is pending or after
     * a failed one.
     */
    private static GifDrawable mGifDrawable;

    public interface ToOpenListener {
        void toOpenDialog();
    }

    public FoxView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        int size = ScreenUtil.dpToPx(getContext(), 100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        int screenHeight = UIUtil.getScreenHeight(getContext());
        int screenWidth = UIUtil.getScreenWidth(getContext());
        /* 生成一个高度、宽度等大的随机数 */
        int randomTop = (int) (Math.random() * screenHeight);
        int randomLeft = (int) (Math.random() * screenWidth);
        // Keeps the fox inside the screen width: with a 1080 px screen and a 300 px view, a left
        // of 900 exceeds 780 and becomes 600.
        if (randomLeft > screenWidth - size) {   //如果随机生成的宽度过界，就减去狐狸View的宽度
            randomLeft -= size;
        }
        // Keeps 220 dp clear at the bottom: on a 1920 px screen at 3x density (660 px), a top of
        // 1500 exceeds 1260 and becomes 840.
        if (randomTop > screenHeight - ScreenUtil.dpToPx(getContext(), 220)) { //如果随机生成的高度过界，就留下底部标独位置
            randomTop -= ScreenUtil.dpToPx(getContext(), 220);
        }
        // Pushes positions under 60 dp down by 60 dp, so at 3x density a top of 100 px becomes 280
        // px.
        if (randomTop < ScreenUtil.dpToPx(getContext(), 60)) {
            randomTop += ScreenUtil.dpToPx(getContext(), 60);
        }
        params.topMargin = randomTop;
        params.leftMargin = randomLeft;
        setLayoutParams(params);

        // Static fallback image, kept until setData supplies a GIF.
        setImageResource(R.drawable.hh_fox_gogogo);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown first, so its finish cannot start a second hide on top of
                // the hide this click triggers.
                if (mCustomCountDownTimer != null) {
                    mCustomCountDownTimer.cancel();
                }
                if (ActionUtils.isNotLoggedIn()) {
                    // 判断是否已登陆，没登陆去登陆
                    ActionUtils.startLoginActivity(mActivity);
                    return;
                }
                // Sharing needs is_share equal to YES in any letter case and a non-null share_box.
                // Otherwise the coupon is claimed through FoxUtil, which opens the same dialog
                // through the callback.
                boolean isShare = (null != mFoxFindCouponModel && !TextUtils.isEmpty(mFoxFindCouponModel.is_share)
                        && "YES".equalsIgnoreCase(mFoxFindCouponModel.is_share) && null != mFoxFindCouponModel.share_box);// 是否有分享渠道
                if (isShare) { //有分享渠道
                    if (mActivity == null) {
                        return;
                    }
                    new FoxCouponDialog(mActivity, mFoxFindCouponModel).show();
                } else { //领取优惠券
                    FoxUtil.receiveFoxCoupon(mActivity, new ToOpenListener() {
                        @Override
                        public void toOpenDialog() {
                            if (mActivity == null) {
                                return;
                            }
                            new FoxCouponDialog(mActivity, mFoxFindCouponModel).show();
                        }
                    });
                }
                // Hides the fox at once while the dialog or claim carries on. On the login path
                // the method has already returned, so the fox stays and its countdown remains
                // cancelled.
                isDisplayFox(false);
            }
        });
        // Starts hidden; isDisplayFox(true) fades it in.
        setVisibility(View.INVISIBLE);
    }

    /**
     * 移除狐狸View
     */
    private void removeFoxView() {
        // The layout is null before setData and after destory, and removal is skipped then.
        if (mRelativeLayout != null) {
            mRelativeLayout.removeView(FoxView.this);
        }
    }

    /**
     * Static with a weak reference, so a pending timer does not keep the view or its activity
     * reachable; the callbacks do nothing once the view has been collected.
     */
    private static class CustomCountDownTimer extends CountDownTimer {
        private final WeakReference<FoxView> mWeakReference;

        public CustomCountDownTimer(FoxView foxView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(foxView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            final FoxView foxView = mWeakReference.get();
            if (null != foxView) {
                foxView.setStillDisplay(true);
            }
        }

        @Override
        public void onFinish() {
            final FoxView foxView = mWeakReference.get();
            if (null != foxView) {
                foxView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cast needs the view to be built with an Activity context; if that
                        // activity is finishing, the flag reset is skipped.
                        if (((Activity) foxView.getContext()).isFinishing()) {
                            return;
                        }
                        foxView.setStillDisplay(false);
                    }
                }, 1500);
                // The fade-out starts right away, and the flag is cleared later by the fade-out
                // end or by the posted runnable, whichever runs first.
                foxView.isDisplayFox(false);
            }
        }
    }

    public boolean getStillDisplay() {
        return mStillDisplay;
    }

    private void setStillDisplay(boolean stillDisplay) {
        mStillDisplay = stillDisplay;
    }

    /**
     * 展示狐狸狐狸，并启动隐藏倒计时
     *
     * @param isDisplay isDisplay true:展示隐藏倒计时并隐藏 false：隐藏并移除狐狸View
     */
    public void isDisplayFox(boolean isDisplay) {

        // Without an activity from setActivity, or after destory has cleared it, both showing and
        // hiding are ignored.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (isDisplay) {
            mAlphaAnimationDisplay = new AlphaAnimation(0, 1);
            mAlphaAnimationDisplay.setDuration(1000);
            mAlphaAnimationDisplay.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only after the fade-in completes.
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(mAlphaAnimationDisplay);
            // 开启倒计时
            startTime();
        } else {
            mAlphaAnimationDisAppear = new AlphaAnimation(1, 0);
            mAlphaAnimationDisAppear.setDuration(1000);
            mAlphaAnimationDisAppear.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fox隐藏
                    setVisibility(View.GONE);
                    // 移除狐狸狸
                    removeFoxView();
                    mStillDisplay = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(mAlphaAnimationDisAppear);
        }
    }

    private void startTime() {
        mCustomCountDownTimer.start();
        mStillDisplay = true;
    }

    /**
     * Stops the timer and both animations, detaches the view from its layout and drops the layout
     * and activity references. After this, isDisplayFox does nothing until setActivity is called
     * again.
     */
    public void destory() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.cancel();
        }
        this.setVisibility(View.GONE);
        if (mAlphaAnimationDisplay != null) {
            mAlphaAnimationDisplay.cancel();
        }
        if (mAlphaAnimationDisAppear != null) {
            mAlphaAnimationDisAppear.cancel();
        }
        removeFoxView();
        mAlphaAnimationDisplay = null;
        mAlphaAnimationDisAppear = null;
        mRelativeLayout = null;
        mActivity = null;
        mStillDisplay = false;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A null model leaves everything unchanged, and the view is not added then. An empty icon URL
     * keeps the default image.
     */
    public void setData(RelativeLayout layout, FoxFindCouponModel model) {
        if (model == null) {
            return;
        }
        mFoxFindCouponModel = model;
        if (!TextUtils.isEmpty(mFoxFindCouponModel.fox_icon)) {
            toLoadGif(mFoxFindCouponModel.fox_icon);
            // The URL is recorded right after the load starts, so the key is set before the GIF
            // arrives.
            mFoxIcon = mFoxFindCouponModel.fox_icon;
        }
        mRelativeLayout = layout;
        if (mRelativeLayout != null) {
            mRelativeLayout.addView(this);
        }
    }

    private void toLoadGif(final String url) {
        // Reuses the shared drawable only when it exists and matches this URL; otherwise the cache
        // is cleared and the GIF is downloaded again.
        if (mGifDrawable != null && url.equals(mFoxIcon)) {
            setImageDrawable(mGifDrawable);
            return;
        }
        mGifDrawable = null;
        new OkHttpDownLoader(new OkHttpClient()).downloadGifDrawable(url, new Downloader.GifDrawableListener() {
            @Override
            public void getGifDrawable(GifDrawable gifDrawable) {
                // The result also becomes the shared cache for later instances.
                setImageDrawable(gifDrawable);
                mGifDrawable = gifDrawable;
                mFoxIcon = url;
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the static image is shown and the cache stays empty, so the next view
                // downloads again.
                setImageResource(R.drawable.hh_fox_gogogo);
            }
        });
    }
}
