/*
 * Detects the soft keyboard by watching this layout's bottom edge. The first layout records a base
 * bottom and reports -1. Later layouts raise the base when the bottom grows, and a bottom below
 * the base reports -3 and marks the keyboard shown until the bottom returns to the base. Key
 * events dispatched while it is not marked report -2.
 */
package com.belvara.haitao.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {

    private OnKbdStateListener listener;
    private boolean keyboardShown;
    private int baseHeight;
    private boolean hasLayout;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (listener != null && !keyboardShown) {
            listener.onStateChanged(-2);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!hasLayout) {
            hasLayout = true;
            // A listener set after the first layout never receives -1.
            baseHeight = b;
            if (listener != null) {
                listener.onStateChanged(-1);
            }

        } else {
            // The base only grows. Example: base 1800 and the bottom drops to 1100 gives -3;
            // returning to 1800 clears the flag.
            baseHeight = baseHeight < b ? b : baseHeight;
        }

        // Reported on every layout pass while the bottom stays below the base, not just once.
        if (hasLayout && baseHeight > b) {
            keyboardShown = true;
            if (listener != null) {//键盘是否显示
                listener.onStateChanged(-3);
            }
        }

        if (hasLayout && keyboardShown && baseHeight == b) {
            keyboardShown = false;

        }
    }

    public void setOnkbdStateListener(OnKbdStateListener listener) {
        this.listener = listener;
    }

    public interface OnKbdStateListener {
        /**
         * @param state Code for the state change.
         */
        public void onStateChanged(int state);

    }
}
