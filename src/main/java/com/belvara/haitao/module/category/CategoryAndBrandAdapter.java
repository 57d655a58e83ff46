/*
 * Shows a fixed two-row list: row 0 is a three-column grid of goods categories and row 1 a
 * four-column grid of hot brands, each row holding its own nested RecyclerView.
 * setupCategoryAndBrand stores the page model and, when it has categories, its category list, then
 * redraws both rows. onBindViewHolder then hands the list to CategoriesViewHolder and the whole
 * model to BrandsViewHolder. Both row types inflate the same item layout and differ only in the
 * inner adapter and column count.
 */
package com.belvara.haitao.module.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.models.CategoryPage2Model;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容描述:分类，和热销品牌
 */
public class CategoryAndBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mInflate;
    /**
     * The row count is fixed, and getItemViewType maps only positions 0 and 1, so its 0 fallback
     * is never reached while this stays 2.
     */
    private static final int ITEM_NUMBER = 2;
    private static final int TYPE_CATEGORYS = 1000;
    private static final int TYPE_BRANDS = 1001;

    /**
     * Starts as an empty model so the brand row can bind before any data arrives, falling back to
     * its default title.
     */
    private CategoryPage2Model mCategoryPage2Model = new CategoryPage2Model();
    private List<GoodsCategoryEntity> mGoodsCategoryEntitys = new ArrayList<>();

    public CategoryAndBrandAdapter(Context mContext) {
        this.mContext = mContext;
        mInflate = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CATEGORYS) {
            CategoriesViewHolder categoriesVH = (CategoryAndBrandAdapter.CategoriesViewHolder) holder;
            // With no categories yet, the inner grid is left unbound and keeps whatever it showed
            // before.
            if (CollectionUtils.isNotEmpty(mGoodsCategoryEntitys)) {
                categoriesVH.onBind(mGoodsCategoryEntitys);
            }
        } else if (getItemViewType(position) == TYPE_BRANDS) {
            CategoryAndBrandAdapter.BrandsViewHolder brandsVH = (CategoryAndBrandAdapter.BrandsViewHolder) holder;
            brandsVH.onBind(mCategoryPage2Model);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row types share this layout; the holder decides which inner adapter and column
        // count it gets.
        View view = mInflate.inflate(R.layout.hh_item_cgandbr, parent, false);
        if (viewType == TYPE_CATEGORYS) {
            return new CategoryAndBrandAdapter.CategoriesViewHolder(view, mContext);
        } else if (viewType == TYPE_BRANDS) {
            return new CategoryAndBrandAdapter.BrandsViewHolder(view, mContext);
        }
        return null;
    }

    /**
     * The model must be non-null because it is read right away. An empty or null category_list
     * keeps the categories set earlier, so categories never clear once shown, while the brand row
     * always follows the new model.
     */
    public void setupCategoryAndBrand(CategoryPage2Model categoryPage2Model) {
        mCategoryPage2Model = categoryPage2Model;

        if (CollectionUtils.isNotEmpty(mCategoryPage2Model.category_list)) {
            mGoodsCategoryEntitys = mCategoryPage2Model.category_list;
        }
        // Rebinds both rows; with only two fixed rows nothing is ever inserted or removed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ITEM_NUMBER;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CATEGORYS;
        } else if (1 == position) {
            return TYPE_BRANDS;
        }
        return 0;
    }

    static class BrandsViewHolder extends BaseVH<CategoryPage2Model> {
        private final RecyclerView recyclerView;
        private final Context context;
        private final GridLayoutManager layoutManager;
        private final SubBrandAdapter brandAdapter;
        private final TextView titleView;

        public BrandsViewHolder(View rootView, Context context) {
            super(rootView);
            this.context = context;
            recyclerView = rootView.findViewById(R.id.rec_categoryandbrand);
            titleView = rootView.findViewById(R.id.tv_title);
            layoutManager = new GridLayoutManager(context, 4);
            brandAdapter = new SubBrandAdapter(context, SubBrandAdapter.IN_FIRST_CATE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(brandAdapter);
            // Nested scrolling is off so the inner grid does not take scroll events from the outer
            // list.
            recyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public void onBind(CategoryPage2Model data) {
            // A missing or empty title from the model falls back to a fixed label.
            if (TextUtils.isEmpty(data.hot_brand_title)) {
                titleView.setText("人气品牌");
            } else {
                titleView.setText(data.hot_brand_title);
            }
            brandAdapter.setData(data.hot_brands_list, SubBrandAdapter.FROM_ONE, null);
        }
    }

    static class CategoriesViewHolder extends BaseVH<List<GoodsCategoryEntity>> {

        private final RecyclerView recyclerView;
        private final Context context;
        private final GridLayoutManager layoutManager;
        private final SubCategoryAdapter categoryAdapter;
        private final TextView titleView;

        public CategoriesViewHolder(View rootView, Context context) {
            super(rootView);
            this.context = context;
            titleView = rootView.findViewById(R.id.tv_title);
            recyclerView = rootView.findViewById(R.id.rec_categoryandbrand);
            categoryAdapter = new SubCategoryAdapter(context);
            // Three columns here, against four in the brand row.
            layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(categoryAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public void onBind(List<GoodsCategoryEntity> data) {
            categoryAdapter.setData(data);
            // The title is a fixed label, unlike the brand row, which can take its title from the
            // model.
            titleView.setText("全部分类");
        }
    }
}
