/*
 * Shows a user's coupons in a RecyclerView, with one of two row layouts per item, and slides each
 * newly reached row up from the bottom of the screen. Items whose user_coupon_id is "-1" get a
 * compact row with a name and a check image. All other items get a full coupon card styled by
 * user_coupon_status, with the value and minimum-spend line drawn in two text sizes. The list is
 * held by reference and replaced through setList, and every row click goes to the one listener set
 * through setOnLuckMoneyItemClickListener.
 */
package com.belvara.haitao.ui.adapter;

import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.CouponEntity;
import com.belvara.haitao.ui.views.DshedView;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.List;

public class LuckyMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied. getList returns this same list, and getItemCount treats null
     * as empty.
     */
    private List<CouponEntity> mList;
    private OnLuckyMoneyItemClickListener mOnLuckMoneyItemClickListener;
    /**
     * Highest position animated so far. Only rows beyond it animate, so scrolling back shows no
     * animation. setList does not reset it, so after a list swap only positions past the old
     * maximum animate.
     */
    private int lastAnimatedPosition = -1;// 上次动画的位置

    public LuckyMoneyAdapter(Context context, List<CouponEntity> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<CouponEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<CouponEntity> getList() {
        return mList;
    }

    // 条目进入时的动画
    private void runEnterAnimation(View view, int position) {
        //每次滑动之后第一次显示的条目才有动画
        if (position > lastAnimatedPosition) {
            // Recording the position first means a rebind of the same row, for example after
            // notifyDataSetChanged, does not replay the slide.
            lastAnimatedPosition = position;
            // Start one full screen height below the final place, then decelerate to 0 over 700
            // ms.
            view.setTranslationY(UIUtil.getScreenHeight(mContext));//手机屏幕高度
            view.animate()//属性动画
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(700)
                    .start();
        }
    }

    /**
     * Type 0 (id "-1") maps to UnusableCouponHolder and type 1 to CouponHolder in
     * onCreateViewHolder. These values must stay in step with that switch and with the instanceof
     * checks in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
         return  mList.get(position).user_coupon_id.equals("-1") ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                return new UnusableCouponHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_luckymoney_notuse, parent, false));
            case 1:
                return new CouponHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_luckymoney, parent, false));
            default:return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Runs on every bind, before content is set. runEnterAnimation itself decides whether this
        // position still qualifies.
        runEnterAnimation(viewHolder.itemView, position);
        final CouponEntity coupon = mList.get(position);
        if(viewHolder instanceof UnusableCouponHolder) {
            final UnusableCouponHolder holder = (UnusableCouponHolder) viewHolder;
            TextViewHelper.setTextSafe(holder.nameText, coupon.user_coupon_name);
            // The check image mirrors the client-side local_selected flag, so a change to that
            // flag shows only after a rebind.
            holder.checkImage.setImageResource(coupon.local_selected ? R.drawable.hh_checked_standard : R.drawable.hh_check_grey);
            // The listener field is read at click time, not at bind time, so it may be set after
            // rows are bound. The captured coupon is the one bound to this row.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnLuckMoneyItemClickListener != null) {
                        mOnLuckMoneyItemClickListener.onItemClick(coupon);
                    }
                }
            });
        }else if(viewHolder instanceof CouponHolder){
            final CouponHolder holder = (CouponHolder) viewHolder;
            // Only statuses "0", "1" and "2" restyle the card. An empty or other status leaves the
            // panels, wave, dashed line and stamp as this recycled holder last had them.
            if(!TextUtils.isEmpty(coupon.user_coupon_status)){
                if("0".equals(coupon.user_coupon_status)){//可用  0为可用，1为已过期，2为已使用
                    holder.leftPanel.setBackgroundResource(R.drawable.hh_border_left_able);
                    holder.rightPanel.setBackgroundResource(R.drawable.hh_border_right_able);
                    holder.waveImage.setImageResource(R.drawable.hh_lucky_p);
                    holder.dashedView.setPaintColor("#e31f60");
                    holder.usedImage.setVisibility(View.GONE);
                    holder.timeText.setTextColor(mContext.getResources().getColor(R.color.hh_c_5d5d5d));
                } else if("1".equals(coupon.user_coupon_status)){//已过期
                    holder.leftPanel.setBackgroundResource(R.drawable.hh_border_left_unable);
                    holder.rightPanel.setBackgroundResource(R.drawable.hh_border_right_unable);
                    holder.waveImage.setImageResource(R.drawable.hh_lucky_n);
                    // Expired and used cards differ only in the stamp image put into usedImage.
                    holder.usedImage.setVisibility(View.VISIBLE);
                    holder.dashedView.setPaintColor("#b4b4b4");
                    holder.usedImage.setImageResource(R.drawable.hh_lucky_timeout);
                    holder.timeText.setTextColor(mContext.getResources().getColor(R.color.black_b0b0b0));
                } else if("2".equals(coupon.user_coupon_status)){//已使用
                    holder.leftPanel.setBackgroundResource(R.drawable.hh_border_left_unable);
                    holder.rightPanel.setBackgroundResource(R.drawable.hh_border_right_unable);
                    holder.waveImage.setImageResource(R.drawable.hh_lucky_n);
                    holder.usedImage.setVisibility(View.VISIBLE);
                    holder.dashedView.setPaintColor("#b4b4b4");
                    holder.usedImage.setImageResource(R.drawable.hh_lucky_used);
                    holder.timeText.setTextColor(mContext.getResources().getColor(R.color.black_b0b0b0));
                }}
            TextViewHelper.setTextSafe(holder.nameText, coupon.user_coupon_name);
            // A missing or unparsable amount gives -1, which drops the minimum-spend text. A
            // parsed amount is divided by 100 before formatting, so "5000" reaches formatPrice as
            // 50.0.
            double amountYuan = NumberUtils.parseDoubleOr(coupon.user_coupon_amount, -1.0);
            String desc = amountYuan >= 0 ? "  满" + StringUtils.formatPrice(amountYuan / 100.0) + "元可用" : "";
            String text = coupon.user_coupon_value + desc;
            TextView label = holder.valueText;
            // The first span covers the value plus one more character (the first of the two
            // leading spaces) at 22sp, and the rest is 14sp. For example, value "10" with amount
            // "5000" gives spans 0–3 and 3–end. With no amount the text is just "10", so the min
            // caps the first span at 2 and the second span is empty.
            TextDrawUtil.setAbsoluteSizeSpans(label,
                    text,
                    new TextDrawUtil.SpanStyle(
                            TextDrawUtil.spToPx(
                                    mContext,
                                    22f),
                            0,
                            Math.min(coupon.user_coupon_value.length() + 1, text.length())),
                    new TextDrawUtil.SpanStyle(
                            TextDrawUtil.spToPx(
                                    mContext,
                                    14f),
                            Math.min(coupon.user_coupon_value.length() + 1, text.length()),
                            text.length())
            );
            TextViewHelper.setTextSafe(holder.descText, coupon.user_coupon_introduce);
            // Label, start time and end time each end with a newline, which stacks them in the
            // time column.
            TextViewHelper.setJoinedText(holder.timeText, false, "有效期\n", coupon.start_time, "\n", coupon.end_time, "\n");
            // Badge order: selection first, then the soon-expire mark. The mark shows only on
            // usable (status "0") coupons whose soon_expire is "1"; otherwise the badge is hidden.
            if(coupon.local_selected){
                holder.selectedImage.setVisibility(View.VISIBLE);
                holder.selectedImage.setImageResource(R.drawable.hh_luckymoney_selected);
            } else if(!TextUtils.isEmpty(coupon.soon_expire) && "1".equals(coupon.soon_expire) && "0".equals(coupon.user_coupon_status)){//临近过期
                holder.selectedImage.setVisibility(View.VISIBLE);
                holder.selectedImage.setImageResource(R.drawable.hh_soon_expire);
            } else {
                holder.selectedImage.setVisibility(View.GONE);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnLuckMoneyItemClickListener != null) {
                        mOnLuckMoneyItemClickListener.onItemClick(coupon);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * View references for the full coupon card, looked up once per inflated layout.
     */
    private class CouponHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RelativeLayout leftPanel;
        private RelativeLayout rightPanel;
        private TextView nameText;
        private TextView valueText;
        private TextView descText;
        private ImageView selectedImage;
        private ImageView waveImage;
        private TextView timeText;
        private ImageView usedImage;
        private DshedView dashedView;

        public CouponHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            leftPanel = (RelativeLayout) itemView.findViewById(R.id.relative_luckymoney_left);
            rightPanel= (RelativeLayout) itemView.findViewById(R.id.relative_luckymoney_right);
            nameText = (TextView) itemView.findViewById(R.id.tv_luckymoney_name);
            valueText = (TextView) itemView.findViewById(R.id.tv_luckymoney_value);
            descText = (TextView) itemView.findViewById(R.id.tv_luckymoney_desc);
            selectedImage = (ImageView) itemView.findViewById(R.id.iv_luckymoney_selected);
            waveImage = (ImageView) itemView.findViewById(R.id.iv_luckymoney_wave);
            timeText = (TextView) itemView.findViewById(R.id.tv_luckymoney_time);
            usedImage = (ImageView) itemView.findViewById(R.id.iv_used);
            dashedView = (DshedView) itemView.findViewById(R.id.dashed);
        }
    }

    /**
     * Compact row for items whose id is "-1". Only the name and check image are bound.
     */
    class UnusableCouponHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameText;
        ImageView checkImage;

        public UnusableCouponHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkImage = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }

    public interface OnLuckyMoneyItemClickListener {
        void onItemClick(CouponEntity couponEntity);
    }

    /**
     * Rows already bound also use the new listener, since their click handlers read this field
     * when clicked.
     */
    public void setOnLuckMoneyItemClickListener(OnLuckyMoneyItemClickListener onLuckMoneyItemClickListener) {
        mOnLuckMoneyItemClickListener = onLuckMoneyItemClickListener;
    }
}
