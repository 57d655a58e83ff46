/*
 * Shows a theme's discount_sale goods as a four-column grid inside a home list row. The factory
 * inflates the row layout, and the constructor connects one HotRecommendAdapter, built with the
 * given cid, to the grid. Each onBind copies top_goods_list into a new list, gives it to that same
 * adapter and refreshes the grid. A theme with no discount_sale hides the root frame instead.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.module.home.HotRecommendAdapter;

import java.util.ArrayList;

/**
 * 热卖推荐区
 */
public class ThemeHotRecommendVH extends BaseVH<ThemeEntity> {

    FrameLayout rootFl;
    RecyclerView mGridRv;
    HotRecommendAdapter hotRecommendAdapter;
    private String cid;

    private ThemeHotRecommendVH(View itemView,String cid) {
        super(itemView);
        rootFl = itemView.findViewById(R.id.mall_root_frame);
        mGridRv = itemView.findViewById(R.id.rv_grid_content);
        hotRecommendAdapter = new HotRecommendAdapter(mContext,cid);
        // Four columns per row, so eight goods fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mGridRv.setLayoutManager(gridLayoutManager);
        mGridRv.setAdapter(hotRecommendAdapter);
        // Nested scrolling is turned off so the grid does not scroll by itself inside the outer
        // list and instead takes its full height.
        mGridRv.setNestedScrollingEnabled(false);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent,String cid) {
        return new ThemeHotRecommendVH(ParentVH.inflate(context, R.layout.hh_item_hot_recommend, parent),cid);
    }

    @Override
    public void onBind(ThemeEntity themeEntity) {
        if (themeEntity == null || themeEntity.discount_sale == null) {
            rootFl.setVisibility(View.GONE);
            return;
        }
        if (themeEntity.discount_sale != null)
        {
            // The goods are copied into a new list, so the adapter keeps its own list and not the
            // entity's.
            ArrayList<NewGoodsEntity> list = new ArrayList<>(themeEntity.discount_sale.top_goods_list);
            hotRecommendAdapter.setData(list,0);
        }
        hotRecommendAdapter.notifyDataSetChanged();
    }
}
