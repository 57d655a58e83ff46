/*
 * Binds the discount_sale block of a ThemeEntity into a fixed row of four goods cells inside a
 * RecyclerView item. create inflates the layout, and the constructor looks up the four cells and
 * two background containers once. onBind then colours the containers, fills one cell per goods
 * entry, up to four, through dealNewGoodsItem, and hides the rest. Each filled cell gets a click
 * listener that dispatches that goods' action and logs event 30082.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.parse.NumberUtils;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.data.models.TopBillboardEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.haitao.utils.VersionExtractor;

import java.util.ArrayList;
import java.util.List;

public class DiscountListVH extends BaseVH<ThemeEntity> {

    /**
     * Holds cells item1 to item4 in layout order, so index i here shows goods entry i; onBind
     * relies on this order.
     */
    private final List<View> viewList = new ArrayList<>(4);
    private final LinearLayout linear_discount_sale;
    private final FrameLayout fl_discount_sale;

    public DiscountListVH(View itemView) {
        super(itemView);
        viewList.add(find(R.id.item1));
        viewList.add(find(R.id.item2));
        viewList.add(find(R.id.item3));
        viewList.add(find(R.id.item4));
        linear_discount_sale = (LinearLayout) find(R.id.linear_discount_sale);
        fl_discount_sale = (FrameLayout) find(R.id.fl_discount_sale);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new DiscountListVH(ParentVH.inflate(context, R.layout.hh_item_discount_list, parent));
    }

    /**
     * Builds a fresh GoodsHolder from the cell's child views on every call, then writes each
     * field; a null entry returns before the cell is touched.
     */
    private void dealNewGoodsItem(final NewGoodsEntity goods, View childView) {
        if (goods == null) {
            return;
        }
        GoodsHolder holder = new GoodsHolder(childView);
        ImageLoader.loadImage(
                mContext,
                goods.image,
                holder.imageView,
                ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(holder.nameView, goods.title);
        TextViewHelper.setTextSafe(holder.labelView, goods.label);
        // The label view is shown only for a non-empty label; otherwise it is GONE and takes no
        // space.
        holder.labelView.setVisibility(!TextUtils.isEmpty(goods.label) ? View.VISIBLE : View.GONE);
        TextViewHelper.setJoinedText(holder.priceView, false, "¥", StringUtils.stripFraction(VersionExtractor.extractVersion(goods.sale_price)));
        // Replaces any listener left on this recycled cell by an earlier bind; goods is final so
        // the anonymous listener can read its action at click time.
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.dispatch2(mContext, goods.action);
                EventLogger.logEvent(30082);
            }
        });
    }

    @Override
    public void onBind(ThemeEntity entity) {
        TopBillboardEntity mDiscountSale = entity.discount_sale;
        // Without a discount_sale block or with no goods the whole bind is skipped, so backgrounds
        // and cells keep what an earlier bind set.
        if (mDiscountSale == null || CollectionUtils.isEmpty(mDiscountSale.top_goods_list)) {
            return;
        }

        if (!TextUtils.isEmpty(mDiscountSale.bg_color)) {
            linear_discount_sale.setBackgroundColor(NumberUtils.parseColor(mDiscountSale.bg_color));
        }
        // The outer frame takes the theme-level bgcolor, while the inner container above takes the
        // block's own bg_color.
        fl_discount_sale.setBackgroundColor(NumberUtils.parseColor(entity.bgcolor));
        if (CollectionUtils.isNotEmpty(mDiscountSale.top_goods_list)) {
            int count = mDiscountSale.top_goods_list.size();
            // Caps at the four cells available: with 6 goods only entries 0 to 3 are shown, and
            // with 2 goods count stays 2.
            if (count > 4) {
                count = 4;
            }
            int i = 0;
            for (; i < count; i++) {
                View childView = viewList.get(i);
                dealNewGoodsItem(mDiscountSale.top_goods_list.get(i), childView);
                childView.setVisibility(View.VISIBLE);
            }
            // i continues from count, so every cell after the last filled one is hidden; with 2
            // goods, item3 and item4 become GONE.
            for (; i < viewList.size(); i++) {
                View childView = viewList.get(i);
                childView.setVisibility(View.GONE);
            }
        }
    }


    static class GoodsHolder {

        SquareImageView imageView;
        TextView priceView;
        TextView nameView;
        TextView labelView;

        GoodsHolder(View view) {
            nameView = view.findViewById(R.id.tv_name);
            imageView = view.findViewById(R.id.iv_image);
            labelView = view.findViewById(R.id.tv_label);
            priceView = view.findViewById(R.id.tv_price);
        }

    }

}
