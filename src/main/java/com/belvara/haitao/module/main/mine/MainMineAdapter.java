/*
 * Drives the mine page list. Each MineModuleEntity's type string picks a view type.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes it the entity, or for
 * recommended goods, its recommend_goods_2 payload. A null entry or an unknown type string maps to
 * -1 and falls through to EmptyVH. setList replaces the whole list and redraws every row; the
 * adapter keeps the caller's list reference, not a copy.
 */
package com.belvara.haitao.module.main.mine;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.data.models.MineModuleEntity;
import com.belvara.haitao.data.models.NewGoods2Entity;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.List;

public class MainMineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. Both onCreateViewHolder and onBindViewHolder switch on these values and cast
     * accordingly, so each id must map to the same holder class in both.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_MINE_ITEM = 1;
    public static final int TYPE_RECOMMEND_TITLE = 2;
    public static final int TYPE_RECOMMEND_GOODS_2 = 3;

    private Context mContext;
    private List<MineModuleEntity> mList;

    public MainMineAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return CollectionUtils.isNotEmpty(mList) ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at -1, so a null entry or an unrecognised type string selects EmptyVH in both
        // create and bind.
        int type = -1;
        if (CollectionUtils.isNotEmpty(mList)) {
            String itemType = mList.get(position) != null ? mList.get(position).type : null;
            if ("header".equals(itemType)) {
                type = TYPE_HEADER;
            } else if ("mine_item".equals(itemType)) {
                type = TYPE_MINE_ITEM;
            } else if ("recommend_title".equals(itemType)) {
                type = TYPE_RECOMMEND_TITLE;
            } else if ("recommend_goods_2".equals(itemType)) {
                type = TYPE_RECOMMEND_GOODS_2;
            }
        }
        return type;
    }

    /**
     * Returns the goods payload only for an in-range entry whose type is recommend_goods_2. A
     * larger position, any other type, or an empty list gives null.
     */
    public NewGoods2Entity getNewGoods2Entity(int position) {
        if (CollectionUtils.isNotEmpty(mList)) {
            if (position < mList.size()) {
                MineModuleEntity entity = mList.get(position);
                if (entity != null && "recommend_goods_2".equals(entity.type)) {
                    return entity.recommend_goods_2;
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same entry that chose the holder, so each cast matches
        // the class built in onCreateViewHolder.
        int type = getItemViewType(position);
        MineModuleEntity bean = mList.get(position);
        switch (type) {
            case TYPE_HEADER:
                ((HeaderVH) holder).onBind(bean);
                break;
            case TYPE_MINE_ITEM:
                ((MineItemVH) holder).onBind(bean);
                break;
            case TYPE_RECOMMEND_TITLE:
                ((RecommendTitleVH) holder).onBind(bean);
                break;
            case TYPE_RECOMMEND_GOODS_2:
                if (bean == null) {
                    ((RecommendGoodsVH) holder).onBind(null);
                } else {
                    ((RecommendGoodsVH) holder).onBind(bean.recommend_goods_2);
                }
                break;
            default:
                //empty
                ((EmptyVH) holder).onBind(bean);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return HeaderVH.create(mContext, parent);
            case TYPE_MINE_ITEM:
                return MineItemVH.create(mContext, parent);
            case TYPE_RECOMMEND_TITLE:
                return RecommendTitleVH.create(mContext, parent);
            case TYPE_RECOMMEND_GOODS_2:
                return RecommendGoodsVH.create(mContext, parent, false, null);
            default:
                return EmptyVH.create(mContext, parent);
        }
    }

    /**
     * Passing null empties the list, since getItemCount then returns zero.
     */
    public void setList(List<MineModuleEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
