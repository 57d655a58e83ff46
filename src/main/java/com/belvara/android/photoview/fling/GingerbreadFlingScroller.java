/*
 * Forwards each fling operation to one OverScroller created from the given Context, so a fling may
 * run past the min/max bounds by up to overX/overY. It relies on OverScroller, which needs API 9
 * or later, and FlingScroller.create only picks it at that level.
 */
package com.belvara.android.photoview.fling;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * 基于 {@link OverScroller} 的 fling 滚动实现（API 9 起），支持越界距离。
 */
@TargetApi(9)
public class GingerbreadFlingScroller extends FlingScroller {
    /**
     * Protected so IcsFlingScroller can call it from its own computeScrollOffset.
     */
    protected final OverScroller scroller;
    private boolean finishPending = false;

    public GingerbreadFlingScroller(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (finishPending) {
            scroller.computeScrollOffset();
            finishPending = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

}
