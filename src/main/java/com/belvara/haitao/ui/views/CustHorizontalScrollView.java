/*
 * Horizontal scroll view that registers itself with the nearest enclosing DetailViewPager at the
 * start of each touch. The pager can then ask whether it is at its left or right edge before
 * paging.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

public class CustHorizontalScrollView extends HorizontalScrollView {

    public CustHorizontalScrollView(Context context) {
        this(context,null);
    }

    public CustHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Walks up the parent chain and stops at the first DetailViewPager; without one, nothing is
     * registered.
     */
    private void setThisViewToParentViewPager() {
        ViewParent parent = getParent();
        while (null != parent) {
            if (parent instanceof DetailViewPager) {
                ((DetailViewPager) parent).setInnerHorizontalScrollView(this);
                break;
            }
            parent = parent.getParent();
        }
    }

    public boolean isAtLeft(){
        return getScrollX()==0;
    }
    public boolean isAtRight(){
        // Allows 2 px of slack: width 300, scrollX 698 and range 1000 give 998 >= 998, which
        // counts as the right edge.
        return getWidth()+getScrollX()>= computeHorizontalScrollRange()-2;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setThisViewToParentViewPager();
        }
        return super.onInterceptTouchEvent(event);
    }
}
