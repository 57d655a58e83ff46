/*
 * Adds no behaviour of its own: every constructor passes its arguments straight to the library
 * class, so measuring and aspect handling are the library's. Classes in this package, such as
 * GifAspectRateImageView, build on this type.
 */
package com.belvara.haitao.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for com.belvara.taofen8.widget.AspectRateImageView, which does all the work.
 */
public class AspectRateImageView extends com.belvara.taofen8.widget.AspectRateImageView {

    public AspectRateImageView(Context context) {
        super(context);
    }

    public AspectRateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
