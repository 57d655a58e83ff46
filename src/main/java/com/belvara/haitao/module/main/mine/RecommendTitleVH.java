/*
 * Shows the section title row above the recommended goods. It hides `linear_title` when there is
 * no entity or the title is empty, and shows it again otherwise so a recycled holder does not stay
 * hidden.
 */
package com.belvara.haitao.module.main.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.MineModuleEntity;
import com.belvara.haitao.utils.TextViewHelper;

public class RecommendTitleVH extends BaseVH<MineModuleEntity> {
    private final ViewGroup linear_title;
    private final TextView tv_title;

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new RecommendTitleVH(ParentVH.inflate(context, R.layout.hh_item_mine_recommend_title, parent));
    }

    public RecommendTitleVH(View itemView) {
        super(itemView);
        linear_title = find(R.id.linear_title);
        tv_title = find(R.id.tv_title);
    }

    @Override
    public void onBind(MineModuleEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.title)) {
            linear_title.setVisibility(View.GONE);
            return;
        } else {
            linear_title.setVisibility(View.VISIBLE);
        }

        // The title text is set only after the container has been made visible, and only when the
        // title is non-empty.
        TextViewHelper.setTextSafe(tv_title, entity.title);


    }
}
