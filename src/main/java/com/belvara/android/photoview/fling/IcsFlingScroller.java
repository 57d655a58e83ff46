/*
 * Keeps the OverScroller-backed behaviour of its parent for API 14 and up, but computeScrollOffset
 * returns the result of a single OverScroller call without the parent's finishPending step.
 */
package com.belvara.android.photoview.fling;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * API 14 起的 fling 滚动实现，直接使用 {@code OverScroller#computeScrollOffset()} 的结果。
 */
@TargetApi(14)
public class IcsFlingScroller extends GingerbreadFlingScroller {

    public IcsFlingScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

}
