/*
 * Lists goods as cards inflated from one layout. Each card shows the title, plus the image,
 * current price and struck-through tag price from the goods' selected SKU. Tapping a card opens
 * the goods detail screen with a goods-detail page and same-brand source, and sends event log
 * 13110 carrying the goods id. setList swaps the whole list and redraws every card.
 */
package com.belvara.haitao.module.goodsdetail;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.SkuMapEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodsBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount works before setList is first called.
     */
    private List<GoodsAbridgedEntity> mlist;
    private Context mContext;

    public GoodsBrandAdapter(Context context) {
        mContext = context;
        mlist = new ArrayList<>();
    }

    public void setList(List<GoodsAbridgedEntity> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(mlist) ? mlist.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsBrandViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_goods_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsBrandViewHolder viewHolder = (GoodsBrandViewHolder) holder;
        final GoodsAbridgedEntity goods = mlist.get(position);
        // A null entry returns early, so a recycled holder keeps showing whatever it last bound,
        // including its old click listener.
        if (goods == null) {
            return;
        }

        TextViewHelper.setTextSafe(viewHolder.name, goods.title);
        SkuMapEntity selected_sku = goods.selected_sku;
        // Without a selected SKU, the image and both prices are cleared.
        if (selected_sku != null) {
            ImageLoader.loadImage(mContext, selected_sku.image_url, viewHolder.avatar, ImageLoader.PicSize.MIDDLE);
            // Both prices pass through StringUtils.stripFraction and are shown with a "¥" prefix
            // by setJoinedText.
            TextViewHelper.setJoinedText(viewHolder.price, false, "¥", StringUtils.stripFraction(goods.selected_sku.fixed_price));
            TextViewHelper.setJoinedText(viewHolder.oldPrice, false, "¥", StringUtils.stripFraction(goods.selected_sku.tag_price));
            viewHolder.oldPrice.getPaint().setAntiAlias(true);//抗锯齿
            // setFlags replaces every paint flag, so anti-aliasing is named again here together
            // with strike-through; this call overrides the setAntiAlias line above.
            viewHolder.oldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        } else {
            // Holders are recycled, so without this clearing a card would keep the previous goods'
            // image and prices.
            viewHolder.avatar.setImageDrawable(null);
            viewHolder.price.setText("");
            viewHolder.oldPrice.setText("");
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bind sets a new listener that captures this position's goods, so a recycled
                // card opens the entry it shows now.
                GoodsDetailActivity.startOverrideActivity(mContext, goods, new SourceEntity.Builder(SourceEntity.Page.GOODS_DETAIL.getName())
                        .model(SourceEntity.Model.SAME_BRAND.getName()).build());
                EventLogger.sendLog(13110, "product_id=" + goods.goods_id);
            }
        });
    }


    /**
     * Looks up the four views once for each inflated card, so binding does not call findViewById
     * again.
     */
    static class GoodsBrandViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView price;
        TextView oldPrice;

        public GoodsBrandViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_goods_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            oldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);
        }
    }
}
