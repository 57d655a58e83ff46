/*
 * Shows a grid of at most eight category cells. The first seven positions open a category search.
 * The eighth is a fixed "全部" cell that opens the second-level category page for the adapter's
 * category id. Clicks log event 10901 or 10902 with that category id. setList keeps the caller's
 * list by reference and refreshes the whole grid.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.module.category.SecondCategoryActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class CategoryNavAdapter extends RecyclerView.Adapter<CategoryNavAdapter.NavViewHolder> {
    private Context mContext;
    private List<GoodsCategoryEntity> mList;
    private String mCategoryId;
    /**
     * Icon paddings in pixels: 2dp for category icons and 13dp for the "all" icon.
     */
    private final int m2DP, m13DP;

    public CategoryNavAdapter(Context context, String categoryId) {
        mContext = context;
        mCategoryId = categoryId;
        m2DP = ScreenUtil.dpToPx(context, 2);
        m13DP = ScreenUtil.dpToPx(mContext, 13);
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.
                hh_item_category_nav_child, parent, false);
        return new NavViewHolder(childView);
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isNotEmpty(mList)) {
            // Capped at eight: twelve categories show eight cells, and five show five cells with
            // no "all" cell.
            return mList.size() <= 8 ? mList.size() : 8;
        }
        return 0;
    }

    public void setList(List<GoodsCategoryEntity> list) {
        // An empty list is ignored and the previous list stays on screen.
        if (CollectionUtils.isNotEmpty(list)) {
            mList = list;
            // With exactly seven entries, a blank one is appended so that position 7 exists and
            // becomes the "all" cell; the entry is appended to the caller's list itself.
            if (mList.size() == 7) {
                mList.add(new GoodsCategoryEntity());
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(NavViewHolder holder, int position) {
        // Positions 0 to 6 are categories; with eight or more entries, position 7 always shows the
        // "all" cell instead of the eighth category.
        final int tempPosition = holder.getAdapterPosition();
        if (tempPosition < 7) {
            final GoodsCategoryEntity category = mList.get(tempPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = NewSearchActivity.createCategoryIntent(mContext, category.category_name, category.search_keys, category.search_arg);
                    mContext.startActivity(intent);
                    EventLogger.sendLog(10901, "category_id=" + mCategoryId);
                }
            });
            // Padding, listener, icon and title are set on every bind because a recycled holder
            // may still carry the other cell type's settings.
            holder.iconView.setPadding(m2DP, m2DP, m2DP, m2DP);
            ImageLoader.display(holder.iconView, category.category_img);
            TextViewHelper.setTextSafe(holder.titleView, category.category_name);
        } else if (tempPosition == 7) {//展示全部分类
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = SecondCategoryActivity.createIntent(mContext, mCategoryId);
                    mContext.startActivity(intent);
                    EventLogger.sendLog(10902, "category_id=" + mCategoryId);
                }
            });
            holder.iconView.setPadding(m13DP, m13DP, m13DP, m13DP);
            holder.iconView.setImageResource(R.drawable.hh_category_more);
            holder.titleView.setText("全部");
        }
    }

    class NavViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;

        public NavViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
