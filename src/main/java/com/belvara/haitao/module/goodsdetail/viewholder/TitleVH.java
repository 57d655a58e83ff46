/*
 * Base view holder for detail modules that include the shared title layout. It looks up the title
 * container, title and subtitle once. setupTitle shows them when either text is non-empty and
 * hides the container when both are empty.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.TextViewHelper;

public abstract class TitleVH<T> extends BaseVH<T> {
    private final ViewGroup linear_title;
    protected final TextView tv_title;
    protected final TextView tv_subtitle;

    public TitleVH(View itemView) {
        super(itemView);
        // These lookups give null when the item layout does not include the title layout;
        // setupTitle checks for that.
        linear_title = find(R.id.linear_title);
        tv_title = find(R.id.tv_title);
        tv_subtitle = find(R.id.tv_subtitle);
    }

    protected void setupTitle(String title, String subTitle) {
        // Without the container or the title view there is nothing to show, so it logs an error
        // and leaves the views untouched.
        if (null == linear_title || null == tv_title) {
            LogUtils.error("View 都为 null 请确保 include 了 @layout/hh_item_detail_title");
            return;
        }

        // The whole title row is removed from layout only when both texts are empty; one non-empty
        // text is enough to show it.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
            linear_title.setVisibility(View.GONE);
        } else {
            linear_title.setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(tv_title, title);
            TextViewHelper.setTextSafe(tv_subtitle, subTitle);
        }
    }
}
