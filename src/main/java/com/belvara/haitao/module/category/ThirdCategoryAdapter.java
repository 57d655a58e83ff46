/*
 * Shows third-level categories as image cells with shortened titles and opens a category search on
 * tap. setData stores the list, but only when it has entries, along with a type and a first-level
 * category id. onBindViewHolder hands one entity plus those two values to the holder. The holder's
 * click logs event 11164 for type 0 or 30240 otherwise, both carrying the first-level id and the
 * tapped category id. It then starts the search intent built from the entity's name, search keys
 * and search arg.
 */
package com.belvara.haitao.module.category;

import app.image.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ThirdCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflate;
    /**
     * Event selector: 0 logs 11164, and any other value logs 30240.
     */
    private int mType;
    private String mL1CategoryId;

    /**
     * Starts empty, so getItemCount returns 0 before setData.
     */
    private List<GoodsCategoryEntity> mGoodsCategoryEntitys = new ArrayList<>();

    public ThirdCategoryAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isNotEmpty(mGoodsCategoryEntitys)) {
            return mGoodsCategoryEntitys.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThirdCategoryViewHolder viewHolder = (ThirdCategoryViewHolder) holder;
        if (CollectionUtils.isNotEmpty(mGoodsCategoryEntitys)) {
            // Type and first-level id are passed on each bind, so cells bound after a new setData
            // use the new values, while cells bound earlier keep the values captured in their
            // listener.
            viewHolder.bind(mGoodsCategoryEntitys.get(position), mType, mL1CategoryId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflate.inflate(R.layout.hh_item_thirdcategory, parent, false);
        return new ThirdCategoryViewHolder(view);
    }


    public void setData(List<GoodsCategoryEntity> categoryEntities,int type,String l1CategoryId) {
        // A list with no entries leaves the previous list in place, but type and id are still
        // replaced; no notify is called here.
        if (CollectionUtils.isNotEmpty(categoryEntities)) {
            mGoodsCategoryEntitys = categoryEntities;
        }
        mType = type;
        mL1CategoryId = l1CategoryId;
    }


    static class ThirdCategoryViewHolder extends BaseVH<GoodsCategoryEntity> {

        private final TextView titleView;
        private final ImageView categoryImage;
        private final LinearLayout itemLayout;

        public ThirdCategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_thirdtitle);
            categoryImage = view.findViewById(R.id.iv_thirdcategory);
            itemLayout = view.findViewById(R.id.ll_item_layout);
        }

        /**
         * 缩略词
         * @param name 字符串
         * @return 超过6个字符时取前5个字符加省略号
         */
        private String abbreviate(String name) {
            String shortName = name;
            // A name of exactly 6 characters stays whole; a 7-character name becomes its first 5
            // characters plus three dots.
            if (name.length() > 6) {
                shortName = name.substring(0, 5) + "...";
            }
            return shortName;
        }

        public void bind(final GoodsCategoryEntity entity, final int type, final String l1CategoryId) {
            // Only the displayed title is shortened; the search intent gets the full
            // category_name.
            titleView.setText(abbreviate(entity.category_name));
            ImageLoader.display(categoryImage, entity.category_img);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {
                        EventLogger.sendLog(11164, "category_id=" + l1CategoryId + "&category3_id=" + entity.category_id);
                    } else {
                        EventLogger.sendLog(30240, "category_id=" + l1CategoryId + "&category3_id=" + entity.category_id);
                    }

                    mContext.startActivity(NewSearchActivity.createCategoryIntent(mContext,
                            entity.category_name,
                            entity.search_keys, entity.search_arg));
                }
            });
        }

        /**
         * The adapter binds through bind, which also needs the type and the first-level id, so
         * this override does nothing.
         */
        @Override
        public void onBind(GoodsCategoryEntity entity) {}
    }
}
