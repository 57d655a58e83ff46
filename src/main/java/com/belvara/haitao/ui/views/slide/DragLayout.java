/*
 * Lays out its first two children one below the other, each as big as this layout, and shows one
 * at a time by scrolling the whole layout by one height. onInterceptTouchEvent takes over a
 * vertical move only when the current page's content can't scroll further that way. onTouchEvent
 * then follows the finger at half speed, and on release switchTo animates to the other page or
 * back. mPage is the state that the touch methods, onLayout and switchTo share.
 */
package com.belvara.haitao.ui.views.slide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages stacked vertically, each as tall as this layout (the first two children). Dragging
 * up past the end of the upper page brings in the lower one; dragging down at the top of the
 * lower page brings back the upper one. A drag must pass a quarter of the height to switch.
 */
public class DragLayout extends ViewGroup {

    public interface ShowNextPageNotifier {
        /**
         * The lower page came in.
         */
        void onDragNext();

        /**
         * During a drag on page index (1 upper, 2 lower): whether letting go now switches pages.
         */
        void canToNext(int index, boolean canToNext);
    }

    private ShowNextPageNotifier mNotifier;
    private final int mTouchSlop;
    /**
     * 0 for the upper page, 1 for the lower; onLayout scrolls to mPage times the height, so a new
     * layout keeps the current page.
     */
    private int mPage;
    /**
     * Moved to the point where a drag starts, so the drag distance is counted from there rather
     * than from the down event.
     */
    private float mDownY;
    private boolean mDragging;
    /**
     * The last value sent to canToNext, so the notifier hears only of changes.
     */
    private boolean mCanToNext;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(ShowNextPageNotifier notifier) {
        mNotifier = notifier;
    }

    /**
     * Scrolls to the lower page and reports it as shown.
     */
    public void switchToBottom() {
        // From the upper page this calls onDragNext; from the lower page it animates back to the
        // same place without notifying.
        switchTo(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Every child is measured again at exactly this layout's size, so each page fills it.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // Children past the second are measured but never placed.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        scrollTo(0, mPage * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nothing to switch to, so every touch goes to the
        // children.
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Example: on the upper page a finger moving up by more than the slop gives dy
                // below -mTouchSlop, and the drag starts only when no visible descendant can
                // scroll further down.
                if (mPage == 0 && dy < -mTouchSlop && !canScroll(getChildAt(0), 1)) {
                    mDragging = true;
                } else if (mPage == 1 && dy > mTouchSlop && !canScroll(getChildAt(1), -1)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Restarting from here keeps the slop distance out of the scroll.
                    mDownY = ev.getY();
                    mCanToNext = false;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Half the finger distance, clamped to 0 to height. Example: height 1000 on
                    // the upper page with the finger 300 px up gives dy -300 and y 150.
                    int y = (int) Math.max(0, Math.min(height, mPage * height - dy / 2));
                    scrollTo(0, y);
                    // More than a quarter height of travel is needed: at height 1000, y 150 is not
                    // enough, while a 600 px pull gives y 300 and is.
                    boolean canToNext = Math.abs(y - mPage * height) > height / 4;
                    if (canToNext != mCanToNext) {
                        mCanToNext = canToNext;
                        if (mNotifier != null) {
                            // Reports page 1 for the upper page and 2 for the lower.
                            mNotifier.canToNext(mPage + 1, canToNext);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // 1 - mPage picks the other page; otherwise the layout animates back to the
                    // current page.
                    switchTo(mCanToNext ? 1 - mPage : mPage);
                    mCanToNext = false;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void switchTo(int page) {
        // Only a switch from upper to lower notifies; going back up or staying put does not.
        boolean toNext = page == 1 && mPage == 0;
        mPage = page;
        // Animates scrollY over 250 ms; onDragNext below is called as the animation starts, not
        // when it ends.
        ObjectAnimator.ofInt(this, "scrollY", getScrollY(), page * getHeight()).setDuration(250).start();
        if (toNext && mNotifier != null) {
            mNotifier.onDragNext();
        }
    }

    /**
     * Whether view, or a descendant of it shown on screen, can still scroll in the direction.
     */
    private boolean canScroll(View view, int direction) {
        // Hidden or clipped-off views are skipped, so they can't block a page drag.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // A group that can't scroll itself is searched depth first; any visible descendant that
        // can still scroll blocks the page drag.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
