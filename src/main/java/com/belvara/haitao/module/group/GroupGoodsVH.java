/*
 * Binds one row of the group-buy goods grid. A GroupGoods2Entity holds up to two group goods,
 * item1 and item2, and dealGoods fills each into its own half of the row through a GoodsViews
 * lookup of that half's child views. Each bound half shows image, title, sold-out and flash
 * badges, the price, the struck-through compare price and the origin country of its first
 * contained goods, and opens the group detail action on click. When a tag image URL is present,
 * the bitmap is fetched asynchronously and drawn in front of the title, guarded against the view
 * having been rebound in the meantime.
 */
package com.belvara.haitao.module.group;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.models.GroupGoods2Entity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.haitao.utils.CollectionUtils;

public class GroupGoodsVH extends BaseVH<GroupGoods2Entity> {

    private final View item1;
    private final View item2;

    /**
     * Only used in the click log sent by dealGoods.
     */
    private String category_id;

    //标题加在哪
    private final View title;
    private final TextView tvTitle;

    private GroupGoodsVH(View itemView, String category_id) {
        super(itemView);
        item1 = itemView.findViewById(R.id.item1);
        item2 = itemView.findViewById(R.id.item2);

        title = itemView.findViewById(R.id.linear_title);
        tvTitle = itemView.findViewById(R.id.tv_title);
        this.category_id = category_id;
    }

    /**
     * Inflates the row layout without attaching it, as the RecyclerView does the attaching.
     */
    public static GroupGoodsVH create(Context context, ViewGroup parent, String category_id) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.hh_item_goods_brand_mall,
                parent, false);
        return new GroupGoodsVH(itemView, category_id);
    }

    /**
     * view is the half-row container that receives the click listener, and goodsViews holds the
     * child views inside it.
     */
    private void dealGoods(GoodsViews goodsViews, final GroupGoodsAbridgedEntity goods, View view) {
        ImageLoader.loadImage(mContext, goods.default_square_image_250, goodsViews.goodsAvatar,
                ImageLoader.PicSize.MIDDLE);

        // The sold-out badge shows for any status other than "0", null included.
        goodsViews.soldOutIcon.setVisibility("0".equals(goods.status) ? View.GONE : View.VISIBLE);
        TextViewHelper.setTextSafe(goodsViews.goodsName, goods.title);
        // Tags the title view with the goods it is bound to, for the check in the bitmap callback
        // below.
        goodsViews.goodsName.setTag(R.id.tv_goods_name, goods);
        if (!TextUtils.isEmpty(goods.tag_url)) {
            ImageLoader.fetchBitmap(mContext, goods.tag_url, bitmap -> {
                // The fetch is asynchronous; if the holder has since been rebound to other goods,
                // the tag differs and the stale bitmap is dropped.
                if (goodsViews.goodsName.getTag(R.id.tv_goods_name) == goods) {
                    applyTitleSpan(goods, goodsViews, bitmap);
                }
            });
        }
        goodsViews.price.setText(goods.getDisplayPrice());
        goodsViews.flashIcon.setVisibility("1".equals(goods.is_flash) ? View.VISIBLE : View.GONE);
        TextViewHelper.setTextSafe(goodsViews.oldPrice, StringUtils.stripFraction(goods.compare_price));
        goodsViews.oldPrice.getPaint().setAntiAlias(true); //设置抗锯齿
        goodsViews.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        if (goods.goods_list != null && goods.goods_list.size() > 0) {
            ImageLoader.display(goodsViews.storeIcon, goods.goods_list.get(0).getCountryIconUrl());
            TextViewHelper.setJoinedText(goodsViews.storeName, false, goods.goods_list.get(0).country, "直采");
        } else {
            // Cleared explicitly so a recycled row does not keep the previous goods' origin.
            goodsViews.storeIcon.setImageDrawable(null);
            goodsViews.storeName.setText("");
        }

        // A new listener is set on every bind, so a click always opens the goods most recently
        // bound to this half.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(goods.package_id), false);
                if (CollectionUtils.isNotEmpty(goods.goods_list)) {
                    // The log event is sent only when the group has contained goods.
                    EventLogger.sendLog(17010, "category_id=" + category_id + "&product_id=" + goods.package_id);
                }
            }
        });

    }

    /**
     * Shows the section header above this row with the given text, or hides it.
     */
    public void setTitle(String title, boolean isShowTitle) {
        if (isShowTitle) {
            this.title.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            this.title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBind(GroupGoods2Entity data) {
        // A half is bound only when its entity has a non-empty package_id, which the click action
        // needs.
        if (data.item1 != null && !TextUtils.isEmpty(data.item1.package_id)) {
            final GoodsViews item1Views = new GoodsViews(this.item1);
            dealGoods(item1Views, data.item1, this.item1);
            this.item1.setVisibility(View.VISIBLE);
        } else {
            this.item1.setVisibility(View.GONE);
        }

        if (data.item2 != null && !TextUtils.isEmpty(data.item2.package_id)) {
            final GoodsViews item2Views = new GoodsViews(this.item2);
            dealGoods(item2Views, data.item2, this.item2);
            this.item2.setVisibility(View.VISIBLE);
        } else {
            // item2 becomes INVISIBLE rather than GONE, so its space stays reserved, while an
            // empty item1 is removed with GONE.
            this.item2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 标题Span放置
     */
    private void applyTitleSpan(GroupGoodsAbridgedEntity goods, GoodsViews goodsViews, Bitmap bitmap) {
        if (bitmap != null) {
            ImageSpan imageSpan;
            imageSpan = new ImageSpan(mContext, bitmap, ImageSpan.ALIGN_BASELINE);
            // "holder " is seven characters; the span covers indexes 0 to 6, so the image replaces
            // the word "holder" and the space stays as a gap before the title. A null bitmap
            // leaves the plain title from setTextSafe.
            SpannableString str = new SpannableString("holder " + goods.title);
            str.setSpan(imageSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            goodsViews.goodsName.setText(str);
        }
    }

    /**
     * Child views for one half of the row, looked up again from its root on every bind.
     */
    public static final class GoodsViews {
        public final ImageView goodsAvatar;
        public final TextView goodsName;
        public final TextView price;
        public final TextView oldPrice;
        public final ImageView storeIcon;
        public final ImageView soldOutIcon;
        public final ImageView flashIcon;
        public final TextView storeName;
        public final TextView discountText;

        public GoodsViews(View root) {
            goodsAvatar = (ImageView) root.findViewById(R.id.iv_goods_avatar);
            goodsName = (TextView) root.findViewById(R.id.tv_goods_name);
            price = (TextView) root.findViewById(R.id.tv_price);
            oldPrice = (TextView) root.findViewById(R.id.tv_old_price);
            storeIcon = (ImageView) root.findViewById(R.id.iv_store);
            soldOutIcon = (ImageView) root.findViewById(R.id.iv_sold_out);
            flashIcon = (ImageView) root.findViewById(R.id.iv_flash_icon);
            storeName = (TextView) root.findViewById(R.id.tv_store_name);
            discountText = (TextView) root.findViewById(R.id.tv_yh);
        }
    }
}
