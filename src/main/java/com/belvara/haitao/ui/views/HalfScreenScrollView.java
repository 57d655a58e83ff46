/*
 * A ScrollView whose measured height is always half the screen height minus 60 dp, whatever the
 * parent allows or the content needs.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.belvara.haitao.utils.UIUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

/**
 * 需要显示半屏scrollView的view
 */
public class HalfScreenScrollView extends ScrollView {
    public HalfScreenScrollView(Context context) {
        this(context, null);
    }

    public HalfScreenScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal pass runs first so the width and the child are measured. Only the height is
        // then replaced, and the content scrolls within it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();          // obtain the measured width
        int height = UIUtil.getScreenHeight(getContext()) / 2 - ScreenUtil.dpToPx(getContext(), 60f);// half of the screen height minus 60dp
        setMeasuredDimension(width, height);    // finish measurement with calculated values
    }
}
