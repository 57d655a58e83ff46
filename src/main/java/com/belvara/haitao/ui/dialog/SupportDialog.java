/*
 * Fills the title and content container inherited from BaseDialog with a support entry's title and
 * a single text view, with side margins, that holds its description.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.utils.UIUtil;

public class SupportDialog extends BaseDialog {
    @SuppressLint("InflateParams")
    public SupportDialog(Context context, SupportEntity support) {
        super(context);
        // A null entry dismisses at once and leaves the dialog unpopulated.
        if (null == support) {
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(support.title)) {
            // INVISIBLE keeps the title's space in the layout, unlike the GONE used below for an
            // empty description.
            tv_title.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(support.title);
        }

        TextView result = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10 dp side margins and the 3 dp of extra line spacing are converted to pixels for
        // the current density.
        lp.rightMargin = UIUtil.dip2px(mContext, 10);
        lp.leftMargin = UIUtil.dip2px(mContext, 10);
        result.setLayoutParams(lp);
        result.setLineSpacing(UIUtil.dip2px(mContext, 3), 1);
        if (TextUtils.isEmpty(support.desc)) {
            result.setVisibility(View.GONE);
        } else {
            result.setVisibility(View.VISIBLE);
            result.setText(support.desc);
        }

        linear_content.addView(result);
    }
}
