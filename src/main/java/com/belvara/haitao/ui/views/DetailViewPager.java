/*
 * View pager that classifies each gesture once, on the first move past the touch slop. A gesture
 * is a horizontal page swipe, a vertical scroll inside the current fragment, or a downward drag at
 * the fragment's top that is handed to the parent. Children register as the inner web view or
 * horizontal scroll view during ACTION_DOWN. On the classifying move the pager does not intercept
 * a horizontal drag from such a child unless the child is already at the edge in the drag
 * direction.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.module.goodsdetail.BottomBaseFragment;

public class DetailViewPager extends ViewPager {

    private static final int TOUCH_ACTION_IDLE = 0;
    private static final int TOUCH_ACTION_HORIZONTAL_VIEWPAGER = 1;
    private static final int TOUCH_ACTION_FRAGMENT_INNER = 2;
    private static final int TOUCH_ACTION_DRAG_LAYOUT = 3;

    /**
     * Classification of the current gesture; reset to idle on each ACTION_DOWN and decided at most
     * once.
     */
    private int scrollMode = TOUCH_ACTION_IDLE;
    private float downY = 0;
    private float downX = 0;
    /**
     * Replaced by the system touch slop in the two-argument constructor.
     */
    private int mTouchSlop = 4;
    private DetailCustWebView innerWebView;
    /**
     * Taken at ACTION_DOWN: whether the current page's fragment is scrolled to its top.
     */
    private boolean isAtTop;

    private CustHorizontalScrollView innerHorizontalScrollView;

    public DetailViewPager(Context context) {
        this(context, null);
    }

    public DetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * A missing adapter counts as at top and a null fragment as not at top. The adapter must be a
     * FragmentPagerAdapter whose items are BottomBaseFragment.
     */
    private boolean isAtTop() {
        FragmentPagerAdapter fragmentPagerAdapter = (FragmentPagerAdapter) getAdapter();
        if (fragmentPagerAdapter == null){
            return true;
        }
        BottomBaseFragment bottomBaseFragment = (BottomBaseFragment) fragmentPagerAdapter.getItem(getCurrentItem());
        return bottomBaseFragment==null?false:bottomBaseFragment.isAtTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            scrollMode = TOUCH_ACTION_IDLE;
            innerHorizontalScrollView = null;
            innerWebView = null;
            isAtTop = isAtTop();
            // Stops ancestors from intercepting until this pager has classified the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (scrollMode == TOUCH_ACTION_IDLE){
                // Offsets are the down position minus the current one, so a negative offsetX means
                // the finger moved right. A touch down at x 500 and a move to 540 give -40, which
                // turns the page when the inner view is at its left edge.
                float offsetX = downX-event.getRawX();
                float offsetY = downY-event.getRawY();
                float absX = Math.abs(offsetX);
                float absY = Math.abs(offsetY);
                if(absX>absY&&absX>mTouchSlop){
                    scrollMode = TOUCH_ACTION_HORIZONTAL_VIEWPAGER;
                    if (innerHorizontalScrollView != null) {
                        if (innerHorizontalScrollView.isAtLeft() && offsetX < 0) {
                            return true;
                        }else if (innerHorizontalScrollView.isAtRight() && offsetX > 0){
                            return true;
                        }
                        return false;
                    } else if (innerWebView != null) {
                        if (innerWebView.isAtLeft() && offsetX < 0){
                            return true;
                        }else if (innerWebView.isAtRight() && offsetX > 0){
                            return true;
                        }
                        return false;
                    }
                    return true;
                }else if(absY>absX&&absY>mTouchSlop){
                    // A downward pull at the fragment's top is released to the parent: ancestors
                    // may intercept again, and onTouchEvent declines the events.
                    if (isAtTop && offsetY < 0){
                        scrollMode = TOUCH_ACTION_DRAG_LAYOUT;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }else {
                        scrollMode = TOUCH_ACTION_FRAGMENT_INNER;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollMode == TOUCH_ACTION_DRAG_LAYOUT){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setInnerHorizontalScrollView(CustHorizontalScrollView innerHorizontalScrollView) {
        this.innerHorizontalScrollView = innerHorizontalScrollView;
    }

    public void setInnerWebView(DetailCustWebView webView) {
        innerWebView = webView;
    }
}
