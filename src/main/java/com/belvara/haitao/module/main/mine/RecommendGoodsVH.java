/*
 * Shows one row of two goods cells, using the `item1` and `item2` views of the row layout. The
 * `isMain` and `cid` values given at creation are stored and passed to `GoodsItemBinder` for both
 * cells on every bind.
 */
package com.belvara.haitao.module.main.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.NewGoods2Entity;
import com.belvara.haitao.module.goodsdetail.viewholder.GoodsItemBinder;

public class RecommendGoodsVH extends BaseVH<NewGoods2Entity> {

    private final ViewGroup ll_root;
    private final View item1;
    private final View item2;

    private String cid;
    private boolean isMain;

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent, boolean isMain, String cid) {
        return new RecommendGoodsVH(ParentVH.inflate(context, R.layout.hh_item_detail_recommind_goods, parent), isMain, cid);
    }

    public RecommendGoodsVH(View itemView, boolean isMain, String cid) {
        super(itemView);
        ll_root = find(R.id.ll_root);

        item1 = find(R.id.item1);
        item2 = find(R.id.item2);
        this.cid = cid;
        this.isMain = isMain;
    }

    @Override
    public void onBind(NewGoods2Entity goodsEntity) {
        if (goodsEntity == null || goodsEntity.item1 == null) {
            ll_root.setVisibility(View.GONE);
            return;
        } else {
            ll_root.setVisibility(View.VISIBLE);
        }


        GoodsItemBinder.bindGoodsItem(goodsEntity.item1, item1, isMain, cid);
        // `item2` is passed as it is, so it may be null when the row has only one product.
        GoodsItemBinder.bindGoodsItem(goodsEntity.item2, item2, isMain, cid);


    }
}
