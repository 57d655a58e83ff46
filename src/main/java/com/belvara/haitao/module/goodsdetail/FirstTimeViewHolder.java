/*
 * Fills a LinearLayout with one inflated row per promise in a PromiseDetailEntity, with an
 * optional title. All work happens in the constructor, and no reference to the views is kept.
 */
package com.belvara.haitao.module.goodsdetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.common.glide.GlideUtils;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.PromiseDetailEntity;
import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.TextViewUtils;

/**
 * Desc: 将承诺列表逐项填入布局，可选显示标题
 */

public class FirstTimeViewHolder {

    public FirstTimeViewHolder(Context context, boolean isHideTitle, LinearLayout firstTimeLinearLayout, PromiseDetailEntity entity) {
        // A null entity hides the whole block and adds no rows.
        if (entity == null) {
            firstTimeLinearLayout.setVisibility(View.GONE);
            return;
        }

        // With the title shown, rows go into the nested linear_serive_promise container below the
        // title and line. With it hidden, rows are added straight to the given layout.
        if (!isHideTitle) {
            TextView tv_title = firstTimeLinearLayout.findViewById(R.id.tv_title);
            View view_line = firstTimeLinearLayout.findViewById(R.id.view_line);
            LinearLayout insureServiceLinearLayout = firstTimeLinearLayout.findViewById(R.id.linear_serive_promise);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(entity.title);
            view_line.setVisibility(View.VISIBLE);
            firstTimeLinearLayout = insureServiceLinearLayout;
        }
        // An empty or missing promise list leaves only the title, if any.
        if (CollectionUtils.isNotEmpty(entity.promise_list)) {
            for (SupportEntity supportEntity : entity.promise_list) {
                // Inflated with no parent, so the row's layout params come from addView, not from
                // the item XML.
                View child = View.inflate(context, R.layout.hh_promise_view_single_item, null);
                ImageView ivIcon = child.findViewById(R.id.iv_icon);
                TextView tvTitle = child.findViewById(R.id.tv_title);
                TextView tvContent = child.findViewById(R.id.tv_content);

                GlideUtils.load(context, supportEntity.img_url, ivIcon);
                TextViewUtils.setTextAndVisiblity(tvTitle, supportEntity.title);
                TextViewUtils.setTextAndVisiblity(tvContent, supportEntity.desc);
                firstTimeLinearLayout.addView(child);
            }
        }
    }
}
