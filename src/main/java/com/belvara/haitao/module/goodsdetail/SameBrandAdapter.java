/*
 * Presents one page of a shared goods list as grid cells for the same-brand section. Every
 * position is offset by page * pageSize into goodsList, so several adapters can page through one
 * list. getView sizes each cell to a third of the screen width minus 10dp, then binds the title,
 * the selected SKU's image and prices, and a click handler. The click handler opens that goods
 * item's detail with a same-brand source tag and sends a log carrying productId and goods_id.
 */
package com.belvara.haitao.module.goodsdetail;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.SkuMapEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class SameBrandAdapter extends BaseAdapter {
    Context context;
    List<GoodsAbridgedEntity> goodsList;
    /**
     * Zero-based page index; with pageSize it sets the slice of goodsList this adapter shows.
     */
    int page;
    int pageSize;
    /**
     * Only used in the click log, paired with the clicked item's goods_id.
     */
    String productId;

    public SameBrandAdapter(Context context, String productId, List<GoodsAbridgedEntity> goodsList, int page, int pageSize) {
        this.context = context;
        this.goodsList = goodsList;
        this.page = page;
        this.pageSize = pageSize;
        this.productId = productId;
    }

    @Override public int getCount() {
        // A full page is shown while items remain past this page; otherwise only the remainder is
        // shown. Example: 20 items, pageSize 6. For page 1, 20 > 12 so the count is 6; for page 3,
        // 20 > 24 is false so the count is 20 - 18 = 2.
        return goodsList.size() > (page + 1) * pageSize ? pageSize : goodsList.size() - page * pageSize;
    }

    @Override public Object getItem(int position) {
        // Maps the page-local position to the absolute index in the shared list.
        return goodsList.get(position + page * pageSize);
    }

    @Override public long getItemId(int position) {
        // The id is the absolute list index, so it is unique across pages of the same list.
        return position + page * pageSize;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // cellWidth is a third of (screen width - 10dp). Example:
        // 1080px at 3x density gives (1080 - 30) / 3 = 350, and height = 350 + 240 = 590.
        int cellWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 10)) / 3;
        // The extra 80dp below the square image leaves room for the name and price lines.
        int height = cellWidth + ScreenUtil.dpToPx(context, 80);
        final SameBrandViewHolder holder;
        if (convertView == null) {
            holder = new SameBrandViewHolder();
            convertView = View.inflate(context, R.layout.hh_item_goods_sale_goods, null);
            holder.image = convertView.findViewById(R.id.iv_image);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.price = convertView.findViewById(R.id.tv_price);
            holder.originalPrice = convertView.findViewById(R.id.tv_original_price);
            holder.rootView = convertView.findViewById(R.id.root_view);
            // A view inflated with a null parent usually has no layout params. In that case fresh
            // AbsListView params are created, otherwise the existing ones are resized. This only
            // runs for newly inflated views, and recycled views keep their size.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            convertView.setTag(holder);
            if (params == null) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, height));
            } else {
                params.width = cellWidth;
                params.height = height;
            }
        } else {
            holder = (SameBrandViewHolder) convertView.getTag();
        }
        // Uses the same page offset as getItem, so the bound row matches getItem(position).
        final GoodsAbridgedEntity data = goodsList.get(position + page * pageSize);
        if (data != null) {
            TextViewHelper.setTextSafe(holder.name, data.title);
            SkuMapEntity selectedSku = data.selected_sku;
            // Image and prices come only from the selected SKU; the title is set in either case.
            if (selectedSku != null) {
                ImageLoader.loadImage(context, selectedSku.image_url, holder.image, ImageLoader.PicSize.MIDDLE);
                TextViewHelper.setJoinedText(holder.price, false, "¥", StringUtils.stripFraction(data.selected_sku.fixed_price));
                TextViewHelper.setJoinedText(holder.originalPrice, false, "¥", StringUtils.stripFraction(data.selected_sku.tag_price));
                holder.originalPrice.getPaint().setAntiAlias(true);
                // setFlags replaces the paint's flags, so anti-aliasing is included again
                // alongside the strike-through that marks the old price.
                holder.originalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Clears what a recycled cell showed for a previous item, so stale image and
                // prices do not remain when there is no SKU.
                holder.image.setImageDrawable(null);
                holder.price.setText("");
                holder.originalPrice.setText("");
            }
            // Set on every bind, so a recycled cell opens the item it currently shows.
            holder.rootView.setOnClickListener(v -> onItemClick(data, v));
        }
        return convertView;
    }

    private void onItemClick(GoodsAbridgedEntity data, View v) {
        // Tags the navigation as coming from the goods detail page's same-brand module.
        SourceEntity sourceEntity = new SourceEntity.Builder(SourceEntity.Page.GOODS_DETAIL.getName())
                .model(SourceEntity.Model.SAME_BRAND.getName())
                .build();
        GoodsDetailActivity.startOverrideActivity(context, data, sourceEntity);
        EventLogger.sendLog(30127, "product_id=" + productId + "&goods_id=" + data.goods_id);
    }

    /**
     * Cached in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class SameBrandViewHolder {
        SquareImageView image;
        TextView name;
        TextView price;
        TextView originalPrice;
        View rootView;
    }
}
