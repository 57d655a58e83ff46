package com.belvara.haitao.ui.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * BaseSupportDialog under the names its older subclasses use: tv_title is the title view,
 * linear_content the content layout, mContext the context.
 */
public class BaseDialog extends BaseSupportDialog {

    protected final TextView tv_title;
    protected final LinearLayout linear_content;
    protected final Context mContext;

    public BaseDialog(Context context) {
        super(context);
        tv_title = titleView;
        linear_content = contentLayout;
        mContext = context;
    }
}
