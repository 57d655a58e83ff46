/*
 * Gives a LinearLayoutManager a smooth scroll that stops with the target item aligned to the top
 * of the list, instead of the default minimal scroll. Each smoothScrollToPosition builds a fresh
 * scroller that takes its direction vector from the manager itself.
 */
package com.belvara.haitao.module.home;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLayoutManager extends LinearLayoutManager {
    /**
     * Defaults to a vertical, non-reversed layout.
     */
    public SmoothLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public SmoothLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        PositionSmoothScroller smoothScroller =
                new PositionSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class PositionSmoothScroller extends LinearSmoothScroller {

        public PositionSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Hands off to the enclosing manager so the scroller knows which way to move toward a
         * position that is not laid out yet.
         */
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return SmoothLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        // snap the target item to the top of the list
        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START only affects vertical scrolling,
            // because horizontal scrolling reads getHorizontalSnapPreference instead.
            return SNAP_TO_START;
        }
    }

}
