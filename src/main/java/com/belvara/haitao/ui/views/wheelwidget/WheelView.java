package com.belvara.haitao.ui.views.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that OnWheelChangedListener, OnWheelClickedListener and OnWheelScrollListener report
 * about. Nothing in the app builds a wheel yet, so it holds no more than a view.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
