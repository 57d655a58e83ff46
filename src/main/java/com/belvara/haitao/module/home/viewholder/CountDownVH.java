/*
 * Shows a countdown to a theme's start or end time as two-digit day, hour, minute and second
 * fields. The remaining time comes from the server's target and server times, corrected by the
 * local time elapsed since data.currTime; calculate then splits it into the fields. Each holder
 * creates one CountdownTimer on its first bind and restarts it on every later bind. An
 * attach-state listener stops the timer when the row leaves the window, and recomputes and
 * restarts it when the row returns, so the display stays current after scrolling.
 */
package com.belvara.haitao.module.home.viewholder;

import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.models.CountDownEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.utils.CountdownTimer;

public class CountDownVH extends BaseBannerVH<ThemeEntity> {
    private final TextView tvNotice;
    private final TextView tvDayPre, tvDay, tvHourPre, tvMinPre, tvSecPre, tvDayNext, tvHourNext, tvMinNext, tvSecNext;
    /**
     * Shared by calculate and the timer callbacks, these hold the most recently split time;
     * seconds is what remains after whole days, hours and minutes are removed.
     */
    private long seconds;
    private int day, hour, min;
    private CountdownTimer timer;
    private View.OnAttachStateChangeListener attachListener;

    private void calculate(long millis) {
        // Example: 90061000 ms gives 90061 s, so day is 1; the remainder 3661 gives hour 1, and
        // the remainder 61 gives min 1 and seconds 1.
        this.seconds = millis / 1000;
        this.day = (int) (seconds / (24 * 3600));
        // The assignment inside the expression keeps only the part of the last day that is left
        // before hours are taken out.
        this.hour = (int) ((seconds = seconds % (24 * 3600)) / 3600);
        this.seconds = seconds % 3600;
        this.min = (int) (seconds / 60);
        this.seconds = seconds % 60;
    }

    /**
     * Splits a count into a tens digit and a units digit: 37 shows 3 and 7, 5 shows 0 and 5, and 0
     * shows 0 and 0. A count above 99 puts every digit but the last in pre, so 123 shows 12 and 3.
     */
    private void updateSingle(long count, TextView pre, TextView next) {
        if (count == 0) {
            pre.setText("0");
            next.setText("0");
        } else if (count > 9) {
            String countCurr = String.valueOf(count / 10);
            String countNext = String.valueOf(count % 10);
            pre.setText(countCurr);
            next.setText(countNext);
        } else {
            next.setText(String.valueOf(count));
            pre.setText("0");
        }
    }

    private void updateAllUi() {
        updateSingle(day, tvDayPre, tvDayNext);
        updateSingle(hour, tvHourPre, tvHourNext);
        updateSingle(min, tvMinPre, tvMinNext);
        updateSingle(seconds, tvSecPre, tvSecNext);
    }

    public CountDownVH(View itemView) {
        super(itemView);
        tvNotice = (TextView) itemView.findViewById(R.id.tv_notice);
        tvDay = (TextView) itemView.findViewById(R.id.day);
        tvDayPre = (TextView) itemView.findViewById(R.id.day_pre);
        tvHourPre = (TextView) itemView.findViewById(R.id.hour_pre);
        tvMinPre = (TextView) itemView.findViewById(R.id.min_pre);
        tvSecPre = (TextView) itemView.findViewById(R.id.seconds_pre);
        tvDayNext = (TextView) itemView.findViewById(R.id.day_next);
        tvHourNext = (TextView) itemView.findViewById(R.id.hour_next);
        tvMinNext = (TextView) itemView.findViewById(R.id.min_next);
        tvSecNext = (TextView) itemView.findViewById(R.id.seconds_next);
    }

    public static CountDownVH create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_theme_count_down, parent);
        return new CountDownVH(itemView);
    }

    @Override
    public void onBind(ThemeEntity theme) {
        final CountDownEntity data = theme.count_down;
        if (data == null) return;
        if (!TextUtils.isEmpty(theme.bgcolor)) {
            setBackground(theme.bgcolor);
        }
        // Type "0" counts down to a start, and any other value counts down to an end.
        String notice = data.calcu_type.equals("0") ? "距离开始还有" : "距离结束还有";
        tvNotice.setText(notice);
        // A timer still running from an earlier bind of this recycled holder is cancelled before
        // the new data is used.
        if (timer != null) timer.cancel();

        // Only the latest attach listener is kept, so reattaching never restarts the timer with an
        // earlier bind's data.
        if (attachListener != null) rootView.removeOnAttachStateChangeListener(attachListener);
        rootView.addOnAttachStateChangeListener(attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Does nothing until the first bind has created the timer.
                if (timer != null) {
                    final long localTime = System.currentTimeMillis();
                    final long systemTime = NumberUtils.parseLong(data.system_time);
                    final long calcuTime = NumberUtils.parseLong(data.calcu_time);
                    // Example: a target of 1000000, a server time of 400000 and 5000 ms elapsed
                    // locally since currTime leave 595000 ms.
                    long millis = calcuTime - systemTime - (localTime - data.currTime);
                    calculate(millis);
                    timer.millisInFuture = millis;
                    timer.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) timer.cancel();
            }
        });
        final long localTime = System.currentTimeMillis();
        final long systemTime = NumberUtils.parseLong(data.system_time);
        final long calcuTime = NumberUtils.parseLong(data.calcu_time);
        long millis = calcuTime - systemTime - (localTime - data.currTime);
        calculate(millis);
        // The day fields are hidden when less than a whole day remains; 23 hours gives 0 days.
        if ((int) (millis / (24 * 3600 * 1000)) <= 0) {
            tvDayNext.setVisibility(View.GONE);
            tvDayPre.setVisibility(View.GONE);
            tvDay.setVisibility(View.GONE);
        } else {
            tvDayNext.setVisibility(View.VISIBLE);
            tvDayPre.setVisibility(View.VISIBLE);
            tvDay.setVisibility(View.VISIBLE);
        }
        // Created once per holder and reused by later binds, which change only millisInFuture.
        if (timer == null) {
            timer = new CountdownTimer(millis, 1000) {
                @Override
                public void onFinish() {
                    // At the finish every pair shows 00 instead of the last tick's value.
                    updateSingle(0, tvDayPre, tvDayNext);
                    updateSingle(0, tvHourPre, tvHourNext);
                    updateSingle(0, tvMinPre, tvMinNext);
                    updateSingle(0, tvSecPre, tvSecNext);
                }

                @Override
                public void onTick(long time) {
                    // Each tick splits the remaining time again and redraws all four pairs.
                    calculate(time);
                    updateAllUi();
                }
            };
        }
        // Any running countdown is cancelled before it restarts with the new duration.
        if (timer != null) {
            timer.cancel();
            timer.millisInFuture = millis;
            timer.start();
        }
    }
}
