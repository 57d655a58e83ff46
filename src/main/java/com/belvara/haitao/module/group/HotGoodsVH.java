/*
 * Binds a theme's featured hot goods card, choosing between two product shapes by hot_goods.type.
 * Type "0" is a global goods entry, priced from its selected SKU and opened in
 * GoodsDetailActivity. Type "1" is a group goods entry, opened through the group detail action
 * with a click log. Rating and reason are set for both types before the branch, and the card root
 * and the buy button get the same click handling. The section title comes from TitledVH and is
 * shown or hidden through setTitle.
 */
package com.belvara.haitao.module.group;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.data.models.HotGoodsEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.home.viewholder.TitledVH;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;

public class HotGoodsVH extends TitledVH<ThemeEntity> {
    final ViewGroup root_view;
    final ImageView iv_hotgoods;
    final TextView tv_goods_name;
    final TextView tv_price;
    final TextView tv_old_price;
    final Button btn_buy_now;
    final TextView tv_reason;
    final TextView tv_rating;
    final RatingBar rb_rating;
    final TextView tv_country;
    final ImageView iv_country;
    /**
     * Used only in the click logs of the group-goods branch.
     */
    private final String category_id;

    private HotGoodsVH(View itemView, String category_id) {
        super(itemView);
        this.category_id = category_id;
        root_view = (ViewGroup) itemView.findViewById(R.id.root_view);
        iv_hotgoods = (ImageView) itemView.findViewById(R.id.iv_hotgoods);
        tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
        btn_buy_now = (Button) itemView.findViewById(R.id.btn_buy_now);
        tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
        tv_rating = (TextView) itemView.findViewById(R.id.tv_rating);
        rb_rating = (RatingBar) itemView.findViewById(R.id.rb_rating);
        tv_country = (TextView) itemView.findViewById(R.id.tv_country);
        iv_country = (ImageView) itemView.findViewById(R.id.iv_country);
    }

    /**
     * Inflates the card layout without attaching it to parent.
     */
    public static HotGoodsVH create(Context context, ViewGroup parent, String category_id) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.hh_item_group_theme_hotgoods,
                parent, false);

        return new HotGoodsVH(itemView, category_id);
    }


    /**
     * Shows the title through TitledVH.setupTitle, or hides mTvTitle, which may be null.
     */
    public void setTitle(String title, boolean isShowTitle) {
        if (isShowTitle) {
            setupTitle(title);
        } else {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBind(ThemeEntity data) {
        // With no data or no hot goods, the views are left untouched.
        if (data == null || data.hot_goods == null) {
            return;
        }
        final HotGoodsEntity hot_goods = data.hot_goods;

        // The rating is set only when a ratings string is present; otherwise the bar keeps
        // whatever it last showed.
        if (!TextUtils.isEmpty(hot_goods.ratings)) {
            rb_rating.setRating(NumberUtils.parseFloat(hot_goods.ratings));
        }

        TextViewHelper.setTextSafe(tv_reason, hot_goods.reason);

        // Any type other than "0" or "1", or a type whose matching entity is null, sets no image,
        // price, name or click handling.
        if ("0".equals(hot_goods.type) && hot_goods.globalGoods != null) {
            final GoodsAbridgedEntity goods = hot_goods.globalGoods;
            // Without a selected SKU, the image and both prices are not updated for this bind.
            if (goods.selected_sku != null) {
                ImageLoader.loadImage(mContext, goods.selected_sku.image_url, iv_hotgoods, ImageLoader.PicSize.MIDDLE);
                // The currency sign gets 14sp and the rest gets 22sp; for example, "¥99" has a
                // span over index 0 to 1 and another over 1 to 3.
                final String priceText = "¥" + StringUtils.stripFraction(goods.selected_sku.fixed_price);
                TextDrawUtil.setAbsoluteSizeSpans(tv_price, priceText,
                        new TextDrawUtil.SpanStyle(TextDrawUtil.spToPx(mContext, 14.0F), 0, 1),
                        new TextDrawUtil.SpanStyle(TextDrawUtil.spToPx(mContext, 22.0F), 1, priceText.length()));
                TextViewHelper.setJoinedText(tv_old_price, false, "¥", StringUtils.stripFraction(goods.selected_sku.tag_price));
                tv_old_price.getPaint().setAntiAlias(true); //设置抗锯齿
                tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            TextViewHelper.setTextSafe(tv_goods_name, goods.title);

            ImageLoader.display(iv_country, goods.getCountryIconUrl());
            TextViewHelper.setJoinedText(tv_country, false, goods.mall_name, "直发");

            // Tapping the card and tapping the buy button open the same goods detail.
            root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startOverrideActivity(mContext, goods, null);
                }
            });
            btn_buy_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startOverrideActivity(mContext, goods, null);
                }
            });
            TextViewHelper.setTextSafe(tv_goods_name, goods.title);
        } else if ("1".equals(hot_goods.type) && hot_goods.groupGoods != null) {
            final GroupGoodsAbridgedEntity groupGoods = hot_goods.groupGoods;
            ImageLoader.loadImage(mContext, groupGoods.default_square_image_250, iv_hotgoods, ImageLoader.PicSize.MIDDLE);

            TextViewHelper.setJoinedText(tv_price, false, "¥", StringUtils.stripFraction(groupGoods.group_price));
            TextViewHelper.setJoinedText(tv_old_price, false, "¥", StringUtils.stripFraction(groupGoods.compare_price));
            tv_old_price.getPaint().setAntiAlias(true); //设置抗锯齿
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Name and country come from the first contained goods; with an empty list, these
            // views keep their earlier content.
            if (groupGoods.goods_list != null && groupGoods.goods_list.size() > 0) {
                TextViewHelper.setTextSafe(tv_goods_name, groupGoods.goods_list.get(0).title);
                ImageLoader.display(iv_country, groupGoods.goods_list.get(0).getCountryIconUrl());
                TextViewHelper.setJoinedText(tv_country, false, groupGoods.goods_list.get(0).country, "直采");
            }

            root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(groupGoods.package_id), false);
                    // Logs event 17020 with the category and package ids on each tap, whether on
                    // the card root or the button.
                    EventLogger.sendLog(17020, "category_id=" + category_id + "&" + "package_id=" + groupGoods.package_id);
                }
            });
            btn_buy_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(groupGoods.package_id), false);
                    EventLogger.sendLog(17020, "category_id=" + category_id + "&" + "package_id=" + groupGoods.package_id);
                }
            });
        }
    }
}
