/*
 * Detail module listing tips, where each tip is a title and description inflated from a child
 * layout into a vertical container. The inflated views are cached per tips list instance in
 * totalLinearForStorge. A later bind with the same list reuses them instead of inflating again. On
 * each bind the container is emptied and refilled from the cache.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ModuleEntity;
import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TipsListVH extends TitleVH<ModuleEntity> {
    private final LinearLayout linear_tips_list;
    // 存储一下item的view 避免下次重复绑定
    private List<View> totalLinearForStorge;
    // 缓存对应的提示列表
    private List<SupportEntity> storedTipsList;

    public TipsListVH(View itemView) {
        super(itemView);
        linear_tips_list = itemView.findViewById(R.id.linear_tips_list);

        // Starts empty; filled only by cacheTipViews.
        totalLinearForStorge = new ArrayList<>();
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_detail_tipslist, parent);
        return new TipsListVH(itemView);
    }

    @Override
    public void onBind(ModuleEntity entity) {
        if (null == entity) {
            ((View)linear_tips_list.getParent()).setVisibility(View.GONE);
        } else {
            ((View)linear_tips_list.getParent()).setVisibility(View.VISIBLE);
            setupTitle(entity.title, entity.subtitle);
            // Must run before the container is refilled, because it may clear the cache and
            // rebuild it for a new list.
            cacheTipViews(entity.tips_list);
            // The cached views may still be children of this container from the last bind. A view
            // that already has a parent cannot be added again, so removing them first is required
            // before re-adding.
            linear_tips_list.removeAllViews();
            for (View view:totalLinearForStorge){
                linear_tips_list.addView(view);
            }
        }

    }

    /**
     * 创建单个提示条目的 View
     */
    private View getSingleItemView(SupportEntity supportEntity) {
        // Inflated with no parent; the view gets its parent when onBind adds it to the container.
        View singleView = View.inflate(mContext,R.layout.hh_item_detail_tipslist_child,null);
        TextView tv_title = singleView.findViewById(R.id.tv_title);
        TextView tv_desc = singleView.findViewById(R.id.tv_desc);
        tv_title.setText(supportEntity.title);
        tv_desc.setText(supportEntity.desc);
        return singleView;
    }

    /**
     * Returns early on an empty list, and also once the cache holds views for the same list,
     * so that list is not inflated again.
     */
    private void cacheTipViews(List<SupportEntity> list) { //store views in list
        // Compares by reference, not by content. A new list object with the same tips clears the
        // cache and inflates again, while the same list object reuses the cached views.
        if (list != storedTipsList) {
            totalLinearForStorge.clear();
            storedTipsList = list;
        }
        // A changed list that is empty has already cleared the cache above, so the container ends
        // up empty.
        if (CollectionUtils.isEmpty(list)){
            return;
        }
        if (CollectionUtils.isNotEmpty(totalLinearForStorge)){
            return;
        }
        // One child view per tip, kept in list order, which is the order they appear in the
        // container.
        for (final SupportEntity entity : list) {
            totalLinearForStorge.add(getSingleItemView(entity));
        }
    }
}
