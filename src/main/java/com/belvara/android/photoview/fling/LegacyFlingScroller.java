/*
 * Fling implementation for devices below Gingerbread that forwards each call to one
 * android.widget.Scroller. Scroller has no over-scroll support, so flings stop at the min/max
 * bounds.
 */
package com.belvara.android.photoview.fling;

import android.content.Context;
import android.widget.Scroller;

/**
 * 基于 {@link Scroller} 的 fling 滚动实现，不支持越界距离。
 */
public class LegacyFlingScroller extends FlingScroller {
    private final Scroller scroller;

    public LegacyFlingScroller(Context clientContext) {
        scroller = new Scroller(clientContext);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        // overX and overY are dropped because Scroller.fling takes only the eight bound arguments,
        // so the final position stays within minX..maxX and minY..maxY.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
