/*
 * Spaces and paints the gaps between items of a horizontal RecyclerView. getItemOffsets reserves a
 * gap of mDividerHeight pixels to the right of every item except the first and last. onDraw fills
 * a strip of that width to the right of each visible child with a solid colour, white by default
 * and replaceable through setColor.
 */
package com.belvara.haitao.module.home.viewholder;

import app.parse.NumberUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class GlobalDiscountDecoration extends RecyclerView.ItemDecoration {

    private int mDividerHeight;
    private ColorDrawable mDivider;
    private int mDefaultColor;


    public GlobalDiscountDecoration(Context context) {
        mDefaultColor = ContextCompat.getColor(context, R.color.white);
        mDivider = new ColorDrawable(mDefaultColor);
        // Default gap of 4dp, converted to pixels because offsets and bounds are in pixels.
        mDividerHeight = ScreenUtil.dpToPx(context, 4.0F);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts past the child's right margin and spans the parent's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        //第一个不距离 最后一个不距离
        if (position == 0) {
            return;
        }
        int count = parent.getAdapter().getItemCount();
        // With 5 items, positions 0 and 4 get no gap, and positions 1 to 3 each get one on their
        // right.
        if (position >= count - 1) {
            return;
        }

        outRect.set(0, 0, mDividerHeight, 0);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
    }

    /**
     * An empty colour string is ignored and the current colour is kept.
     */
    public void setColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            mDivider.setColor(NumberUtils.parseColor(color));
        }
    }

    /**
     * The value is in pixels and drives both the offsets and the drawn strip.
     */
    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
    }
}
