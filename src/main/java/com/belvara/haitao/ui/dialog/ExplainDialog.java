/*
 * Builds a popup from an ExplainEntity: a title plus one inflated row for each entry of
 * explain_list, each row with an optional title, a description and a stack of tip lines. All views
 * are created in the constructor. Outside touches are ignored, so only the tv_known button closes
 * it.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.ExplainEntity;
import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

/**
 * <b>desc: </b>
 * 说明弹窗<br/>
 */

public class ExplainDialog extends Dialog {

    private Context context;

    @SuppressLint("InflateParams")
    public ExplainDialog(Context context, ExplainEntity explain) {
        super(context, R.style.hh_Theme_UserDialog);
        setCanceledOnTouchOutside(false);

        this.context = context;

        // A null entity dismisses the dialog before setContentView, so no layout is attached.
        if (null == explain) {
            dismiss();
            return;
        }

        // dialog中的布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog = inflater.inflate(R.layout.hh_dialog_explain, null);
        setContentView(dialog);

        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        // INVISIBLE rather than GONE keeps the title's space in the layout when there is no title.
        if (TextUtils.isEmpty(explain.title)) {
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(explain.title);
        }

        if (CollectionUtils.isNotEmpty(explain.explain_list)) {
            LinearLayout content = (LinearLayout) dialog.findViewById(R.id.linear_content);
            // Rows are built in list order; when the list has no entries, the container keeps only
            // what the layout defines.
            int size = explain.explain_list.size();
            for (int i = 0; i < size; i++) {
                final SupportEntity supportEntity = explain.explain_list.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.hh_item_explain, null);
                // Each row spans the container width, with 10 dp converted to pixels on both
                // sides.
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentParams.rightMargin = ScreenUtil.dpToPx(this.context, 10.0F);
                contentParams.leftMargin = ScreenUtil.dpToPx(this.context, 10.0F);
                view.setLayoutParams(contentParams);

                // The row title is made visible only for a non-empty title; otherwise it keeps
                // whatever visibility the item layout gives it.
                if (!TextUtils.isEmpty(supportEntity.title)) {
                    view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                    TextViewHelper.setTextSafe((TextView) view.findViewById(R.id.tv_title), supportEntity.title);
                }

                TextViewHelper.setTextSafe((TextView) view.findViewById(R.id.tv_desc), supportEntity.desc);

                // Each tip becomes its own TextView with 5 dp above and below it, so two
                // neighbouring tips end up 10 dp apart.
                if (CollectionUtils.isNotEmpty(supportEntity.tips)) {
                    LinearLayout tips = (LinearLayout) view.findViewById(R.id.ll_tips);
                    for (String tip : supportEntity.tips) {
                        TextView tipsView = new TextView(this.context);
                        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tipsParams.topMargin = ScreenUtil.dpToPx(this.context, 5.0F);
                        tipsParams.bottomMargin = ScreenUtil.dpToPx(this.context, 5.0F);
                        tipsView.setLayoutParams(tipsParams);

                        TextViewHelper.setTextSafe(tipsView, tip);

                        tips.addView(tipsView);
                    }
                }

                // Inserting at index i places the rows in list order ahead of any children that
                // linear_content already holds.
                content.addView(view, i);
            }
        }

        dialog.findViewById(R.id.tv_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
