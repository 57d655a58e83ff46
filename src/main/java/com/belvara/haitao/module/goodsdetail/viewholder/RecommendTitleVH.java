/*
 * Section header row for the recommendation area. It shows the module's title, or hides the title
 * container when the module is null or the title is empty.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ModuleEntity;
import com.belvara.haitao.utils.TextViewHelper;

public class RecommendTitleVH extends BaseVH<ModuleEntity> {
    private final ViewGroup linear_title;
    private final TextView tv_title;

    public RecommendTitleVH(View itemView) {
        super(itemView);
        linear_title = find(R.id.linear_title);
        tv_title = find(R.id.tv_title);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_detail_recommind_title, parent);
        return new RecommendTitleVH(itemView);

    }

    @Override
    public void onBind(ModuleEntity data) {
        // Returns early after hiding, so a recycled holder with an empty title does not show the
        // text of its previous bind.
        if (data == null || TextUtils.isEmpty(data.title)) {
            linear_title.setVisibility(View.GONE);
            return;
        }
        // Visibility is set again on every bind, because a recycled holder may have been hidden by
        // an earlier bind.
        linear_title.setVisibility(View.VISIBLE);
        TextViewHelper.setTextSafe(tv_title, data.title);
    }
}
