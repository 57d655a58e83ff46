/*
 * Row showing two recommended goods side by side, each bound through GoodsItemBinder. The row is
 * shown only when recommend_goods_2 has a first item. A missing second item leaves its slot
 * invisible but still taking space.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ModuleEntity;

public class RecommendGoodsVH extends BaseVH<ModuleEntity> {
    private final ViewGroup ll_root;
    private final View item1;
    private final View item2;

    public RecommendGoodsVH(View itemView) {
        super(itemView);
        ll_root = find(R.id.ll_root);
        item1 = find(R.id.item1);
        item2 = find(R.id.item2);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_detail_recommind_goods, parent);
        return new RecommendGoodsVH(itemView);

    }

    @Override
    public void onBind(ModuleEntity moduleEntity) {
        // Checked in order, so each later access is only reached when the earlier one is non-null.
        // Only item1 is required.
        if (moduleEntity == null || moduleEntity.recommend_goods_2 == null
                || moduleEntity.recommend_goods_2.item1 == null) {
            ll_root.setVisibility(View.GONE);
            return;
        }

        ll_root.setVisibility(View.VISIBLE);
        // Passing false and null turns off the click log for both cards; navigation on click still
        // works.
        GoodsItemBinder.bindGoodsItem(moduleEntity.recommend_goods_2.item1, item1, false, null);
        // item2 may be null here, and bindGoodsItem then makes that card invisible instead of
        // failing.
        GoodsItemBinder.bindGoodsItem(moduleEntity.recommend_goods_2.item2, item2, false, null);
    }
}
