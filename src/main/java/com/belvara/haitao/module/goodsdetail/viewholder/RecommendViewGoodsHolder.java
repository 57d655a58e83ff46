/*
 * Binds one recommended-goods item. dealNewGoodsItem takes a NewGoodsEntity and an item view, and
 * hides the view when the entity is null. Otherwise it looks up the child views through a fresh
 * holder, fills image, title, label, tag, sale price and original price, then wires a click to
 * navigation. The holder is built on every call and never stored, so each bind repeats the
 * findViewById lookups.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.business.manager.NavigatorManager;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import app.image.ImageLoader;
import com.belvara.haitao.utils.VersionExtractor;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewUtils;

public class RecommendViewGoodsHolder {
    private SquareImageView iv_image;
    private TextView tv_label;
    private TextView tv_name;
    private TextView tv_tag_price;
    private TextView tv_price;
    private TextView tv_original_price;

    RecommendViewGoodsHolder(View view) {
        this.iv_image = view.findViewById(R.id.iv_image);
        this.tv_label = view.findViewById(R.id.tv_label);
        this.tv_name = view.findViewById(R.id.tv_name);
        this.tv_tag_price = view.findViewById(R.id.tv_tag_price);
        this.tv_price = view.findViewById(R.id.tv_price);
        this.tv_original_price = view.findViewById(R.id.tv_original_price);
    }

    public static void dealNewGoodsItem(NewGoodsEntity newGoodsEntity, View view) {
        if (newGoodsEntity == null) {
            // INVISIBLE rather than GONE keeps the item's space, so a null slot leaves a gap
            // instead of collapsing the layout around it.
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        final RecommendViewGoodsHolder holder = new RecommendViewGoodsHolder(view);

        ImageLoader.loadImage(view.getContext(), newGoodsEntity.image, holder.iv_image, ImageLoader.PicSize.SMALL);
        TextViewUtils.setText(holder.tv_name, newGoodsEntity.title);
        TextViewUtils.setText(holder.tv_label, newGoodsEntity.label);
        // A null or empty label hides the label view; the text is still set first, so the view
        // never keeps stale text.
        holder.tv_label.setVisibility(TextUtils.isEmpty(newGoodsEntity.label) ? View.GONE : View.VISIBLE);
        if (newGoodsEntity.tag == null || TextUtils.isEmpty(newGoodsEntity.tag.title)) {
            holder.tv_tag_price.setVisibility(View.GONE);
        } else {
            holder.tv_tag_price.setVisibility(View.VISIBLE);
            TextViewUtils.setText(holder.tv_tag_price, newGoodsEntity.tag.title);
        }
        // Only the sale price goes through VersionExtractor before formatting. The original price is
        // formatted as given.
        TextViewUtils.setText(holder.tv_price, false, "¥", StringUtils.computePrice(VersionExtractor.extractVersion(newGoodsEntity.sale_price)));
        TextViewUtils.setText(holder.tv_original_price, false, "¥", StringUtils.computePrice(newGoodsEntity.sale_tag_price));
        holder.tv_original_price.getPaint().setAntiAlias(true);
        // setFlags replaces the whole flag set, so ANTI_ALIAS_FLAG is repeated here; without it
        // the setAntiAlias call above would be undone and only the strike-through would remain.
        holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The listener captures this entity, so rebinding the same view replaces it with the new
        // entity's action.
        view.setOnClickListener((v) -> {
            NavigatorManager.dispatch(view.getContext(), newGoodsEntity.action);
        });
    }

}
