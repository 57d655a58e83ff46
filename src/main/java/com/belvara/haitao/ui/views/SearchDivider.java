/*
 * Adds a gap of mDividerHeight pixels, 8dp by default, below an item only where the next item has
 * a different view type, and paints it in the background colour. getItemOffsets reserves the space
 * by comparing view types from the adapter given to the constructor. onDraw, through drawVertical,
 * paints a band under every attached child, and the band shows only where an offset left room for
 * it.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class SearchDivider extends RecyclerView.ItemDecoration {
    private ColorDrawable mDivider;
    private int mDividerHeight;
    private RecyclerView.Adapter mAdapter;
    private int mDefaultColor;

    public SearchDivider(Context context, RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mDefaultColor = context.getResources().getColor(R.color.color_background);
        mDivider = new ColorDrawable(mDefaultColor);
        mDividerHeight = ScreenUtil.dpToPx(context, 8.0F);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each band starts at the child's bottom edge plus its bottom margin and spans the
            // parent's width inside its horizontal padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.setColor(mDefaultColor);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int last = parent.getAdapter().getItemCount() - 1;

        // Example with types A, A, B: position 0 is followed by A, so it gets 0. Position 1 is
        // followed by B, so it gets a bottom gap. Position 2 is last, so no offset is set here.
        if (position < last) {
            //同类型的相邻条目间距为0，类型不同时添加分割线
            int preType = this.mAdapter.getItemViewType(position);

            if (position != last && preType == this.mAdapter.getItemViewType(position + 1)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, mDividerHeight);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c, parent);
    }

    public void setDividerHeight(int height) {
        mDividerHeight = height;
    }
}
