/*
 * Shows goods entries as tappable tiles, each with a shortened title and an image. A tap navigates
 * through the entry's action and sends a click log tagged with the cid given at construction.
 * setData swaps in a new list only when it is non-empty, and each holder gets the cid when it is
 * created.
 */
package com.belvara.haitao.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mInflate;
    private List<NewGoodsEntity> mGoodsCategoryEntitys = new ArrayList<>();
    private String cid;//分类id 用于上报

    public HotRecommendAdapter(Context context, String cid) {
        mInflate = LayoutInflater.from(context);
        this.cid = cid;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(mGoodsCategoryEntitys) ? mGoodsCategoryEntitys.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendItemViewHolder recommendItemViewHolder = (RecommendItemViewHolder) holder;
        if (CollectionUtils.isNotEmpty(mGoodsCategoryEntitys)) {
            recommendItemViewHolder.onBind(mGoodsCategoryEntitys.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = mInflate.inflate(R.layout.hh_item_thirdcategory, parent, false);
        return new RecommendItemViewHolder(root, cid);
    }

    /**
     * A null or empty list is ignored and the previous data is kept; no notify is sent here, so
     * the caller has to refresh the list for new data to show.
     */
    public void setData(List<NewGoodsEntity> goodsCategoryEntities, int currentPage) {
        if (CollectionUtils.isNotEmpty(goodsCategoryEntities)) {
            mGoodsCategoryEntitys = goodsCategoryEntities;
        }
    }

    static class RecommendItemViewHolder extends BaseVH<NewGoodsEntity> {
        private final TextView titleView;
        private final ImageView thumbView;
        private final LinearLayout itemLayout;
        private String cid;

        public RecommendItemViewHolder(View itemView, String cid) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_thirdtitle);
            thumbView = itemView.findViewById(R.id.iv_thirdcategory);
            itemLayout = itemView.findViewById(R.id.ll_item_layout);
            this.cid = cid;
        }

        /**
         * 标题截取
         */
        private String truncateTitle(String title) {
            if (title.length() <= 6) {
                return title;
            } else {
                return title.substring(0, 5) + "...";
            }
        }

        /**
         * Navigates through NavigatorManager with the entity's action, then logs the click with
         * cid and the full, untruncated title in query-string form.
         */
        private void onItemClick(NewGoodsEntity goodsCategoryEntity, View view) {
            NavigatorManager.dispatch2(mContext, goodsCategoryEntity.action);
            EventLogger.sendLog(30138, "cid=" + cid + "&title=" + goodsCategoryEntity.title);
        }

        @Override
        public void onBind(NewGoodsEntity goodsCategoryEntity) {
            titleView.setText(truncateTitle(goodsCategoryEntity.title));
            ImageLoader.display(thumbView, goodsCategoryEntity.image);
            // The listener captures this bind's entity, so a recycled holder opens the item it is
            // showing now.
            itemLayout.setOnClickListener(v -> onItemClick(goodsCategoryEntity, v));
        }
    }
}
