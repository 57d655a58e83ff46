/*
 * Shows a coupon popup in one of two modes. If coupon_raiders is set, it shows only that image;
 * otherwise it fills a content panel with amounts, texts, an image and a live expiry countdown.
 * The constructor inflates and sizes the window, binds views, computes hasShareBox and then picks
 * the mode, and bindData relies on that order. A CountDownTimer started from bindData updates
 * timeText each second and is cancelled in onStop.
 */
package com.belvara.haitao.ui.dialog;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.FoxFindCouponModel;
import com.belvara.haitao.utils.DateUtil;
import com.belvara.haitao.utils.TextViewHelper;

import java.lang.ref.WeakReference;

/**
 * <b>desc: </b>
 * 小狐狸券弹窗 <br/>
 */
public class FoxCouponDialog extends Dialog {

    /**
     * Needs to be an Activity because the share dialog is opened from it.
     */
    private Activity activity;

    private RelativeLayout contentLayout;
    private ImageView foxImage;
    private TextView moneyText;
    private TextView descText;
    private TextView totalText;
    private TextView timeText;
    private TextView adsText;
    private ImageView raidersImage;

    /**
     * True only when is_share equals "YES" in any letter case and share_box is present.
     */
    private boolean hasShareBox;
    private FoxFindCouponModel coupon;
    /**
     * Null when no countdown is running; cleared in onStop.
     */
    private CountDownTimer countDownTimer;

    public FoxCouponDialog(Activity context, FoxFindCouponModel couponInfo) {
        super(context, R.style.hh_Theme_UserDialog);
        setCanceledOnTouchOutside(false);

        // dialog中的布局
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout couponDialog = (RelativeLayout) inflater.inflate(R.layout.hh_dialog_fox_coupon, null);
        setContentView(couponDialog);

        //调整dialog背景大小
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        this.activity = context;
        this.coupon = couponInfo;

        // Views must be bound before either mode below touches them.
        bindViews();
        hasShareBox = coupon != null && !TextUtils.isEmpty(coupon.is_share) && "YES".equalsIgnoreCase(coupon.is_share) && coupon.share_box != null;

        // The image mode hides the whole content panel and skips bindData, so no countdown starts.
        if (coupon != null && !TextUtils.isEmpty(coupon.coupon_raiders)) {
            raidersImage.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            ImageLoader.display(raidersImage, coupon.coupon_raiders);
        } else {
            bindData();
        }
    }

    private void bindViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.relative_content);
        foxImage = (ImageView) findViewById(R.id.iv_fox_image);
        moneyText = (TextView) findViewById(R.id.tv_find_money);
        descText = (TextView) findViewById(R.id.tv_find_desc);
        totalText = (TextView) findViewById(R.id.tv_find_total_money);
        timeText = (TextView) findViewById(R.id.tv_find_time);
        adsText = (TextView) findViewById(R.id.tv_find_ads);
        raidersImage = (ImageView) findViewById(R.id.iv_coupon_raiders);

        findViewById(R.id.iv_fox_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindData() {
        if (null == coupon) {
            dismiss();
            return;
        }

        // With a share box, the money text is hidden and tapping the fox image opens the share
        // dialog.
        if (hasShareBox) {
            moneyText.setVisibility(View.GONE);
            foxImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.showShareDialog(activity, coupon.share_box);
                }
            });
        }
        ImageLoader.display(foxImage, coupon.fox_image);
        moneyText.setText(coupon.get_coupon_price);
        descText.setText(coupon.fox_desc);
        totalText.setText(coupon.accumulate_price);
        adsText.setText(coupon.advertisement);

        // countdown_time is used as milliseconds, with 0L passed as the fallback; a result of 0
        // starts no timer, while 90000 gives a 90-second countdown ticking every 1000 ms.
        long countdown = NumberUtils.parseLongOr(coupon.countdown_time, 0L);
        if (countdown != 0)
            countDownTimer = new CouponCountDownTimer(this, countdown, 1000).start();
    }

    /**
     * Cancelling here stops the timer callbacks once the dialog leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Holds the dialog through a WeakReference so that a pending timer does not by itself keep the
     * dialog reachable; each callback checks the reference before touching views.
     */
    private static class CouponCountDownTimer extends CountDownTimer {

        private final WeakReference<FoxCouponDialog> dialogRef;

        public CouponCountDownTimer(FoxCouponDialog dialog, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            dialogRef = new WeakReference<FoxCouponDialog>(dialog);
        }

        @Override
        public void onFinish() {
            FoxCouponDialog dialog = dialogRef.get();
            if (dialog != null) {
                // Replaces the countdown with the expired label once the time runs out.
                dialog.timeText.setText("已过期");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            FoxCouponDialog dialog = dialogRef.get();
            if (dialog != null) {
                // Writes the formatted remaining time followed by the expiry suffix.
                TextViewHelper.setJoinedText(dialog.timeText, false, DateUtil.formatDuration(millisUntilFinished), " 后即将过期");
            }
        }
    }
}
