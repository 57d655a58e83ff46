/*
 * Binds a home-page theme row that shows a group-buy countdown: a title chosen by event type, a
 * ticking time-left label and a horizontal list of goods. onBind works out the remaining
 * milliseconds from the parsed event times and the entity's currTime stamp, and stores them in
 * countTime. It then replaces the single CountDownTimer field with one built for that duration and
 * starts it. A detach listener, registered once per holder, cancels whichever timer is current
 * when the row leaves the window. Reattaching does not restart that timer; only the next onBind
 * does.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.GroupProductRationing;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.utils.DateUtil;
import com.belvara.haitao.utils.TextViewHelper;

public class LimitTimePinVH extends BaseBannerVH<ThemeEntity> {
    private final TextView tvTitle;
    private final TextView tvTimeLeft;
    private final RecyclerView rv;
    private final HomeLimitTimeAdapter adapter;
    /**
     * One timer per holder: onBind cancels and replaces it, and the detach listener reads this
     * field when it runs.
     */
    private CountDownTimer timer;
    /**
     * Remaining time in milliseconds from the latest onBind; it is 0 for unknown event types and
     * goes negative once the target time has passed.
     */
    private long countTime = 0L;
    private View.OnAttachStateChangeListener attachListener;

    private LimitTimePinVH(View itemView) {
        super(itemView);

        tvTitle = itemView.findViewById(R.id.tv_title);
        tvTimeLeft = itemView.findViewById(R.id.tv_time_left);

        rv = itemView.findViewById(R.id.rv_goods);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        adapter = new HomeLimitTimeAdapter(itemView.getContext());
        adapter.needWriteCookie(true);
        rv.setAdapter(adapter);
    }

    public static LimitTimePinVH create(@NonNull Context context, @NonNull ViewGroup parent) {
        return new LimitTimePinVH(ParentVH.inflate(context, R.layout.hh_item_theme_limit_time, parent));
    }

    @Override
    public void onBind(ThemeEntity item) {
        //设置背景色
        if (!TextUtils.isEmpty(item.bgcolor)) {
            setBackground(item.bgcolor);
        }

        // With no group data the method returns after setting only the background, so the title,
        // timer and goods from a previous bind stay on screen.
        GroupProductRationing group_product_rationing = item.group_product_rationing;
        if (group_product_rationing == null) {
            return;
        }
        long startTime = 0;
        long endTime = 0;
        String text = "";
        // Current time in whole seconds, the same unit as DateUtil.parseToSeconds. Each countTime
        // subtracts the seconds elapsed since the millisecond stamp currTime, then multiplies by
        // 1000 to get milliseconds.
        long currentTime = System.currentTimeMillis() / 1000;
        if ("1".equals(group_product_rationing.eventType)) {
            startTime = DateUtil.parseToSeconds(group_product_rationing.groupEvent.startTime);//活动开始时间
            endTime = DateUtil.parseToSeconds(group_product_rationing.groupActivity.predict_time);//提前提醒时间(分钟)
            // The soon text shows while start minus predict_time times 60, minus the elapsed
            // seconds, is still after now. Example: start 5000 s, predict_time 30, now 1000 s and
            // nothing elapsed gives 5000 - 1800 = 3200 > 1000, so countTime is (5000 - 1000) *
            // 1000 = 4,000,000 ms. Both branches count down to the start time.
            if (startTime - endTime * 60 - (System.currentTimeMillis() - group_product_rationing.currTime) / 1000 > currentTime) {
                text = mContext.getString(R.string.hh_will_start_soon);
                countTime = (startTime - currentTime - (System.currentTimeMillis() - group_product_rationing.currTime) / 1000) * 1000;
            } else {
                text = mContext.getString(R.string.hh_limit_time_next);
                countTime = (startTime - currentTime - (System.currentTimeMillis() - group_product_rationing.currTime) / 1000) * 1000;
            }

        } else if ("2".equals(group_product_rationing.eventType)) {
            endTime = DateUtil.parseToSeconds(group_product_rationing.groupEvent.endTime);//活动结束时间
            text = mContext.getString(R.string.hh_until_end);
            countTime = (endTime - currentTime - (System.currentTimeMillis() - group_product_rationing.currTime) / 1000) * 1000;
        } else if ("3".equals(group_product_rationing.eventType)) {
            startTime = DateUtil.parseToSeconds(group_product_rationing.groupEvent.startTime);//活动开始时间
            text = mContext.getString(R.string.hh_until_start);
            countTime = (startTime - currentTime - (System.currentTimeMillis() - group_product_rationing.currTime) / 1000) * 1000;
        } else {
            countTime = 0;
        }

        TextViewHelper.setTextSafe(tvTitle, text);

        // The duration of a CountDownTimer is fixed when it is built, so each bind replaces the
        // timer with one built from the current countTime.
        if (timer != null) {
            timer.cancel();
        }
        {
            // Ticks once a second. A zero or negative countTime makes CountDownTimer call onFinish
            // as soon as it starts, so the label shows 00:00:00.
            timer = new CountDownTimer(countTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTimeLeft.setText(DateUtil.formatGmt(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    tvTimeLeft.setText("00:00:00");
                }
            };
        }

        if (adapter != null) {
            adapter.setData(item);
        }

        // Created only on the first bind, so recycling the holder does not stack listeners on the
        // root view.
        if (attachListener == null) {
            attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            };
            rootView.addOnAttachStateChangeListener(attachListener);
        }

        // Begins counting from countTime; each tick rewrites tvTimeLeft through
        // DateUtil.formatGmt.
        if (timer != null) {
            timer.cancel();
            timer.start();
        }
    }

}
