/*
 * Extends VideoView with three pass-through constructors and a single measuring override.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }


    public MyVideoView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public MyVideoView(Context context,AttributeSet attributeSet,int defStyle){
        super(context,attributeSet,defStyle);
    }

    // Measures as a square whose side is the measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension runs first so that getMeasuredWidth reads the width from the spec;
        // for example, an offered width of 1080 px passes EXACTLY 1080 for both sides, which gives
        // 1080 × 1080.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, widthSpec);
    }
}
