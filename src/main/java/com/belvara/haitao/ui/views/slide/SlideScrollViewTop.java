/*
 * Extends ScrollView only to pass each change of its scroll position to one listener, after
 * ScrollView has handled it.
 */
package com.belvara.haitao.ui.views.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView for the upper page of DragLayout that reports each scroll change to a listener.
 */
public class SlideScrollViewTop extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(SlideScrollViewTop scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * A single listener; setting another replaces it, and null stops the reports.
     */
    private ScrollViewListener mScrollViewListener;

    public SlideScrollViewTop(Context context) {
        super(context);
    }

    public SlideScrollViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideScrollViewTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first, so the view already holds the new position when the listener
        // is called.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
