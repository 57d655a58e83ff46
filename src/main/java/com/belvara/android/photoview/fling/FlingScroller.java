/*
 * Defines the fling operations the photo view needs and picks an implementation by SDK level:
 * Scroller-based below Gingerbread, OverScroller-based below Ice Cream Sandwich, and an
 * OverScroller subclass from then on. fling starts a motion, computeScrollOffset advances it, and
 * getCurrX/getCurrY read the resulting position.
 */
package com.belvara.android.photoview.fling;

import android.content.Context;
import android.os.Build;

public abstract class FlingScroller {


    /**
     * 按系统版本创建一个滚动实现
     *
     * @param context Context
     * @return a new FlingScroller
     */
    public static FlingScroller create(Context context) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.GINGERBREAD) {
            return new LegacyFlingScroller(context);
        } else if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new GingerbreadFlingScroller(context);
        } else {
            return new IcsFlingScroller(context);
        }
    }

    public abstract boolean computeScrollOffset();

    /**
     * overX and overY are the allowed over-scroll distances; the Scroller-based implementation
     * ignores them.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY,
                               int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

}
