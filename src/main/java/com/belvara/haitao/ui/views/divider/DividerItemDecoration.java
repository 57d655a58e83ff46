/*
 * Reserves a gap of mHeight pixels below every item except the last and fills it with a solid
 * rectangle in the given colour. getItemOffsets and onDraw both use isLast, so no gap is left and
 * nothing is drawn after the final adapter item.
 */
package com.belvara.haitao.ui.views.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap of the given height and colour below every item of a vertical list but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public DividerItemDecoration(int color, int height) {
        mPaint.setColor(color);
        mHeight = height;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, every view counts as last and no gaps appear. With 5 items, positions 0
        // to 3 get gaps and position 4 gets none.
        return adapter == null || parent.getChildAdapterPosition(view) >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // The rectangle starts past the child's bottom margin and spans the parent's width
            // inside its padding.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
