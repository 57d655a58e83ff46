package com.belvara.android.viewswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ViewSwitcher;

import android.view.View;

/**
 * A ViewSwitcher that shows one item view after another every few seconds. Each item view is
 * inflated from the item layout and bound by the listener with an ever-growing position.
 */
public class FreeSwitcherView extends ViewSwitcher {

    private static final long SWITCH_INTERVAL = 3000;

    public interface SwitchNextViewListener {
        void onSwitchNextView(View view, int position);
    }

    private SwitchNextViewListener listener;
    private int itemLayout;
    private int position;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            position++;
            bind(getNextView());
            showNext();
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public FreeSwitcherView(Context context) {
        super(context);
    }

    public FreeSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitcheNextViewListener(SwitchNextViewListener listener) {
        this.listener = listener;
    }

    public void setItemLayout(int layoutId) {
        if (itemLayout == layoutId) {
            return;
        }
        itemLayout = layoutId;
        removeAllViews();
        setFactory(() -> LayoutInflater.from(getContext()).inflate(itemLayout, this, false));
    }

    /** Shows the first item at once and then switches to the next one every few seconds. */
    public void startSwitch() {
        removeCallbacks(switchTask);
        position = 0;
        bind(getCurrentView());
        postDelayed(switchTask, SWITCH_INTERVAL);
    }

    private void bind(View view) {
        if (listener != null) {
            listener.onSwitchNextView(view, position);
        }
    }
}
