/*
 * Supplies one ViewPager page per limited-time activity, showing the activity image and a
 * countdown in days, hours, minutes and seconds. instantiateItem inflates the page and wires a
 * click that logs, then opens either the login screen or the activity's web page. It also starts a
 * CountdownView whose length comes from calTime. An attach listener recomputes that length and
 * restarts the countdown when the page returns to the window, and cancels it on detach;
 * destroyItem removes the page view. No pager state is saved or restored.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belvara.haitao.R;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.LimitActivityEntity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.utils.CountdownTimer;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoopLimitTimeActivitiesAdapter extends PagerAdapter {
    /**
     * Own copy of the list passed to the constructor; its size is the page count.
     */
    private final List<LimitActivityEntity.LimitTimeActivityEntity> mActivities;
    private List<View> mViews;

    private final Context mContext;

    public LoopLimitTimeActivitiesAdapter(Context mContext, List<LimitActivityEntity.LimitTimeActivityEntity> contentsList) {
        this.mContext = mContext;
        mActivities = new ArrayList<>();
        mActivities.addAll(contentsList);
        mViews = new ArrayList<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (mActivities != null) {
            return mActivities.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.hh_item_limit_time_activity, null, false);
        TextView tv_time = contentView.findViewById(R.id.tv_time);
        ImageView iv_image = contentView.findViewById(R.id.iv_image);
        final LimitActivityEntity.LimitTimeActivityEntity entity = mActivities.get(position);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.sendLog(14130, "theme_id=" + entity.activity_id);
                // Users who are not logged in go to the login screen instead of the activity page.
                // For everyone else, the activity URL is wrapped by buildCookieAuthUrl before it
                // is opened.
                if (ActionUtils.isNotLoggedIn()) {
                    mContext.startActivity(new Intent(mContext, LoginMainActivity.class));
                } else {
                    String url = WebConfig.mobileHost + "/activitys/limitDiscount.html?activity_id=" + entity.activity_id;
                    mContext.startActivity(LinkActivity.createIntent(mContext, ActionUtils.buildCookieAuthUrl(url)));
                }

            }
        });
        long time = calTime(entity);

        // Counts down in 1000 ms steps and writes the text into tv_time; the tag keeps it
        // reachable from the page view.
        CountdownView countdownView = new CountdownView(time, 1000, tv_time);
        countdownView.start();
        contentView.setTag(countdownView);

        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Recomputes the remaining time on reattach, so the label reflects time that
                // passed while the page was off screen.
                countdownView.millisInFuture = calTime(entity);
                countdownView.start();//开始计时
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countdownView.cancel();//取消
            }
        });

        ImageLoader.display(iv_image, entity.img.image_url);
        container.addView(contentView);
        return contentView;
    }

    /**
     * Remaining milliseconds until the activity's target: the target minus system_time, minus the
     * milliseconds elapsed since currTime. Types 1 and 3 count to start_time, type 2 counts to
     * end_time, and any other type gives 0. Example: start_time 10,000,000, system_time 4,000,000
     * and 2,000 ms since currTime give 5,998,000 ms.
     */
    private long calTime(LimitActivityEntity.LimitTimeActivityEntity entity) {
        long time = 0;
        long systemTime = NumberUtils.parseLong(entity.system_time);
        if ("1".equals(entity.event_type)) {
            long startTime = NumberUtils.parseLong(entity.start_time);
            if (startTime - (System.currentTimeMillis() - entity.currTime) <= systemTime) {
                time = startTime - systemTime - (System.currentTimeMillis() - entity.currTime);//将来的时间-(本地当前时间-服务器当前时间)
            } else {
                time = startTime - systemTime - (System.currentTimeMillis() - entity.currTime);//倒计时
            }
        } else if ("2".equals(entity.event_type)) {
            long endTime = NumberUtils.parseLong(entity.end_time);
            time = endTime - systemTime - (System.currentTimeMillis() - entity.currTime);//结束时间
        } else if ("3".equals(entity.event_type)) {//即将开始
            long startTime = NumberUtils.parseLong(entity.start_time);
            time = startTime - systemTime - (System.currentTimeMillis() - entity.currTime);
        }
        return time;
    }

    private class CountdownView extends CountdownTimer {
        /**
         * Held weakly so the timer does not keep the page's TextView alive; once it is cleared,
         * the next callback logs and cancels the timer.
         */
        WeakReference<TextView> textRef;
        int days;
        int hours;
        int minutes;
        long seconds;


        /**
         * @param countDownTime           倒计时时长
         * @param countDownInterval：固定间隔时间
         */
        public CountdownView(long countDownTime, long countDownInterval, TextView textView) {
            super(countDownTime, countDownInterval);
            textRef = new WeakReference<>(textView);
        }

        private String padTwoDigits(long value) {
            return value < 10 ? "0" + value : String.valueOf(value);
        }

        @Override
        public void onFinish() {
            TextView textView = textRef.get();
            if (textView != null) {
                String formattedTime = "剩0天00:00:00";
                textView.setText(formattedTime);
            } else {
                LogUtils.info("TextView is null");
                this.cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TextView textView = textRef.get();
            if (textView != null) {
                // Splits whole seconds into days, hours, minutes and seconds. Example: 93,784,000
                // ms is 93,784 s, which is 1 day with 7,384 s left. That is 2 hours with 184 s
                // left, then 3 minutes and 4 s, shown as 剩1天02:03:04.
                seconds = millisUntilFinished / 1000;
                days = (int) (seconds / (24 * 3600));
                seconds %= (24 * 3600);
                hours = (int) (seconds / 3600);
                seconds %= 3600;
                minutes = (int) (seconds / 60);
                seconds %= 60;
                String str = "剩" + days + "天" + padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
                textView.setText(str);
            } else {
                LogUtils.info("TextView is null");
                this.cancel();
            }

        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across saves.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
