/*
 * Shows goods categories as cells, each with a title, subtitle and image, and opens
 * SecondCategoryActivity for the tapped category. setData only stores the list, and
 * onBindViewHolder passes the list and index to the holder. The holder sets the texts and image,
 * chooses a background from a three-per-row column index and builds the intent once per bind. A
 * tap logs event 11160 with the category id before starting the activity.
 */
package com.belvara.haitao.module.category;

import app.image.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Has no initial list and stays unset until setData.
     */
    private List<GoodsCategoryEntity> mGoodsCategoryEntities;

    public SubCategoryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getItemCount() {
        // No footer here: the count equals the number of categories.
        if (CollectionUtils.isNotEmpty(mGoodsCategoryEntities)) {
            return mGoodsCategoryEntities.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        // The holder is bound only when the list has entries, matching getItemCount.
        if (CollectionUtils.isNotEmpty(mGoodsCategoryEntities)) {
            viewHolder.bind(mGoodsCategoryEntities, position, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.hh_item_newcategory, parent, false);
        return new CategoryViewHolder(view);
    }


    /**
     * Stores the caller's list without any notify call, so the new entries appear only once the
     * adapter is next notified or laid out.
     */
    public void setData(List<GoodsCategoryEntity> categoryEntities){
        mGoodsCategoryEntities = categoryEntities;
    }


    static class CategoryViewHolder extends ParentVH {

        private final TextView titleView;
        private final TextView descView;
        private final ImageView categoryImage;
        private final LinearLayout itemLayout;
        int column;

        public CategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvTitle);
            descView = view.findViewById(R.id.tvDesc);
            categoryImage = view.findViewById(R.id.ivCategory);
            itemLayout = view.findViewById(R.id.ll_item_layout);

        }

        /**
         * position is an Integer that is unboxed on each get call.
         */
        public void bind(final List<GoodsCategoryEntity> categories, Integer position, Integer integer) {
            titleView.setText(categories.get(position).category_name);
            descView.setText(categories.get(position).sub_title);
            ImageLoader.display(categoryImage, categories.get(position).category_img);

            // Three columns: position 5 gives column 2, the row's last cell, with the bottom-only
            // background, while positions 3 and 4 also keep the right edge.
            column = position % 3;
            if (column != 2) {
                itemLayout.setBackgroundResource(R.drawable.hh_item_background_bottom_right);
            } else {
                itemLayout.setBackgroundResource(R.drawable.hh_item_background_bottom);
            }

            // The intent is built at bind time with this category's id, while the logged id is
            // read from the list again when the cell is tapped.
            final Intent intent = SecondCategoryActivity.createIntent(mContext, categories.get(position).category_id);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  EventLogger.sendLog(11160,"category_id="+categories.get(position).category_id);
                                                  mContext.startActivity(intent);
                                              }
                                          }
            );
        }
    }
}
