package com.belvara.haitao.ui.views.refresh.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class ViewUtils {

    /**
     * Shows text in at most maxLines lines, cut with an ellipsis at the end.
     */
    public static void setMaxEllipsize(TextView textView, int maxLines, String text) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
    }
}
