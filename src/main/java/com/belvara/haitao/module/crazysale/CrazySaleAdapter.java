/*
 * Binds a list of goods to a RecyclerView with one CrazySaleVH per row; a null list shows as
 * empty.
 */
package com.belvara.haitao.module.crazysale;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.data.models.CrazyGoodsEntity;

import java.util.List;

public class CrazySaleAdapter extends RecyclerView.Adapter<CrazySaleVH> {
    private final List<CrazyGoodsEntity> mGoods;
    private final Context mContext;

    public CrazySaleAdapter(List<CrazyGoodsEntity> goods, Context context) {
        mGoods = goods;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mGoods == null ? 0 : mGoods.size();
    }

    @Override
    public void onBindViewHolder(CrazySaleVH holder, int position) {
        // position always falls below getItemCount, so mGoods is non-null when this runs.
        holder.onBind(mGoods.get(position));
    }

    @Override
    public CrazySaleVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return CrazySaleVH.create(mContext, parent);
    }
}
