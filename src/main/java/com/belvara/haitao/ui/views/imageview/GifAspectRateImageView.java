package com.belvara.haitao.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AspectRateImageView that also shows GIF drawables, which animate on their own once set.
 */
public class GifAspectRateImageView extends AspectRateImageView {

    public GifAspectRateImageView(Context context) {
        super(context);
    }

    public GifAspectRateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifAspectRateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Leaves the size to the layout and the image.
     */
    public void dontNeedRate() {
        setAspectRate(0);
    }
}
