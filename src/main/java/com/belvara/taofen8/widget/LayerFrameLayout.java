/*
 * Frame layout that lays a faint translucent black mask over its content while it is pressed. The
 * mask is added as the last child after inflation, so it draws above the children inflated from
 * XML. A touch down shows it after a 10 ms delay; an up or a cancel drops the pending show and
 * hides it.
 */
package com.belvara.taofen8.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LayerFrameLayout extends FrameLayout {
    private Context context;
    private View maskView;
    private Runnable showMaskRunnable = new Runnable() {
        @Override
        public void run() {
            maskView.setVisibility(VISIBLE);
        }
    };

    public LayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The null check keeps the mask from being added twice.
        if (null == maskView) {
            maskView = new View(context);
            maskView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // An alpha byte of 0x0D gives black at about 5% opacity.
            maskView.setBackgroundColor(0x0D000000);
            maskView.setVisibility(GONE);
            addView(maskView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An up or cancel that comes within 10 ms removes this callback before the mask
                // ever appears.
                postDelayed(showMaskRunnable, 10);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(showMaskRunnable);
                maskView.setVisibility(GONE);
                break;
        }
        // Returns the superclass result, so later events of the gesture arrive only if the view
        // consumes the down, for example by being clickable.
        return super.onTouchEvent(event);
    }
}
