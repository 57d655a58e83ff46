/*
 * Shows up to two goods cards from the theme's home_goods_list in the item1 and item2 views.
 * dealNewGoodsItem binds one card. It looks up the card's subviews into a fresh GoodsItemHolder
 * and loads the image, title, label, prices and country. It may also fetch an activity-tag bitmap,
 * which applyActivityTagSpan places in front of the title. Its click dispatches the goods action
 * and logs a goods id parsed from the action arguments. Entries beyond the second are not shown.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 首页的两个商品位
 */

public class HomeGoodsListVH extends BaseVH<ThemeEntity> {

    private final View item1;
    private final View item2;
    /**
     * Category of this holder's list, logged with every click.
     */
    private String mCategoryId;

    public HomeGoodsListVH(View itemView, String categoryId) {
        super(itemView);
        item1 = itemView.findViewById(R.id.item1);
        item2 = itemView.findViewById(R.id.item2);
        mCategoryId = categoryId;
    }

    /**
     * Prefixes the title with "holder " and draws the image over the first six characters,
     * "holder". The trailing space then separates image and title. A null bitmap shows the plain
     * title.
     */
    private void applyActivityTagSpan(NewGoodsEntity item, GoodsItemHolder holder, Bitmap image) {
        if (image != null) {
            ImageSpan span = new ImageSpan(mContext, image, DynamicDrawableSpan.ALIGN_BASELINE);

            final String placeHolder = "holder ";
            SpannableString spannableString = new SpannableString(placeHolder + item.title);
            spannableString.setSpan(span, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.nameText.setText(spannableString);
        } else {
            TextViewHelper.setTextSafe(holder.nameText, item.title);
        }
    }

    public static HomeGoodsListVH create(Context context, ViewGroup parent, String categoryId) {
        return new HomeGoodsListVH(ParentVH.inflate(context, R.layout.hh_item_home_goods_list, parent), categoryId);
    }

    /**
     * Subview lookups for one card; a new instance is built on every bind rather than cached on
     * the view.
     */
    private class GoodsItemHolder {
        SquareImageView imageView;
        TextView tagText;
        TextView nameText;
        TextView priceText;
        TextView oldPriceText;
        ImageView storeIcon;
        TextView storeNameText;

        GoodsItemHolder(View itemView) {
            imageView = (SquareImageView) itemView.findViewById(R.id.iv_goods_avatar);
            tagText = (TextView) itemView.findViewById(R.id.tv_yh);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            oldPriceText = (TextView) itemView.findViewById(R.id.tv_old_price);
            storeIcon = (ImageView) itemView.findViewById(R.id.iv_store);
            storeNameText = (TextView) itemView.findViewById(R.id.tv_store_name);
        }
    }

    private void dealNewGoodsItem(final NewGoodsEntity entity, View itemView) {
        // A null entry leaves that card as it was.
        if (entity == null) {
            return;
        }

        GoodsItemHolder holder = new GoodsItemHolder(itemView);

        ImageLoader.loadImage(mContext,
                entity.image,
                holder.imageView,
                ImageLoader.PicSize.SMALL);

        // The tag marks which entity the title currently belongs to. The bitmap callback checks it
        // by identity, so a bitmap that arrives after the card was rebound to other goods is
        // dropped.
        holder.nameText.setTag(entity);
        // The plain title is set first so it shows while the tag bitmap loads, and it stays when
        // there is no tag.
        TextViewHelper.setTextSafe(holder.nameText, entity.title);
        if (!TextUtils.isEmpty(entity.activity_tag)) {
            ImageLoader.fetchBitmap(mContext,
                    entity.activity_tag,
                    bitmap -> {
                        if (holder.nameText.getTag() == entity) {
                            applyActivityTagSpan(entity, holder, bitmap);
                        }
                    });
        }

        TextViewHelper.setTextSafe(holder.tagText, entity.label);
        // The label is hidden when empty so no blank tag is drawn.
        holder.tagText.setVisibility(TextUtils.isEmpty(entity.label) ? View.GONE : View.VISIBLE);

        TextViewHelper.setTextSafe(holder.priceText, StringUtils.formatYuan(entity.sale_price));
        TextViewHelper.setTextSafe(holder.oldPriceText, StringUtils.formatYuan(entity.sale_tag_price));
        holder.oldPriceText.getPaint().setAntiAlias(true);
        // setFlags replaces the paint's flags outright, leaving strike-through plus anti-aliasing
        // on the original price.
        holder.oldPriceText.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        //store info
        ImageLoader.display(holder.storeIcon, entity.country_img);
        TextViewHelper.setTextSafe(holder.storeNameText, entity.country);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs first. Only the two action keys below are logged; any other key
                // is dispatched without a log.
                NavigatorManager.dispatch2(mContext, entity.action);
                if ("productDetails".equals(entity.action.key)) {
                    // Takes the digits after goodsId= in the action args, so "goodsId=123&x=1"
                    // gives "123". With no match, or no digits, the log carries an empty id.
                    Pattern pattern = Pattern.compile("goodsId=(\\d*)");
                    Matcher matcher = pattern.matcher(entity.action.args);
                    String goodId = "";
                    if (matcher.find()) {
                        goodId = matcher.group(1);
                    }
                    EventLogger.sendLog(11010, "product_id=" + goodId + "&category_id=" + mCategoryId);
                } else if ("groupDetail".equals(entity.action.key)) {
                    // Group details carry package_id instead, yet they are logged under the same
                    // event and the same product_id key.
                    Pattern pattern = Pattern.compile("package_id=(\\d*)");
                    Matcher matcher = pattern.matcher(entity.action.args);
                    String goodId = "";
                    if (matcher.find()) {
                        goodId = matcher.group(1);
                    }
                    EventLogger.sendLog(11010, "product_id=" + goodId + "&category_id=" + mCategoryId);
                }
            }
        });
    }

    @Override
    public void onBind(ThemeEntity mEntity) {
        List<NewGoodsEntity> list = mEntity.home_goods_list;
        // An empty or missing list returns without touching visibility, so a recycled holder keeps
        // its previous cards.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        if (list.size() == 1) {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.GONE);
            dealNewGoodsItem(list.get(0), item1);
        } else {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            dealNewGoodsItem(list.get(0), item1);
            dealNewGoodsItem(list.get(1), item2);
        }

    }
}
