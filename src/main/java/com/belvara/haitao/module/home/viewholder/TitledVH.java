/*
 * Base holder for rows whose layout includes a title bar. It looks up the title container and its
 * text view once, and subclasses call setupTitle on each bind to show a non-empty title or hide
 * the whole bar.
 */
package com.belvara.haitao.module.home.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.TextViewHelper;

public abstract class TitledVH<T> extends BaseVH<T> {

    private final ViewGroup mVpTitle;

    protected final TextView mTvTitle;

    protected TitledVH(View itemView) {
        super(itemView);
        mVpTitle = find(R.id.linear_title);
        mTvTitle = find(R.id.tv_title);
    }

    protected void setupTitle(String title) {
        // If either view is missing, an error is logged and the title is left as it is.
        if (mVpTitle == null || mTvTitle == null) {
            LogUtils.error("View 都为 null 请确保 include 了 @layout/hh_item_group_title");
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            mVpTitle.setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(mTvTitle, title);
        } else {
            mVpTitle.setVisibility(View.GONE);
        }
    }

}
