/*
 * Builds toasts whose view is the app's own inflated layout with one message TextView, centred
 * vertically. Every factory method funnels into makeCustomToast. The static show helpers use the
 * application context from ContextHolder and a short duration. setText is overridden to write into
 * that message view, so it works only on toasts built here.
 */
package com.belvara.haitao.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.config.ContextHolder;

public final class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    /**
     * getText keeps any styling in the string resource; an unknown id throws NotFoundException.
     */
    public static CustomToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeCustomToast(context, context.getResources().getText(resId), duration);
    }

    public static CustomToast makeTextById(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeText(context, resId, duration);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return makeCustomToast(context, text, duration);
    }

    @SuppressLint("InflateParams")
    public static CustomToast makeCustomToast(Context context, CharSequence text, int duration) {
        CustomToast result = new CustomToast(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because a toast view has no parent at this point.
        View v = inflater.inflate(R.layout.hh_ntoast, null);
        TextView tv = (TextView) v.findViewById(R.id.tips_msg);
        tv.setText(text);

        result.setView(v);
        // This is the default placement; show with gravity and offsets replaces it after creation.
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }

    /**
     * Shows a short toast through the application context.
     */
    public static void show(CharSequence text) {
        makeCustomToast(ContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(CharSequence text, int gravity, int xOffset, int yOffset) {
        CustomToast toast = makeCustomToast(ContextHolder.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * Update the text in a Toast that was previously created using one of the makeText() methods.
     *
     * @param s The new text for the Toast.
     */
    @Override
    public void setText(CharSequence s) {
        // A toast without a custom view, or without a tips_msg view, fails loudly here rather than
        // silently keeping its old text.
        if (getView() == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = getView().findViewById(R.id.tips_msg);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }

}
