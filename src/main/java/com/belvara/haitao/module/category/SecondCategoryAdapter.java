/*
 * Flattens one level-1 category into a single list. It shows one row per recommendation group
 * first, then one row per second-level category, then at most one brand row. The constructor fixes
 * the three counts from the entity. getItemViewType maps a position to a section by those counts,
 * and onBindViewHolder turns the position into an index in that section's list. Each row holds its
 * own nested four-column grid, either ThirdCategoryAdapter or SubBrandAdapter, and receives the
 * level-1 id for logging and links.
 */
package com.belvara.haitao.module.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.CategoryL1Entity;
import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.data.models.RecommendCategoryEntity;
import com.belvara.haitao.module.searchresult.BaseSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;

import java.util.List;

public class SecondCategoryAdapter extends RecyclerView.Adapter {
    /**
     * View type ids are consecutive from 999. 0 is kept for positions outside every section.
     */
    private static final int TYPE_RECOMMENDS = 999;
    private static final int TYPE_THICATEGORYS = TYPE_RECOMMENDS + 1;
    private static final int TYPE_THIBRANDS = TYPE_THICATEGORYS + 1;
    private final Context mContext;
    private final LayoutInflater mInflate;
    private List<RecommendCategoryEntity> mRecommendCategoryList; //运营推荐分类数据
    private List<GoodsCategoryEntity> mSecGoodsCategoryEntitys;   // 三级分类数据
    private List<GlobalBrandEntity> mGlobalBrandEntitys;          // 三级品牌数据
    private CategoryL1Entity mCategoryL1Entity;
    private int mRecommendCount = 0;//运营推荐的数量
    private int mCategoryCount = 0;//三级分类的数量
    private int mBrandCount = 0;//三级品牌数量

    /**
     * Counts are taken once from the entity; a null list leaves its count at 0, so that section
     * takes no rows. Later changes to the entity's lists do not change the counts.
     */
    public SecondCategoryAdapter(Context context, CategoryL1Entity categoryL1Entity) {
        mContext = context;
        mCategoryL1Entity = categoryL1Entity;
        if (categoryL1Entity != null && categoryL1Entity.l1_category_entity != null) {
            mSecGoodsCategoryEntitys = categoryL1Entity.l1_category_entity.next_categories;
            if (mSecGoodsCategoryEntitys != null) {
                mCategoryCount = mSecGoodsCategoryEntitys.size();
            }
        }
        if (categoryL1Entity != null) {
            mGlobalBrandEntitys = categoryL1Entity.hot_brands_list;
            mRecommendCategoryList = categoryL1Entity.recommend_category_list;
            if (mRecommendCategoryList != null) {
                mRecommendCount = mRecommendCategoryList.size();
            }
            // 品牌只展示一个Item
            if (mGlobalBrandEntitys != null) {
                mBrandCount = 1;
            }
        }
        mInflate = LayoutInflater.from(mContext);
    }


    @Override
    public int getItemCount() {
        return mRecommendCount + mCategoryCount + mBrandCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Sections are checked in order. For example, with 2 recommendations, 3 categories and a
        // brand row, positions 0–1 are recommendations, 2–4 are categories and 5 is the brand row.
        if (mRecommendCount > 0 && mRecommendCount > position) {
            return TYPE_RECOMMENDS;
        } else if (mCategoryCount > 0 && position < mRecommendCount + mCategoryCount) {
            return TYPE_THICATEGORYS;
        } else if (mBrandCount > 0 && position < mRecommendCount + mCategoryCount + mBrandCount) {
            return TYPE_THIBRANDS;
        }
        // Reached only for positions past all sections; onCreateViewHolder has no holder for this
        // type and returns null.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Binding reads the level-1 id for every row; it is null when the level-1 category is missing.
        String l1_category_id = mCategoryL1Entity != null && mCategoryL1Entity.l1_category_entity != null
                ? mCategoryL1Entity.l1_category_entity.category_id : null;
        switch (viewType) {
            case TYPE_RECOMMENDS:
                // Recommendations come first, so the position is already the index in
                // mRecommendCategoryList.
                int recommendPosition = position;
                ((RecommendViewHolder) holder).bindRecommend(mRecommendCategoryList.get(recommendPosition), l1_category_id);
                break;
            case TYPE_THICATEGORYS:
                // Removes the recommendation rows ahead of this section; in the example above,
                // position 3 gives sub 1.
                int sub = position - mRecommendCount;
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                if (CollectionUtils.isNotEmpty(mSecGoodsCategoryEntitys)) {
                    categoryHolder.bindCategory(mSecGoodsCategoryEntitys, sub, l1_category_id);
                }
                break;
            case TYPE_THIBRANDS:
                BrandViewHolder brandHolder = (BrandViewHolder) holder;
                // A non-null but empty brand list still counts one row, but binding is skipped, so
                // the holder keeps whatever it showed before.
                if (CollectionUtils.isNotEmpty(mGlobalBrandEntitys)) {
                    brandHolder.bindBrands(mCategoryL1Entity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ParentVH baseViewHolder = null;
        View cView = null;
        switch (viewType) {
            case TYPE_RECOMMENDS:
                cView = mInflate.inflate(R.layout.hh_item_recommendcategory, parent, false);
                baseViewHolder = new RecommendViewHolder(cView, mContext);
                break;
            case TYPE_THICATEGORYS:
                cView = mInflate.inflate(R.layout.hh_item_secondcategory, parent, false);
                baseViewHolder = new CategoryViewHolder(cView, mContext);
                break;
            case TYPE_THIBRANDS:
                cView = mInflate.inflate(R.layout.hh_item_cgandbr, parent, false);
                baseViewHolder = new BrandViewHolder(cView, mContext);
                break;
            default:
                break;
        }
        // Null for any view type outside the three sections.
        return baseViewHolder;
    }

    /**
     * 品牌
     */
    static class BrandViewHolder extends ParentVH {
        private final RecyclerView recyclerView;
        private final Context context;
        private final TextView titleView;
        private final SubBrandAdapter brandAdapter;
        private final GridLayoutManager layoutManager;

        public BrandViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            brandAdapter = new SubBrandAdapter(context, SubBrandAdapter.IN_SECOND_CATE);
            recyclerView = itemView.findViewById(R.id.rec_categoryandbrand);
            // Four columns; nested scrolling is turned off below so the grid moves with the outer
            // list instead of scrolling on its own.
            layoutManager = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(layoutManager);
            titleView = itemView.findViewById(R.id.tv_title);

            recyclerView.setAdapter(brandAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        /**
         * 填充品牌数据
         */
        public void bindBrands(CategoryL1Entity categoryL1Entity) {
            // With no entity, the row shows a default title and the grid is given no brands.
            if (categoryL1Entity == null) {
                titleView.setText("品牌推荐");
                brandAdapter.setData(null, 0, null);
                return;
            }
            // Passes the hot brands plus the level-1 id, or null when there is no level-1
            // category.
            brandAdapter.setData(categoryL1Entity.hot_brands_list, SubBrandAdapter.FROM_TWO,
                    categoryL1Entity.l1_category_entity != null ? categoryL1Entity.l1_category_entity.category_id : null);
            titleView.setText(categoryL1Entity.hot_brand_title);
        }
    }

    /**
     * 分类
     */
    static class CategoryViewHolder extends ParentVH {

        private final RecyclerView recyclerView;
        private final Context context;
        private final TextView titleView;
        private final LinearLayout itemLayout;
        private final ThirdCategoryAdapter categoryAdapter;
        private final GridLayoutManager layoutManager;

        public CategoryViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            recyclerView = itemView.findViewById(R.id.rv_thirdcategory);
            categoryAdapter = new ThirdCategoryAdapter(context);
            layoutManager = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(layoutManager);
            titleView = itemView.findViewById(R.id.tv_title);
            itemLayout = itemView.findViewById(R.id.ll_item_layout);

            recyclerView.setAdapter(categoryAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        /**
         * position is the index in the second-level list, already shifted past the recommendation
         * rows by the caller.
         */
        public void bindCategory(List<GoodsCategoryEntity> goodsCategoryEntities, int position, final String categoryId) {
            if (CollectionUtils.isEmpty(goodsCategoryEntities)) {
                return;
            }
            final GoodsCategoryEntity entity = goodsCategoryEntities.get(position);
            if (entity == null) return;
            titleView.setText(entity.category_name);
            // Third-level children fill the grid, which is refreshed right after so a reused
            // holder shows the new items.
            categoryAdapter.setData(entity.next_categories, 0, categoryId);
            categoryAdapter.notifyDataSetChanged();
            // The listener is replaced on every bind, so a reused holder opens the entity it
            // currently shows. A click logs both ids, then opens search with the category name as
            // keyword and title, plus its search_arg.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.sendLog(11163, "category_id=" + categoryId + "&l1CategoryId=" + entity.category_id);
                    context.startActivity(NewSearchActivity.createIntentWithSearchArg(context, entity.category_name, entity.category_name, "4", entity.search_arg, BaseSearchActivity.FROM_CATEGORY_CATE));
                }
            });
        }
    }

    /**
     * 运营推荐分类
     */
    static class RecommendViewHolder extends ParentVH {
        private final RecyclerView recyclerView;
        private final TextView titleView;
        private final ThirdCategoryAdapter categoryAdapter;
        private final GridLayoutManager layoutManager;

        public RecommendViewHolder(View itemView, Context context) {
            super(itemView);
            // mContext is the field inherited from ParentVH; the inner grid and its layout manager
            // use it.
            this.mContext = context;
            recyclerView = itemView.findViewById(R.id.rv_thirdcategory);
            categoryAdapter = new ThirdCategoryAdapter(mContext);
            layoutManager = new GridLayoutManager(mContext, 4);
            recyclerView.setLayoutManager(layoutManager);
            titleView = itemView.findViewById(R.id.tv_title);
            LinearLayout itemLayout = itemView.findViewById(R.id.ll_item_layout);

            recyclerView.setAdapter(categoryAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        void bindRecommend(RecommendCategoryEntity recommendCategoryEntity, final String categoryId) {
            if (recommendCategoryEntity == null) return;
            titleView.setText(recommendCategoryEntity.recommend_title);
            // Fills the grid with the group's items under the given level-1 id; unlike category
            // rows, this row sets no click handler of its own.
            categoryAdapter.setData(recommendCategoryEntity.recommend_list, 0, categoryId);
            categoryAdapter.notifyDataSetChanged();
        }
    }
}
