/*
 * Binds a product's list of vouchers and promotions to a RecyclerView using two row types. A row
 * whose action has a non-empty type, or whose type is "mall_limit_time", is a normal row; any
 * other row is a description row. A normal row shows a gift, trade-in or discount tag. It also
 * shows an optional gift strip that opens a GiftDialog, and a tap runs the entity's action through
 * ActionUtils. A description row expands and collapses its text when tapped. Both holders run a
 * per-row countdown when system_time and end_time are set, and they cancel it when the row leaves
 * the window. setData supplies the list, and setProduct_id supplies the id used in the click logs.
 */
package com.belvara.haitao.ui.adapter;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.ActionEntity;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.GiftEntity;
import com.belvara.haitao.data.models.VoucherEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.ui.dialog.GiftDialog;
import com.belvara.haitao.utils.DateUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ResourceUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for rows that carry an action or are limited-time offers; also used for null
     * entries.
     */
    private static final int TYPE_NORMAL = 0;
    /**
     * View type for rows that show an expandable description.
     */
    private static final int TYPE_DESC = 1;
    private List<VoucherEntity> mList;
    private final LayoutInflater mInfalter;
    private final Context mContex;
    /**
     * Collects the gift of each entity passed to setData.
     */
    private List<GiftEntity> gift_list = null;
    private String product_id; //商品id
    private boolean isVisible = false; //优惠内容详情是否显示;

    public VoucherAdapter(Context context) {
        mContex = context;
        mInfalter = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Because && binds tighter than ||, the test reads (action present with a non-empty type)
        // or type "mall_limit_time". Example: action null and type "mall_limit_time" gives
        // TYPE_NORMAL. An action with an empty type and any other type gives TYPE_DESC.
        VoucherEntity entity = mList.get(position);
        if (entity == null) {
            return TYPE_NORMAL;
        }
        ActionEntity action = entity.action;
        if (action != null && !TextUtils.isEmpty(action.type) ||
                "mall_limit_time".equals(entity.type)) {
            return TYPE_NORMAL;
        }
        return TYPE_DESC;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again here, so the cast matches the holder class that
        // onCreateViewHolder built for this position.
        if (getItemViewType(position) == TYPE_DESC) {
            bindDescHolder((DescViewHolder)holder, position);
            return;
        }
        bindNorHolder((NorViewHolder)holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DESC) {
            // DescViewHolder extends NorViewHolder, so both layouts must hold every view id that
            // NorViewHolder looks up.
            return new DescViewHolder(mInfalter.inflate(R.layout.hh_item_goods_voucher_desc, null));
        }
        return new NorViewHolder(mInfalter.inflate(R.layout.hh_item_goods_voucher, null));
    }


    private void bindDescHolder(final DescViewHolder holder, final int position) {
        final VoucherEntity entity = mList.get(position);
        if (entity == null) {
            return;
        }

        // With a single voucher the divider is hidden; no other path on this row type sets it back
        // to visible.
        if (mList.size() == 1) {
            holder.line.setVisibility(View.GONE);
        }
        holder.iv_arrow.setVisibility(View.VISIBLE);
        holder.tv_voucher.setText(entity.title);
        holder.iv_arrow.setImageResource(R.drawable.hh_tax);
        // An empty description clears the text and the listener, so a reused row keeps neither
        // from an earlier binding.
        if (TextUtils.isEmpty(entity.desc)) {
            holder.tv_voucher_desc.setText("");
            holder.ll_voucher_desc.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(entity.desc)) {
            holder.tv_voucher_desc.setText(entity.desc);
            holder.ll_voucher_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Limited-time offers ignore taps, so their description never toggles.
                    if ("mall_limit_time".equals(entity.type)) {
                        return;
                    }

                    // isVisible is one adapter-wide field shared by every description row. Each
                    // tap shows or hides this row's text according to its current visibility.
                    if (holder.tv_voucher_desc.getVisibility() != View.VISIBLE) { //不显示，就显示
                        holder.line_top.setVisibility(View.GONE);
                        holder.tv_voucher_desc.setVisibility(View.VISIBLE);
                        holder.iv_triangle.setVisibility(View.VISIBLE);
                        isVisible = true;
                    } else {
                        holder.line_top.setVisibility(View.GONE);
                        holder.tv_voucher_desc.setVisibility(View.GONE);
                        holder.iv_triangle.setVisibility(View.GONE);
                        isVisible = false;
                    }

                    // Logged on every toggle, whether the row opened or closed.
                    EventLogger.logEvent(13080);
                }
            });
        }
        // The timer is built first because start() does nothing while no timer exists.
        holder.dealVoucherCountTime(entity);
        holder.start();
    }

    private void bindNorHolder(final NorViewHolder holder, final int position) {
        final VoucherEntity entity = mList.get(position);
        if (entity == null) {
            return;
        }
        // The tag is set only when there is a title and a non-empty type; otherwise the tag view
        // keeps whatever it showed before.
        if (!TextUtils.isEmpty(entity.title)) {
            holder.tv_voucher.setText(entity.title);
            holder.tv_action.setVisibility(View.VISIBLE);
            String type = entity.type;
            if (type != null && !TextUtils.isEmpty(type)) {
                Drawable drawable = null;
                // Type names are compared without regard to case. Both gift types get the gift
                // icon with "赠品", both trade-in types get "换购", and any other type gets "优惠".
                if ("full_number_gift".equalsIgnoreCase(type) || "full_price_gift".equalsIgnoreCase(type)) {
                    drawable = ResourceUtil.getDrawable(R.drawable.hh_sb_zp);
                    // setCompoundDrawables draws with the drawable's own bounds, so a 12 dp square
                    // is set on it before it is attached.
                    drawable.setBounds(0, 0, ScreenUtil.dpToPx(mContex, 12.0F), ScreenUtil.dpToPx(mContex, 12.0F));
                    holder.tv_yh_hg_cd.setCompoundDrawablePadding(ScreenUtil.dpToPx(mContex, 2.0F));
                    holder.tv_yh_hg_cd.setCompoundDrawables(drawable, null, null, null);
                    holder.tv_yh_hg_cd.setText("赠品");
                } else if ("trade_in_full_price".equalsIgnoreCase(type) || "trade_in_full_number".equalsIgnoreCase(type)) {
                    drawable = ResourceUtil.getDrawable(R.drawable.hh_sb_hg);
                    drawable.setBounds(0, 0, ScreenUtil.dpToPx(mContex, 12.0F), ScreenUtil.dpToPx(mContex, 12.0F));
                    holder.tv_yh_hg_cd.setCompoundDrawablePadding(ScreenUtil.dpToPx(mContex, 2.0F));
                    holder.tv_yh_hg_cd.setText("换购");
                    holder.tv_yh_hg_cd.setCompoundDrawables(drawable, null, null, null);

                } else {
                    drawable = ResourceUtil.getDrawable(R.drawable.hh_sb_yh);
                    drawable.setBounds(0, 0, ScreenUtil.dpToPx(mContex, 12.0F), ScreenUtil.dpToPx(mContex, 12.0F));
                    holder.tv_yh_hg_cd.setCompoundDrawablePadding(ScreenUtil.dpToPx(mContex, 2.0F));
                    holder.tv_yh_hg_cd.setText("优惠");
                    holder.tv_yh_hg_cd.setCompoundDrawables(drawable, null, null, null);
                }

            }

        }
        // Only the first row shows this view; INVISIBLE keeps its space, so later rows stay
        // aligned.
        holder.image.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

        if (entity.gift != null) {
            holder.ll_gift.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.gift.gift_img)) {
                holder.iv_gift_img.setVisibility(View.VISIBLE);
                ImageLoader.display(holder.iv_gift_img, entity.gift.gift_img);
            } else {
                holder.iv_gift_img.setVisibility(View.GONE);
            }
            holder.tv_gift_title.setText(entity.gift.gift_title);
            holder.ll_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog opens only when the entity has a non-empty gift list; a tap on
                    // any other gift strip does nothing.
                    if (entity.giftList != null && entity.giftList.size() > 0) {
                        GiftDialog dialog = new GiftDialog(mContex, entity.giftList);
                        dialog.show();
                        try {
                            // The log string is built by concatenation, so an unset product_id
                            // appears as the text "null".
                            String actionInfo = "product_id=" + product_id + "&voucher_id=" + entity.voucher_id + "&gift_id=" + entity.gift.gift_id;
                            EventLogger.sendLog(30129, actionInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            holder.ll_gift.setVisibility(View.GONE);
        }

        // The divider is hidden on the last row and shown on every other row.
        holder.line.setVisibility((mList.size() == 1 || position == mList.size() - 1) ? View.GONE : View.VISIBLE);

        if (entity.action != null) {
            // Taps on limited-time offers are ignored; other taps wrap the action in an
            // ActionImageEntity for ActionUtils and log event 13070.
            holder.rl_voucher_nor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("mall_limit_time".equals(entity.type)) {
                        return;
                    }

                    ActionImageEntity actionImageEntity = new ActionImageEntity();
                    actionImageEntity.action = entity.action;
                    ActionUtils.handleAction(mContex, actionImageEntity, true);
                    EventLogger.logEvent(13070);
                    // The detailed log entry is sent only when a product id has been set.
                    if (!TextUtils.isEmpty(product_id)) {
                        String actionInfo = "product_id=" + product_id + "&voucher_id=" + entity.voucher_id;
                        EventLogger.sendLog(30128, actionInfo);
                    }
                }
            });
        } else {
            // Clearing the listener stops a reused row from running the action of an earlier
            // voucher.
            holder.rl_voucher_nor.setOnClickListener(null);
        }
        holder.dealVoucherCountTime(entity);
        holder.start();
    }

    /**
     * The holder keeps its attach listener across rebinds.
     */
    public static class NorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the remaining countdown time; it is hidden when the voucher has no time range or
         * the timer finishes.
         */
        final TextView tv_time;
        final TextView tv_action;
        final TextView tv_yh_hg_cd;
        final View line;
        final RelativeLayout rl_voucher_nor;
        final TextView image;
        final TextView tv_voucher;

        final LinearLayout ll_gift;
        final ImageView iv_gift_img;
        final TextView tv_gift_title;
        final ImageView iv_triangle;
        final ImageView iv_arrow;
        /**
         * Created on the first start() and then kept, so each item view gets at most one listener.
         */
        private View.OnAttachStateChangeListener changeListener;
        private CountTimer timer;

        public NorViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_action = itemView.findViewById(R.id.tv_action);
            tv_yh_hg_cd = itemView.findViewById(R.id.tv_yh_hg_cd);
            line = itemView.findViewById(R.id.line);
            rl_voucher_nor = itemView.findViewById(R.id.rl_voucher_nor);
            image = itemView.findViewById(R.id.image);
            tv_voucher = itemView.findViewById(R.id.tv_voucher);
            ll_gift = itemView.findViewById(R.id.ll_gift);
            iv_gift_img = itemView.findViewById(R.id.gift_img);
            tv_gift_title = itemView.findViewById(R.id.gift_title);
            iv_triangle = itemView.findViewById(R.id.iv_triangle);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }


        /**
         * 创建倒计时
         *
         * @param entity
         */
        private void timeAbout(VoucherEntity entity) {
            // Each call replaces the timer with one for this entity's duration.
            if (timer != null) {
                timer.cancel();
            }
            // getCountTime returns seconds, so it is scaled to milliseconds, with a tick every
            // second.
            timer = new CountTimer(this, getCountTime(entity) * 1000, 1000);
        }


        /**
         * A countdown is set up only when both system_time and end_time are non-empty. An action
         * title, when present, replaces the action text and sets its dark colour.
         */
        public void dealVoucherCountTime(final VoucherEntity entity) {
            if (entity == null) {
                return;
            }
            //对于倒计时的相关处理
            if (!TextUtils.isEmpty(entity.system_time)
                    && !TextUtils.isEmpty(entity.end_time)) {
                tv_time.setVisibility(View.VISIBLE);
                timeAbout(entity);
            } else {
                tv_time.setVisibility(View.GONE);
            }
            ActionEntity action = entity.action;
            if (action != null && !TextUtils.isEmpty(action.title)) {
                tv_action.setText(entity.action.title);
                tv_action.setTextColor(tv_action.getContext().getResources().getColor(R.color.color_212121));
            }
        }

        /**
         * 执行倒计时，必须在dealVoucherCountTime之后运行
         */
        public void start() {
            // Needs a timer from dealVoucherCountTime; without one the call does nothing.
            if (this.timer != null) {
                if (changeListener == null) {
                    changeListener = new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {

                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // Leaving the window stops the ticks.
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    };
                    itemView.addOnAttachStateChangeListener(changeListener);
                }
                // Cancelling before starting restarts the countdown from its full duration.
                this.timer.cancel();
                this.timer.start();
            }
        }

        /**
         * Holds its holder only weakly, so a running timer does not keep a discarded holder in
         * memory; each callback does nothing once the holder is gone.
         */
        private static class CountTimer extends CountDownTimer {
            private final WeakReference<NorViewHolder> holderRef;

            public CountTimer(NorViewHolder holder, long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
                holderRef = new WeakReference<>(holder);
            }

            @Override
            public void onFinish() {
                // A duration of zero or less makes CountDownTimer finish at once when started,
                // which hides the time view.
                NorViewHolder holder = holderRef.get();
                if (holder != null) {
                    holder.tv_time.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                NorViewHolder holder = holderRef.get();
                if (holder != null) {
                    // Each second the text becomes the prefix plus the remaining milliseconds
                    // formatted by DateUtil.
                    TextViewHelper.setJoinedText(holder.tv_time, false, "倒计时：" + DateUtil.formatDuration(millisUntilFinished));
                }
            }
        }
    }

    /**
     * Reuses every view and the countdown of the normal row, and adds the expandable description
     * views.
     */
    public static class DescViewHolder extends NorViewHolder {

        final LinearLayout ll_voucher_desc;
        final TextView tv_voucher_desc;
        final View line_top;

        public DescViewHolder(View itemView) {
            super(itemView);
            ll_voucher_desc = itemView.findViewById(R.id.ll_voucher_desc);
            tv_voucher_desc = itemView.findViewById(R.id.tv_voucher_desc);
            line_top = itemView.findViewById(R.id.line_top);
        }
    }

    /**
     * The list must be non-null, since it is iterated before the refresh.
     */
    public void setData(List<VoucherEntity> list) {
        mList = list;
        for (VoucherEntity entity : list) {
            if (entity.gift != null) {
                if (gift_list == null) {
                    gift_list = new ArrayList<>();
                }
                gift_list.add(entity.gift);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取倒计时
     */
    private static long getCountTime(VoucherEntity entity) {

        //优惠开始时间
        DateUtil.parseToSeconds(entity.start_time);
        //优惠结束时间
        long endSecond = DateUtil.parseToSeconds(entity.end_time);
        // With no system_time the entity's own current_time is the base.
        long currentTime = entity.current_time;
        if (!TextUtils.isEmpty(entity.system_time)) {
            currentTime = DateUtil.parseToSeconds(entity.system_time);
        }

        long countTime = 0;
        //获取系统时间接口成功
        if (!TextUtils.isEmpty(entity.system_time)) {
            // With a server time the result in seconds is end minus server time minus the seconds
            // passed locally since current_time. Example: end 1000 s after the server time, 30 s
            // passed since current_time, so the result is 970.
            countTime = endSecond - currentTime - (System.currentTimeMillis() - entity.current_time) / 1000;
        } else {//获取系统时间接口失败,用本地时间
            countTime = endSecond - (System.currentTimeMillis());
            countTime = countTime - (System.currentTimeMillis() - entity.current_time);
        }
        LogUtils.verbose("voucher countTime = " + countTime);
        return countTime;
    }

    /**
     * Used only in the click log entries.
     */
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

}
