/*
 * Fills the BaseSupportDialog frame from a single SupportEntity: its title goes into the shared
 * title view, and its description into one TextView added to the content container.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class SupportInfoDialog extends BaseSupportDialog {

    @SuppressLint("InflateParams")
    public SupportInfoDialog(Context context, SupportEntity supports) {
        super(context);

        // A null entity dismisses the dialog and returns, leaving the frame unfilled.
        if (supports == null) {
            dismiss();
            return;
        }

        if (TextUtils.isEmpty(supports.title)) {
            // INVISIBLE keeps the title's height, so the layout does not shift when there is no
            // title.
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(supports.title);
        }

        TextView desc = new TextView(this.context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.rightMargin = ScreenUtil.dpToPx(this.context, 10.0F);
        contentParams.leftMargin = ScreenUtil.dpToPx(this.context, 10.0F);
        desc.setLayoutParams(contentParams);
        // Adds 3 dp of extra line spacing with the multiplier left at 1.
        desc.setLineSpacing(ScreenUtil.dpToPx(this.context, 3.0F), 1);
        if (TextUtils.isEmpty(supports.desc)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(supports.desc);
        }
        // The view is added even when hidden, and while it is GONE it takes no space.
        contentLayout.addView(desc);
    }
}
