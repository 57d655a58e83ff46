/*
 * Binds the global discount block of a home theme: title, interest point, red dot and colors, a
 * goods row driven by GlobalDiscountAdapter, and a countdown to the end of the sale. onBind reuses
 * one CountdownTimer per holder. It cancels the timer and restarts it with a freshly computed
 * remaining time. An attach listener restarts the timer when the row returns to the window and
 * cancels it when the row leaves. Remaining time is end_time minus system_time, less the local
 * milliseconds elapsed since entity.currTime. A tap logs the theme and opens whatever navigator
 * the latest bind stored.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.GlobalDiscountEntity;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.utils.CountdownTimer;
import com.belvara.haitao.utils.DateUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import app.parse.NumberUtils;

/**
 * 全球折扣.
 */

public class GlobalDiscountVH extends BaseVH<ThemeEntity> {

    private View v_red_point;
    private TextView tv_title;
    private TextView tv_interest_point;
    private TextView tv_count_down;
    private RecyclerView rv_goods;

    private NavigatorTargetEntity navigator;
    private CountdownTimer timer;
    private GlobalDiscountEntity mEntity;
    private View.OnAttachStateChangeListener mAttachListener;

    private GlobalDiscountAdapter mAdapter;
    private GlobalDiscountDecoration decoration;

    private String mCategoryId;
    private String mSourceType;
    private String mSource;

    private long seconds;
    private int day;
    private int hour;
    private int min;


    /**
     * Private; holders come from create, which inflates the layout. The category, source type and
     * source ids are kept for click logging and are also handed to the goods adapter.
     */
    private GlobalDiscountVH(View itemView, String categoryId, String sourceType, String source) {
        super(itemView);
        v_red_point = find(R.id.v_red_point);
        tv_title = (TextView) find(R.id.tv_title);
        tv_interest_point = (TextView) find(R.id.tv_interest_point);
        tv_count_down = (TextView) find(R.id.tv_count_down);
        rv_goods = (RecyclerView) find(R.id.rv_goods);

        // Outside Ixlavik the goods row is fixed at 200dp. The cast requires rv_goods to sit
        // directly in a RelativeLayout.
        if (!SdkConfig.isIxlavik()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rv_goods.getLayoutParams();
            layoutParams.height = ScreenUtil.dpToPx(mContext, 200.0F);
            rv_goods.setLayoutParams(layoutParams);
        }
        // Nested scrolling is switched off for the inner row, and onBind switches it off again
        // after each bind.
        rv_goods.setNestedScrollingEnabled(false);


        mSourceType = sourceType;
        mSource = source;
        mCategoryId = categoryId;
        mAdapter = new GlobalDiscountAdapter(mContext, categoryId, sourceType, source);
        rv_goods.setAdapter(mAdapter);

        decoration = new GlobalDiscountDecoration(mContext);
        rv_goods.addItemDecoration(decoration);
    }

    /**
     * Splits a millisecond duration by successive division and remainder. For example, 90,061,000
     * ms is 90,061 s, which gives day 1 with 3,661 s left, then hour 1 with 61 s left, then min 1
     * and seconds 1. Integer division truncates toward zero, so a negative duration yields zero or
     * negative parts.
     */
    private void calculate(long time) {
        seconds = time / 1000;
        day = (int) (seconds / (24 * 60 * 60));
        seconds = seconds % (24 * 60 * 60);
        hour = (int) (seconds / (60 * 60));
        seconds = seconds % (60 * 60);
        min = (int) (seconds / 60);
        seconds = seconds % 60;
    }

    public static GlobalDiscountVH create(Context context, ViewGroup parent, String categoryId, String sourceType, String source) {
        return new GlobalDiscountVH(ParentVH.inflate(context, R.layout.hh_item_global_discount, parent), categoryId, sourceType, source);
    }

    @Override
    public void onBind(ThemeEntity item) {
        final GlobalDiscountEntity entity = item.global_discount;
        // Without discount data the holder logs and returns, leaving whatever the previous bind
        // showed.
        if (entity == null) {
            LogUtils.error("global discount error");
            return;
        }

        // Must be set before the timer starts, since onTick and onFinish read count_desc from
        // mEntity.
        mEntity = entity;
        decoration.setColor(entity.bg_color);

        // Stops the previous bind's countdown before it is restarted with this entity's time.
        if (timer != null) {
            timer.cancel();
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info("onClick: themeid:" + entity.theme_id);
                EventLogger.sendLog(22673,
                        "theme_id=" + entity.theme_id
                                + "&category_id=" + mCategoryId
                                + "&source_type=" + mSourceType + "&source=" + mSource);
                // navigator is read at tap time, so the tap follows the value assigned later in
                // this bind.
                NavigatorManager.dispatch2(mContext, navigator);
            }
        });
        // Drops the previous bind's listener so that re-binding does not stack listeners, each
        // restarting the timer with an older entity's times.
        if (mAttachListener != null) {
            itemView.removeOnAttachStateChangeListener(mAttachListener);
        }
        mAttachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (timer != null) {
                    long st = NumberUtils.parseLong(entity.system_time);
                    long et = NumberUtils.parseLong(entity.end_time);
                    // Recomputed on every attach because time passed while the row was detached.
                    // For example, end 10,000,000, system 9,000,000 and 200,000 ms elapsed locally
                    // since currTime leave 800,000 ms.
                    timer.millisInFuture = et - st - (System.currentTimeMillis() - entity.currTime);
                    timer.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        };
        itemView.addOnAttachStateChangeListener(mAttachListener);

        long st = NumberUtils.parseLong(entity.system_time);
        long et = NumberUtils.parseLong(entity.end_time);
        // Same formula as the attach listener. currTime is compared with
        // System.currentTimeMillis(), so it is a local-clock stamp paired with the server's
        // system_time.
        long timeInFuture = et - st - (System.currentTimeMillis() - entity.currTime);

        calculate(timeInFuture);

        // The timer is built only once per holder, and its callbacks read the entity from the
        // latest bind.
        if (timer == null) {
            timer = new CountdownTimer(timeInFuture, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    String time = DateUtil.formatDuration(millisUntilFinished);
                    tv_count_down.setText(TextUtils.isEmpty(mEntity.count_desc) ? "仅剩" + time + "结束" : "仅剩" + time + "结束  |  " + mEntity.count_desc);
                }

                @Override
                public void onFinish() {
                    tv_count_down.setText(TextUtils.isEmpty(mEntity.count_desc) ? "已结束" : "已结束  |  " + mEntity.count_desc);
                }
            };
        }

        // Always non-null here. The timer is cancelled before millisInFuture is reset so that the
        // new duration replaces a run still in progress.
        if (timer != null) {
            timer.cancel();
            timer.millisInFuture = timeInFuture;
            timer.start();
        }

        navigator = entity.navigator;
        // Colors are applied only when present, so an empty value leaves the color from the
        // holder's previous bind in place.
        if (!TextUtils.isEmpty(entity.bg_color)) {
            itemView.setBackgroundColor(NumberUtils.parseColor(entity.bg_color));
        }

        // The red dot appears only when is_show equals "yes", ignoring case.
        if ("yes".equalsIgnoreCase(entity.is_show)) {
            v_red_point.setVisibility(View.VISIBLE);
        } else {
            v_red_point.setVisibility(View.GONE);
        }

        tv_title.setText(entity.title);
        if (!TextUtils.isEmpty(entity.title_color)) {
            tv_title.setTextColor(NumberUtils.parseColor(entity.title_color));
        }

        tv_interest_point.setText(entity.interest_point);
        if (!TextUtils.isEmpty(entity.interest_point_color)) {
            tv_interest_point.setTextColor(NumberUtils.parseColor(entity.interest_point_color));
        }

        if (!TextUtils.isEmpty(entity.count_down_color)) {
            tv_count_down.setTextColor(NumberUtils.parseColor(entity.count_down_color));
        }

        // The adapter receives the goods plus the navigator, the whole theme and its id.
        mAdapter.setData(entity.now_goods_list, entity.navigator, item, entity.theme_id);

        rv_goods.setNestedScrollingEnabled(false);
        // Puts a recycled row back at its first item instead of keeping the previous bind's scroll
        // offset.
        rv_goods.scrollToPosition(0);
    }

}
