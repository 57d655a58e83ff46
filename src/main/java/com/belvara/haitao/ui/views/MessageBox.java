/*
 * Builds a toolbar icon with a small count badge in its top end corner and keeps the badge in step
 * with MessageManager. While attached to a window, the view is registered with the manager, which
 * calls update with new counts. On detach it unregisters, so the manager stops calling a view that
 * is off screen. setup picks the icon tint and whether the count may show, then redraws the badge
 * from the manager's current count.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.manager.MessageManager;
import com.belvara.haitao.ui.activity.MessageBoxActivity;

/**
 * Toolbar entry to the message box: an icon with the unread count from MessageManager. A tap
 * opens MessageBoxActivity.
 */
public class MessageBox extends FrameLayout implements MessageManager.MessageManagerListener {

    private final ImageView mIcon;
    private final TextView mBadge;
    private boolean mShowCount = true;

    public MessageBox(Context context) {
        this(context, null);
    }

    public MessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mIcon = new ImageView(context);
        mIcon.setImageResource(R.drawable.hh_message_box);
        // The icon is 24 dp square, for example 72 px at density 3.
        int size = (int) (24 * density);
        LayoutParams iconParams = new LayoutParams(size, size, Gravity.CENTER);
        addView(mIcon, iconParams);
        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(9);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setBackgroundResource(R.drawable.hh_message_box_badge);
        // The badge starts hidden and appears only once update sees a positive count.
        mBadge.setVisibility(View.GONE);
        addView(mBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), MessageBoxActivity.class)));
    }

    /**
     * @param light     white icon, for dark or see-through bars
     * @param showCount show the unread count on the icon
     */
    public void setup(boolean light, boolean showCount) {
        if (light) {
            mIcon.setColorFilter(Color.WHITE);
        } else {
            mIcon.clearColorFilter();
        }
        mShowCount = showCount;
        // Redraws at once, so a change to mShowCount shows without waiting for the next count from
        // the manager.
        update(MessageManager.getInstance().getMessageCount());
    }

    /**
     * fromCategory and fromTrolley both ask for the dark icon with the count shown.
     */
    public void fromCategory() {
        setup(false, true);
    }

    public void fromTrolley() {
        setup(false, true);
    }

    @Override
    public void update(int count) {
        // Counts above 99 collapse, so 150 shows as "99+". The text is set even when the badge
        // stays hidden.
        mBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        mBadge.setVisibility(mShowCount && count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageManager.getInstance().registerAllMessage(this);
        // The view was not registered while detached, so the count is read again here to catch
        // changes made in the meantime.
        update(MessageManager.getInstance().getMessageCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        MessageManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
