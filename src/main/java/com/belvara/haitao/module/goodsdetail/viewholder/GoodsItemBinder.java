/*
 * Binds one goods card (image, label, title, tag, price and struck-through original price) onto a
 * given item view through the static bindGoodsItem. A null item makes the card invisible. A click
 * dispatches the item's action and, when logging is requested with a non-empty cid, sends a click
 * log.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.haitao.utils.VersionExtractor;

public class GoodsItemBinder {

    private SquareImageView image;
    private TextView label;
    private TextView name;
    private TextView tagPrice;
    private TextView price;
    private TextView originalPrice;

    /**
     * Package-private; only reached through bindGoodsItem, which builds a new binder and repeats
     * these lookups on every bind.
     */
    GoodsItemBinder(View itemView) {
        image = itemView.findViewById(R.id.iv_image);
        label = itemView.findViewById(R.id.tv_label);
        name = itemView.findViewById(R.id.tv_name);
        tagPrice = itemView.findViewById(R.id.tv_tag_price);
        price = itemView.findViewById(R.id.tv_price);
        originalPrice = itemView.findViewById(R.id.tv_original_price);
    }

    public static void bindGoodsItem(final NewGoodsEntity data, View itemView, final boolean logClick,final String cid) {
        if (null == data) {
            // INVISIBLE rather than GONE, so an empty card still takes its place in the row and
            // its sibling keeps its position.
            itemView.setVisibility(View.INVISIBLE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        GoodsItemBinder holder = new GoodsItemBinder(itemView);

        ImageLoader.loadImage(itemView.getContext(), data.image, holder.image, ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(holder.name, data.title);
        TextViewHelper.setTextSafe(holder.label, data.label);
        // The label view is removed from layout when there is no label text, so it takes no space.
        holder.label.setVisibility(TextUtils.isEmpty(data.label) ? View.GONE : View.VISIBLE);

        // The tag line needs both a tag object and a non-empty title; otherwise it is removed from
        // layout.
        if (data.tag != null && !TextUtils.isEmpty(data.tag.title)) {
            holder.tagPrice.setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(holder.tagPrice, data.tag.title);
        } else {
            holder.tagPrice.setVisibility(View.GONE);
        }

        // The sale price goes through VersionExtractor.extractVersion before stripFraction; the
        // original price below only goes through stripFraction.
        TextViewHelper.setJoinedText(holder.price, false, "¥", StringUtils.stripFraction(VersionExtractor.extractVersion(data.sale_price)));
        TextViewHelper.setJoinedText(holder.originalPrice, false, "¥", StringUtils.stripFraction(data.sale_tag_price));
        holder.originalPrice.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags, so anti-aliasing is included again along with the
        // strike-through.
        holder.originalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        itemView.setOnClickListener( v-> {
            NavigatorManager.dispatch2(itemView.getContext(), data.action);
            // The log needs logClick true and a non-null, non-empty cid. Navigation happens
            // whether or not it is logged.
            if(logClick&&null != cid&& !cid.isEmpty()){
                EventLogger.sendLog(30137,"cid="+cid+"&itemId="+data.productId);
            }
        });
    }

}
