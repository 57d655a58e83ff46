/*
 * Binds the discount_sale block of a ThemeEntity into a row of three goods cells, each showing
 * brand, name, label, sale price and a struck-through original price. The constructor looks up the
 * three cells and the background container once. onBind colours the container from the block's
 * bg_color, fills up to three cells through dealNewGoodsItem and hides the unused ones. Clicking a
 * filled cell dispatches that goods' action and logs event 30082.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class DiscountSaleVH extends BaseVH<ThemeEntity> {

    /**
     * Holds item1 to item3 in layout order; position i in this list shows goods entry i.
     */
    private final List<View> viewList = new ArrayList<>(3);
    private final LinearLayout linear_discount_sale;

    public DiscountSaleVH(View itemView) {
        super(itemView);
        viewList.add(find(R.id.item1));
        viewList.add(find(R.id.item2));
        viewList.add(find(R.id.item3));
        linear_discount_sale = (LinearLayout) find(R.id.linear_discount_sale);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new DiscountSaleVH(ParentVH.inflate(context, R.layout.hh_item_discount_sale, parent));
    }

    /**
     * Builds a fresh GoodsHolder from the cell on every call, then writes each field; a null entry
     * returns at once and leaves the cell as it was.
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
        TextViewHelper.setTextSafe(holder.brandView, goods.brand_name);
        TextViewHelper.setTextSafe(holder.nameView, goods.title);
        TextViewHelper.setTextSafe(holder.labelView, goods.label);
        // The label is shown only when non-empty; otherwise it is GONE and takes no space.
        holder.labelView.setVisibility(!TextUtils.isEmpty(goods.label) ? View.VISIBLE : View.GONE);

        TextViewHelper.setJoinedText(holder.priceView, false, "¥", StringUtils.stripFraction(VersionExtractor.extractVersion(goods.sale_price)));
        // The original price is written without a currency sign, unlike the sale price above,
        // which is joined with "¥".
        TextViewHelper.setTextSafe(holder.originalPriceView, StringUtils.stripFraction(goods.sale_tag_price));
        holder.originalPriceView.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags, so ANTI_ALIAS_FLAG is passed again together with
        // STRIKE_THRU_TEXT_FLAG to keep smoothing while the line is drawn through the old price.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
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
        // A missing block or an empty goods list skips the bind entirely, leaving the views as the
        // last bind set them.
        if (mDiscountSale == null || CollectionUtils.isEmpty(mDiscountSale.top_goods_list)) {
            return;
        }

        if (!TextUtils.isEmpty(mDiscountSale.bg_color)) {
            linear_discount_sale.setBackgroundColor(NumberUtils.parseColor(mDiscountSale.bg_color));
        }
        if (CollectionUtils.isNotEmpty(mDiscountSale.top_goods_list)) {
            int size = mDiscountSale.top_goods_list.size();
            // Capped at three cells: 5 goods show entries 0 to 2, while 1 good fills item1 only.
            if (size > 3) {
                size = 3;
            }
            int i = 0;
            for (; i < size; i++) {
                View childView = viewList.get(i);
                dealNewGoodsItem(mDiscountSale.top_goods_list.get(i), childView);
                childView.setVisibility(View.VISIBLE);
            }
            // Continues from where filling stopped, so with 1 good item2 and item3 are set GONE; a
            // recycled holder may have shown them before.
            for (; i < viewList.size(); i++) {
                View childView = viewList.get(i);
                childView.setVisibility(View.GONE);
            }
        }
    }

    static class GoodsHolder {

        TextView brandView;
        SquareImageView imageView;
        TextView labelView;
        TextView nameView;
        TextView priceView;
        TextView originalPriceView;

        GoodsHolder(View view) {
            brandView = view.findViewById(R.id.tv_brand);
            imageView = view.findViewById(R.id.iv_image);
            labelView = view.findViewById(R.id.tv_label);
            nameView = view.findViewById(R.id.tv_name);
            priceView = view.findViewById(R.id.tv_price);
            originalPriceView = view.findViewById(R.id.tv_original_price);
        }
    }

}
