/*
 * Adds multi-touch pointer tracking to the base gesture detector. onTouchEvent follows one active
 * pointer id across DOWN, POINTER_UP, UP and CANCEL, turns it into an index for the current event,
 * and only then hands the event to the base class. getActiveX and getActiveY read coordinates at
 * that index, so a drag follows a single finger while others go down and up.
 */
package com.belvara.android.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.belvara.android.photoview.MotionEventUtils;

/**
 * 多点触碰手势处理。
 * <p>
 * 跟踪当前活动的触点：{@code getAction()} 的低字节是动作类型，高位携带触点索引。
 * 活动的触点抬起时，改用另一个触点继续跟踪。
 */
@TargetApi(5)
public class MultiPointerGestureDetector extends BaseGestureDetector {
    /**
     * INVALID_POINTER_ID means no pointer is tracked; DOWN sets the id and UP or CANCEL clear it.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(final MotionEvent ev) {
        // An index this event does not hold can throw, and the fallback is the first pointer's
        // coordinate.
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(final MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventUtils.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // 重置当前活动的点
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);

                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
            }
        }

        // Refreshed on every event before delegating. With no active id it looks up id 0, and a -1
        // result from findPointerIndex ends in the fallbacks of getActiveX/getActiveY.
        activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
        return super.onTouchEvent(event);
    }
}
