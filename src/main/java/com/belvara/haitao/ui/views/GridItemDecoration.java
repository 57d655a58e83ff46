/*
 * Spaces items in a RecyclerView grid with a 3 px gap above every item and to the left of every
 * item outside the first column. Nothing is drawn, so the gaps show whatever lies behind.
 */
package com.belvara.haitao.ui.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "GridItemDecoration";
    int mDividerSize;

    public GridItemDecoration() {
        this.mDividerSize = 3;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Requires a GridLayoutManager. Position % spans == 0 marks the first column, e.g. with 3
        // spans, positions 0, 3 and 6 get no left gap.
        int columnCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int itemPosition = parent.getChildLayoutPosition(view);
        if (itemPosition % columnCount == 0) {
            outRect.set(0, mDividerSize, 0, 0);
        }else{
            outRect.set(mDividerSize, mDividerSize, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
