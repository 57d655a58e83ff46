/*
 * Displays a theme's categories as a four-column grid nested inside the home list, backed by one
 * CategoryNavAdapter per holder. onBind replaces the adapter's list only when categories is
 * non-empty. Otherwise the grid keeps what it showed before.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.utils.CollectionUtils;

public class ThemeCategoryNavVH extends BaseVH<ThemeEntity> {

    private final CategoryNavAdapter mAdapter;

    private ThemeCategoryNavVH(View itemView, String category_id) {
        super(itemView);
        RecyclerView rvCategoryNav = itemView.findViewById(R.id.rv_category_nav);
        // Four categories per row; more entries wrap to further rows.
        rvCategoryNav.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new CategoryNavAdapter(mContext,category_id);
        rvCategoryNav.setAdapter(mAdapter);
        // Nested scrolling is off so the inner grid does not scroll on its own and the outer list
        // handles the gesture.
        rvCategoryNav.setNestedScrollingEnabled(false);
    }

    public static RecyclerView.ViewHolder create(Context ctx,ViewGroup parent, String category_id) {
        View itemView = ParentVH.inflate(ctx,R.layout.hh_item_category_nav,parent);
        return new ThemeCategoryNavVH(itemView,category_id);
    }

    @Override
    public void onBind(ThemeEntity data) {
        // A null entity or an empty categories list leaves the adapter untouched.
        if(data != null && !CollectionUtils.isEmpty(data.categories)){
            mAdapter.setList(data.categories);
        }
    }
}
