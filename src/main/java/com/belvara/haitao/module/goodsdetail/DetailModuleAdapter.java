/*
 * Shows ModuleEntity items in a RecyclerView and picks a view holder for each item from its type
 * string. setList stores the list, keeps only entries marked "size" when the adapter was built for
 * the size page, then redraws everything. getItemViewType turns each type string into an int
 * constant. onCreateViewHolder builds the matching holder and onBindViewHolder casts to it, so
 * both switches must stay in step with that mapping. Any unrecognised type falls back to EmptyVH
 * in both places.
 */
package com.belvara.haitao.module.goodsdetail;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.data.models.ModuleEntity;
import com.belvara.haitao.module.goodsdetail.viewholder.ActionImageVH;
import com.belvara.haitao.module.goodsdetail.viewholder.EmptyVH;
import com.belvara.haitao.module.goodsdetail.viewholder.RecommendGoodsVH;
import com.belvara.haitao.module.goodsdetail.viewholder.RecommendTitleVH;
import com.belvara.haitao.module.goodsdetail.viewholder.TableVH;
import com.belvara.haitao.module.goodsdetail.viewholder.TipsListVH;
import com.belvara.haitao.module.goodsdetail.viewholder.WebViewVH;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType; any other type string yields -1, which lands in
     * the default branches of both switches.
     */
    public static final int TYPE_TABLE = 0;
    public static final int TYPE_ACTION_IMAGE = 1;
    public static final int TYPE_TIPS_LIST = 2;
    public static final int TYPE_WEB_VIEW = 3;
    public static final int TYPE_RECOMMEND_TITLE = 4;
    public static final int TYPE_RECOMMEND_GOODS_2 = 5;
    private List<ModuleEntity> mList;
    private Context mContext;
    private boolean mIsSizePage;//是否是尺码推荐页面

    public DetailModuleAdapter(Context context, boolean isSizePage) {
        mContext = context;
        mIsSizePage = isSizePage;
    }

    /**
     * With the size filter on, mList becomes a new list, so later edits to the caller's list are
     * not seen; with it off, the caller's list is held by reference.
     */
    public void setList(List<ModuleEntity> list) {
        mList = list;
        dealList();
        notifyDataSetChanged();
    }

    /**
     * 预处理
     */
    private void dealList() {
        // Keeps only items whose mark equals "size", in their original order. mList and every item
        // in it must be non-null here, or the loop throws NullPointerException.
        if (mIsSizePage) {//是否是尺码推荐页面的处理
            List<ModuleEntity> list = new ArrayList<>();
            for (ModuleEntity item : mList) {
                if ("size".equals(item.mark)) {
                    list.add(item);
                }
            }
            mList = list;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 unless CollectionUtils.isNotEmpty accepts the list, so getItemViewType and
        // onBindViewHolder are not called for missing data.
        return CollectionUtils.isNotEmpty(mList) ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils.isNotEmpty(mList)) {
            ModuleEntity item = mList.get(position);
            String type = item.type;
            // Example: type "tips_list" gives TYPE_TIPS_LIST (2). The literal is compared first,
            // so a null type reaches -1 without throwing; position must lie inside mList.
            if ("table".equals(type)) {
                return TYPE_TABLE;
            } else if ("action_image".equals(type)) {
                return TYPE_ACTION_IMAGE;
            } else if ("tips_list".equals(type)) {
                return TYPE_TIPS_LIST;
            } else if ("web_view".equals(type)) {
                return TYPE_WEB_VIEW;
            } else if ("recommend_title".equals(type)) {
                return TYPE_RECOMMEND_TITLE;
            } else if ("recommend_goods_2".equals(type)) {
                return TYPE_RECOMMEND_GOODS_2;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item, so it matches the type used in
        // onCreateViewHolder for the same position; the casts below rely on that.
        int itemViewType = getItemViewType(position);
        ModuleEntity item = mList.get(position);

        switch (itemViewType) {
            case TYPE_TABLE:
                ((TableVH) holder).onBind(item);
                break;

            case TYPE_ACTION_IMAGE:
                ((ActionImageVH) holder).onBind(item);
                break;

            case TYPE_TIPS_LIST:
                ((TipsListVH) holder).onBind(item);
                break;

            case TYPE_WEB_VIEW:
                ((WebViewVH) holder).onBind(item);
                break;

            case TYPE_RECOMMEND_TITLE:
                ((RecommendTitleVH) holder).onBind(item);
                break;

            case TYPE_RECOMMEND_GOODS_2:
                ((RecommendGoodsVH) holder).onBind(item);//双列
                break;

            // Items mapped to -1 got an EmptyVH from onCreateViewHolder, so this cast matches
            // them.
            default:
                ((EmptyVH) holder).onBind(item);
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each case must build the holder class that onBindViewHolder casts to for the same
        // constant, or binding fails with ClassCastException.
        switch (viewType) {
            case TYPE_TABLE:
                holder = TableVH.create(mContext, parent);
                break;

            case TYPE_ACTION_IMAGE:
                holder = ActionImageVH.create(mContext, parent);
                break;

            case TYPE_TIPS_LIST:
                holder = TipsListVH.create(mContext, parent);
                break;

            case TYPE_WEB_VIEW:
                holder = WebViewVH.create(mContext, parent);
                break;

            case TYPE_RECOMMEND_TITLE:
                holder = RecommendTitleVH.create(mContext, parent);
                break;

            case TYPE_RECOMMEND_GOODS_2:
                holder = RecommendGoodsVH.create(mContext, parent);
                break;

            default:
                holder = EmptyVH.create(mContext, parent);
                break;

        }
        return holder;
    }

}
