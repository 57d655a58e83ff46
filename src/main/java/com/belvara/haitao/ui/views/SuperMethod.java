/*
 * On finger lift, finds the character under the touch. If a SuperSpan covers it, runs that span's
 * onClick and consumes the event. Every other event goes to LinkMovementMethod's usual handling.
 */
package com.belvara.haitao.ui.views;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that passes a tap on a SuperSpan to that span's onClick.
 */
public class SuperMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Removing the padding and adding the scroll turns view coordinates into layout
            // coordinates, so taps on scrolled text hit the right character.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // Where spans overlap at the offset, only the first one returned is clicked.
            SuperSpan[] spans = buffer.getSpans(offset, offset, SuperSpan.class);
            if (spans.length > 0) {
                spans[0].onClick(widget);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
