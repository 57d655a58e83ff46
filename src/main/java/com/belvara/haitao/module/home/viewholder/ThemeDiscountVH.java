/*
 * Fills a discount card from a DiscountThemeEntity: image, country icon, title texts, mall, date
 * and optional colors. A tap dispatches the entity's navigator and logs event 30085 with its args.
 * onBind(ThemeEntity) takes either theme_discount or activity, depending on the flag passed to
 * create. onBind(DiscountThemeEntity) binds an entity directly and also handles the corner tag
 * image and the colored text tag. DiscountViews looks the child views up again from root_view on
 * each bind.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.DiscountThemeEntity;
import com.belvara.haitao.data.models.TagEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextViewHelper;
import app.image.ImageLoader;
import app.parse.NumberUtils;

public class ThemeDiscountVH extends BaseVH<ThemeEntity> {
    private final RelativeLayout root_view;
    /**
     * Chooses which field of ThemeEntity supplies the card: true uses theme_discount, false uses
     * activity.
     */
    private boolean isThemeDiscount = true;

    /**
     * root_view must be a RelativeLayout in the inflated layout, since it is cast here.
     */
    public ThemeDiscountVH(View itemView, boolean isThemeDiscount) {
        super(itemView);
        this.isThemeDiscount = isThemeDiscount;
        root_view = (RelativeLayout) find(R.id.root_view);
    }

    public static ThemeDiscountVH create(Context ctx, ViewGroup parent, boolean isThemeDiscount) {
        View itemView = ParentVH.inflate(ctx, R.layout.hh_item_theme_discount, parent);
        return new ThemeDiscountVH(itemView, isThemeDiscount);
    }

    @Override
    public void onBind(final ThemeEntity data) {
        final DiscountThemeEntity discount;
        if (isThemeDiscount) {
            discount = data.theme_discount;
        } else {
            discount = data.activity;
        }
        // data must be non-null, but a missing discount returns silently and leaves the card as it
        // was.
        if (discount == null) {
            return;
        }
        // Child views are looked up again on every bind instead of being kept in fields.
        DiscountViews views = new DiscountViews(root_view);
        if (!TextUtils.isEmpty(discount.bg_color)) {
            // The background changes only when a color is given; otherwise a recycled card keeps
            // its old color.
            root_view.setBackgroundColor(NumberUtils.parseColor(discount.bg_color));
        }
        ImageLoader.display(views.image, discount.image_url);
        ImageLoader.display(views.countryIcon, discount.country_icon);
        TextViewHelper.setTextSafe(views.titleView, discount.title);
        TextViewHelper.setTextSafe(views.subtitleView, discount.subtitle);
        TextViewHelper.setTextSafe(views.descView, discount.desc);
        TextViewHelper.setTextSafe(views.mallName, discount.mall_name);
        TextViewHelper.setTextSafe(views.dateView, discount.activity_date);
        if (!TextUtils.isEmpty(discount.desc_color)) {
            // desc_color tints the description's background, not its text.
            views.descView.setBackgroundColor(NumberUtils.parseColor(discount.desc_color));
        }
        // This path does not touch the corner tag or the text tag, so they keep their layout or
        // previous state.
        root_view.setOnClickListener(view -> onNavigatorClick(discount, view));
    }

    public void onBind(final DiscountThemeEntity data) {
        if (data == null) {
            return;
        }
        DiscountViews views = new DiscountViews(root_view);
        if (!TextUtils.isEmpty(data.bg_color)) {
            root_view.setBackgroundColor(NumberUtils.parseColor(data.bg_color));
        }
        ImageLoader.display(views.image, data.image_url);
        ImageLoader.display(views.countryIcon, data.country_icon);
        TextViewHelper.setTextSafe(views.titleView, data.title);
        TextViewHelper.setTextSafe(views.subtitleView, data.subtitle);
        TextViewHelper.setTextSafe(views.descView, data.desc);
        TextViewHelper.setTextSafe(views.mallName, data.mall_name);
        TextViewHelper.setTextSafe(views.dateView, data.activity_date);
        if (!TextUtils.isEmpty(data.desc_color)) {
            views.descView.setBackgroundColor(NumberUtils.parseColor(data.desc_color));
        }
        if (data.corner_tag != null) {
            // Any non-null corner_tag is shown and loaded, even an empty string.
            views.cornerTag.setVisibility(View.VISIBLE);
            ImageLoader.display(views.cornerTag, data.corner_tag);
        } else {
            views.cornerTag.setVisibility(View.GONE);
        }
        TagEntity tag = data.tag;
        // The tag shows only when it has a title; a tag without a title is hidden like a missing
        // one.
        if (tag != null && tag.title != null) {
            views.tagText.setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(views.tagText, data.tag.title);
            // tag_text's background must be a GradientDrawable, or this cast throws
            // ClassCastException.
            GradientDrawable background = (GradientDrawable) views.tagText.getBackground();
            String bgColor = data.tag.bg_color;
            if (bgColor != null) {
                // Each color is applied only when present; otherwise the drawable keeps whatever
                // color it already has.
                background.setColor(NumberUtils.parseColor(bgColor));
            }
            String titleColor = data.tag.title_color;
            if (titleColor != null) {
                TextViewHelper.setTextColor(views.tagText, titleColor);
            }
        } else {
            views.tagText.setVisibility(View.GONE);
        }
        root_view.setOnClickListener(view -> onDiscountClick(data, view));
    }

    private void onDiscountClick(DiscountThemeEntity entity, View view) {
        // navigator must be non-null here, because both the dispatch and the log read it.
        NavigatorManager.dispatch2(mContext, entity.navigator);
        // The log payload is the navigator's args string, passed unchanged.
        EventLogger.sendLog(30085, entity.navigator.args);
    }

    private void onNavigatorClick(DiscountThemeEntity entity, View view) {
        NavigatorManager.dispatch2(mContext, entity.navigator);
        EventLogger.sendLog(30085, entity.navigator.args);
    }

    /**
     * Holds the card's child views, found from the given layout by id in one pass.
     */
    static class DiscountViews {
        final SquareImageView image;
        final TextView titleView;
        final TextView subtitleView;
        final TextView descView;
        final ImageView countryIcon;
        final TextView mallName;
        final TextView dateView;
        final ImageView cornerTag;
        final TextView tagText;

        DiscountViews(RelativeLayout layout) {
            image = layout.findViewById(R.id.iv_image);
            titleView = layout.findViewById(R.id.tv_title);
            subtitleView = layout.findViewById(R.id.tv_sub_title);
            descView = layout.findViewById(R.id.tv_desc);
            countryIcon = layout.findViewById(R.id.iv_country_icon);
            mallName = layout.findViewById(R.id.tv_mall_name);
            dateView = layout.findViewById(R.id.tv_date);
            cornerTag = layout.findViewById(R.id.tag_image);
            tagText = layout.findViewById(R.id.tag_text);
        }
    }
}
