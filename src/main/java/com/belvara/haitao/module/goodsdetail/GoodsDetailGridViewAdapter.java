/*
 * Feeds one page of a goods grid from a shared list, so several adapters can each show one slice.
 * Position p on page mIndex maps to list index p + mIndex * mPargerSize in getItem, getItemId and
 * getView alike. getView sizes every cell to a third of the screen width and opens the tapped
 * goods in the detail screen, logging the click.
 */
package com.belvara.haitao.module.goodsdetail;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewUtils;

import java.util.List;

public class GoodsDetailGridViewAdapter extends BaseAdapter {
    private static final String TAG = "GridViewAdapter";
    Context mContext;
    List<GoodsAbridgedEntity> mList;
    int mIndex, mPargerSize;

    static class GridViewHolder {
        SquareImageView ivItemImage;
        TextView tvName;
        TextView tvPrice;
        TextView tvOriginalPrice;
        View itemView;
    }

    DisplayMetrics metrics;
    String product_id;

    public GoodsDetailGridViewAdapter(Context context, String product_id, List<GoodsAbridgedEntity> datas, int page, int mPageSize) {
        mContext = context;
        mList = datas;
        this.mIndex = page;
        this.mPargerSize = mPageSize;
        this.product_id = product_id;
    }


    @Override
    public int getCount() {
        // Page 1 of 20 items with size 6 needs more than 12 items, so it shows 6; page 3 shows 20
        // - 18 = 2. A page past the end gives a negative count.
        return mList.size() > (mIndex + 1) * mPargerSize ? mPargerSize :
                mList.size() - mIndex * mPargerSize;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position + mIndex * mPargerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPargerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GridViewHolder holder;
        metrics = mContext.getResources().getDisplayMetrics();
        // Three columns share the screen width less 10dp. On a 1080px screen where 10dp is 30px,
        // each cell is 350px wide and 350 plus 80dp tall.
        int widthHeight = (metrics.widthPixels - ScreenUtil.dp2px(mContext, 10)) / 3;
        int itemHeight = widthHeight + ScreenUtil.dp2px(mContext, 80);
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = View.inflate(mContext, R.layout.hh_item_goods_sale_goods, null);
            holder.ivItemImage = (SquareImageView) convertView.findViewById(R.id.iv_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_original_price);
            holder.itemView = convertView.findViewById(R.id.root_view);
            // Recycled views skip this block and keep the size they were given when created.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            convertView.setTag(holder);
            if (layoutParams == null) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(widthHeight, itemHeight));
            } else {
                layoutParams.width = widthHeight;
                layoutParams.height = itemHeight;
            }
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        final GoodsAbridgedEntity data = mList.get(position + mIndex * mPargerSize);
        // A null entry leaves the recycled view's old content and click listener in place.
        if (data != null) {
            TextViewUtils.setText(holder.tvName, data.title);
            // Without a selected sku, the image and prices keep whatever a recycled view last
            // showed.
            if (data.selected_sku != null) {
                ImageLoader.loadImage(mContext, data.selected_sku.image_url, holder.ivItemImage, ImageLoader.PicSize.MIDDLE);
                TextViewUtils.setText(holder.tvPrice, false, "¥", StringUtils.computePrice(data.selected_sku.fixed_price));
                TextViewUtils.setText(holder.tvOriginalPrice, false, "¥", StringUtils.computePrice(data.selected_sku.tag_price));
                holder.tvOriginalPrice.getPaint().setAntiAlias(true);
                // setFlags replaces all paint flags, so anti-aliasing is set again here along with
                // the strike-through.
                holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            holder.itemView.setOnClickListener(v -> {
                // Marks the source as the goods detail page's same-brand module, then logs the
                // product and goods ids.
                GoodsDetailActivity.startOverrideActivity(mContext, data, new SourceEntity.Builder(SourceEntity.Page.GOODS_DETAIL.getName()).model(SourceEntity.Model.SAME_BRAND.getName()).build());
                EventLogger.sendLog(30127, "product_id=" + product_id + "&goods_id=" + data.goods_id);
            });
        }
        return convertView;
    }
}
