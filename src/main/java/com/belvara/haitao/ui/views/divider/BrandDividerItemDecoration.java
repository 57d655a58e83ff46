/*
 * Reads the theme's android:listDivider drawable once and uses it to space and draw separators in
 * a RecyclerView. getItemOffsets reserves room after every child: below it for VERTICAL, and to
 * its right for any other orientation. onDraw paints the drawable into exactly that room, so the
 * two methods must use the same intrinsic size. If the theme gives no divider, no room is reserved
 * and nothing is drawn.
 */
package com.belvara.haitao.ui.views.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider between the rows (VERTICAL) or columns (HORIZONTAL) of a list.
 */
public class BrandDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;

    public BrandDividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // The TypedArray is a pooled object, so it is recycled as soon as the drawable has been
        // read.
        a.recycle();
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every child gets this space, the last one included.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Adding the bottom margin starts the divider below the child's margin, where the
                // reserved space begins.
                int top = child.getBottom() + params.bottomMargin;
                // Vertical-list dividers span the parent's width inside its left and right
                // padding.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                // Horizontal-list dividers span the parent's height inside its top and bottom
                // padding.
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(canvas);
        }
    }
}
