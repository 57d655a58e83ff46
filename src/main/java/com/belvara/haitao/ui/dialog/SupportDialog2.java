/*
 * Handles the title the same way as SupportDialog, but the body comes from a FirstTimeViewHolder
 * built on the inherited content container with the promise details.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvara.haitao.data.models.PromiseDetailEntity;
import com.belvara.haitao.module.goodsdetail.FirstTimeViewHolder;

public class SupportDialog2 extends BaseDialog {
    @SuppressLint("InflateParams")
    public SupportDialog2(Context context, PromiseDetailEntity promise) {
        super(context);
        // A null promise dismisses at once, leaving the title and content unset.
        if (null == promise) {
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(promise.title)) {
            tv_title.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(promise.title);
        }

        // The holder instance is not kept; it is constructed with linear_content as its container.
        new FirstTimeViewHolder(context,true, linear_content, promise);
    }
}
