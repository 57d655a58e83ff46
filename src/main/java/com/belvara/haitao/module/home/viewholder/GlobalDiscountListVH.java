/*
 * Binds a ThemeEntity's global_discount_list into up to three entry cells inside a RecyclerView
 * item. The constructor looks up the three cells and the background container once. onBind colours
 * the container from the theme's bgcolor, fills one cell per entry through _dealGlobalDiscountItem
 * and hides the cells left over. Each filled cell shows an image, title and description and, when
 * tapped, navigates to the entry's navigator and logs event 30083.
 */
package com.belvara.haitao.module.home.viewholder;

import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.DiscountThemeEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class GlobalDiscountListVH extends BaseVH<ThemeEntity> {

    private final List<View> viewList = new ArrayList<>(3);
    private final LinearLayout linear_global_discount;

    public GlobalDiscountListVH(View itemView) {
        super(itemView);
        viewList.add(find(R.id.item1));
        viewList.add(find(R.id.item2));
        viewList.add(find(R.id.item3));
        linear_global_discount = (LinearLayout) find(R.id.linear_global_discount);
    }

    public static GlobalDiscountListVH create(Context context, ViewGroup parent) {
        return new GlobalDiscountListVH(ParentVH.inflate(context, R.layout.hh_item_global_discount_list, parent));
    }

    /**
     * Builds a fresh holder from the cell each time; a null entry returns without touching the
     * cell.
     */
    private void _dealGlobalDiscountItem(final DiscountThemeEntity item, View childView) {
        if (item == null) {
            return;
        }

        GlobalDiscountItemHolder holder = new GlobalDiscountItemHolder(childView);
        ImageLoader.loadImage(mContext, item.image_url, holder.imageView, ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(holder.titleView, item.title);
        TextViewHelper.setTextSafe(holder.descView, item.desc);
        // The description colour changes only for a non-empty desc_color; otherwise the view keeps
        // the colour it already has.
        if (!TextUtils.isEmpty(item.desc_color)) {
            holder.descView.setTextColor(NumberUtils.parseColor(item.desc_color));
        }
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.dispatch2(mContext, item.navigator);
                EventLogger.logEvent(30083);
            }
        });
    }

    @Override
    public void onBind(ThemeEntity entity) {
        List<DiscountThemeEntity> mGlobalDiscountList = entity.global_discount_list;
        // The background is set only for a non-empty bgcolor, and this happens even when the list
        // is empty.
        if (!TextUtils.isEmpty(entity.bgcolor)) {
            linear_global_discount.setBackgroundColor(NumberUtils.parseColor(entity.bgcolor));
        }
        // An empty or null list leaves all three cells as they were.
        if (CollectionUtils.isNotEmpty(mGlobalDiscountList)) {
            int i = 0;
            // Stops at whichever runs out first, list or cells: 5 entries fill all three cells,
            // while 2 entries fill item1 and item2.
            for (; i < mGlobalDiscountList.size() && i < viewList.size(); i++) {
                View childView = viewList.get(i);
                _dealGlobalDiscountItem(mGlobalDiscountList.get(i), childView);
                childView.setVisibility(View.VISIBLE);
            }
            // Picks up at the first unfilled cell, so with 2 entries item3 is hidden.
            for (; i < viewList.size(); i++) {
                View childView = viewList.get(i);
                childView.setVisibility(View.GONE);
            }
        }
    }

    static class GlobalDiscountItemHolder {

        ImageView imageView;
        TextView titleView;
        TextView descView;

        GlobalDiscountItemHolder(View view) {
            imageView = view.findViewById(R.id.iv_image);
            titleView = view.findViewById(R.id.tv_title);
            descView = view.findViewById(R.id.tv_desc);
        }

    }

}
