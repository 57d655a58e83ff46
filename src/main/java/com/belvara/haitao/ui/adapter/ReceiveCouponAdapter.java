/*
 * Shows coupons in a RecyclerView. Each row gets the name, the introduction, a validity period and
 * a value. The value is read as hundredths, divided by 100, formatted, and split into a smaller
 * first character and a larger remainder. The list starts empty, and setList replaces it and
 * redraws all rows.
 */
package com.belvara.haitao.ui.adapter;

import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.SingleCouponEntity;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ReceiveCouponAdapter extends RecyclerView.Adapter<ReceiveCouponAdapter.CouponViewHolder> {

    public Context mContext;
    public List<SingleCouponEntity> mList;

    public ReceiveCouponAdapter(Context context) {
        this.mContext = context;
        // Starts with an empty list so getItemCount works before setList; the list is read without
        // null checks.
        this.mList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the caller's list reference, so later changes to it need a notify call.
     */
    public void setList(@NonNull List<SingleCouponEntity> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        SingleCouponEntity entity = mList.get(position);
        TextViewHelper.setTextSafe(holder.nameText, entity.coupon_name);
        TextViewHelper.setTextSafe(holder.descText, entity.coupon_introduce);
        // With no start time only the end time is shown; otherwise the text is start, "-", end.
        if (TextUtils.isEmpty(entity.coupon_start_time)) {
            TextViewHelper.setJoinedText(holder.timeText, false, "",
                    entity.coupon_end_time);
        } else {
            TextViewHelper.setJoinedText(holder.timeText, false, "", entity.coupon_start_time, "-",
                    entity.coupon_end_time);
        }
        // Example: coupon_value "1250" parses to 1250, divided by 100 gives 12.5, and formatDouble
        // formats that. The leading "" + turns the result into a String.
        String value = "" + StringUtils.formatDouble(NumberUtils.parseDouble(entity.coupon_value) / 100.0);
        // Span [0,1) is 14sp and span [1,length) is 18sp. For "12.5", "1" is drawn smaller and
        // "2.5" larger.
        TextDrawUtil.setAbsoluteSizeSpans(holder.valueText, value, new TextDrawUtil.SpanStyle(TextDrawUtil.spToPx(mContext, 14), 0, 1),
                new TextDrawUtil.SpanStyle(TextDrawUtil.spToPx(mContext, 18), 1, value.length()));

    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_receive_coupon, parent, false));
    }

    /**
     * Finds the four coupon text views once per inflated row.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView descText;
        TextView timeText;
        TextView valueText;


        public CouponViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            descText = (TextView) itemView.findViewById(R.id.tv_coupon_desc);
            timeText = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            valueText = (TextView) itemView.findViewById(R.id.tv_coupon_value);
        }
    }
}
