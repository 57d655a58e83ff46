package com.belvara.haitao.ui.behavior;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.belvara.haitao.utils.LogUtils;

public class ViewOffsetHelper {

    private final View view;

    private int topAndBottomOffset;
    private int leftAndRightOffset;

    private int layoutTop;
    private int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Nudges translationY up and back to force the view to be redrawn.
     */
    private static void forceTranslationRefresh(View view) {
        float translationY = ViewCompat.getTranslationY(view);
        ViewCompat.setTranslationY(view, translationY + 1);
        ViewCompat.setTranslationY(view, translationY);
    }

    private void applyOffsets() {
        // Moves the view by the gap between the wanted offset and its current offset from the
        // laid-out position, so calling this again changes nothing. Example: layoutTop 100,
        // getTop() 130, offset 50 moves it by 20, to 150.
        ViewCompat.offsetTopAndBottom(view, topAndBottomOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftAndRightOffset - (view.getLeft() - layoutLeft));

        // Manually invalidate the view and its parent on api < 23
        if (Build.VERSION.SDK_INT < 23) {
            forceTranslationRefresh(view);

            final ViewParent vp = view.getParent();
            if (vp instanceof View) {
                forceTranslationRefresh((View) vp);
            }
        }
    }
    public int getLeftAndRightOffset() {
        return leftAndRightOffset;
    }

    public int getTopAndBottomOffset() {
        return topAndBottomOffset;
    }

    /**
     * Call after every layout pass. Layout puts the view back at its plain position, so that
     * position becomes the new base and the stored offsets are applied again.
     */
    public void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        applyOffsets();
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (leftAndRightOffset != offset) {
            leftAndRightOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }


    /**
     * 谨慎修改
     *
     * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in px.
     * @return true if the offset has changed
     */
    public boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset does nothing and returns false.
        if (topAndBottomOffset != offset) {
            topAndBottomOffset = offset;
            LogUtils.logPair("offset", "setTopAndBottomOffset() called with: offset = [" + topAndBottomOffset
                    + "]");
            applyOffsets();
            return true;
        }
        return false;
    }
}
