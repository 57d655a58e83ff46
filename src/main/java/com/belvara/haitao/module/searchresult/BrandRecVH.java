/*
 * Fills a discount-theme card from a DiscountThemeEntity. create inflates the card layout, the
 * constructor looks up its seven views once, and onBind writes the entity's images and texts into
 * them and installs a click handler. A click sends a logged-out user to login; otherwise it
 * dispatches the entity's navigator and logs an event.
 */
package com.belvara.haitao.module.searchresult;

import app.image.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.DiscountThemeEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.utils.EventLogger;

public class BrandRecVH extends BaseVH<DiscountThemeEntity> {

    public final ImageView iv_rec_img;
    public final ImageView iv_rec_icon;
    public final TextView tv_rec_site;
    public final TextView tv_rec_time;
    public final TextView tv_rec_title;
    public final TextView tv_rec_desc;
    public final TextView tv_sub_title;

    /**
     * The ids come from the hh_item_theme_discount layout that create inflates. A view built from
     * another layout gets null for any id it lacks.
     */
    public BrandRecVH(View itemView) {
        super(itemView);
        iv_rec_img = (ImageView) itemView.findViewById(R.id.iv_image);
        iv_rec_icon = (ImageView) itemView.findViewById(R.id.iv_country_icon);
        tv_rec_site = (TextView) itemView.findViewById(R.id.tv_mall_name);
        tv_rec_time = (TextView) itemView.findViewById(R.id.tv_date);
        tv_rec_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_rec_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        tv_sub_title = (TextView) itemView.findViewById(R.id.tv_sub_title);

    }

    public static BrandRecVH create(Context context, ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply but adding the view to the
        // parent is left to the caller.
        View view = LayoutInflater.from(context).inflate(R.layout.hh_item_theme_discount, parent, false);
        return new BrandRecVH(view);
    }

    @Override
    public void onBind(final DiscountThemeEntity entity) {
        // A null entity returns before anything is written, so the views keep the previous bind's
        // content and its click listener.
        if (entity == null) {
            return;
        }
        ImageLoader.loadImage(mContext, entity.image_url, iv_rec_img, ImageLoader.PicSize.SMALL);
        ImageLoader.display(iv_rec_icon, entity.country_icon);
        tv_rec_site.setText(entity.mall_name);
        tv_rec_time.setText(entity.activity_date);
        tv_rec_title.setText(entity.title);
        tv_rec_desc.setText(entity.desc);
        tv_sub_title.setText(entity.subtitle);
        // Each bind replaces the previous listener, and the listener captures this bind's entity,
        // so a recycled card navigates with its latest data.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the click happens, not when the card is bound, so a user
                // who logs in later can proceed without a rebind.
                if (ActionUtils.isNotLoggedIn()) {
                    ActionUtils.startLoginActivity(mContext);
                } else {
                    NavigatorManager.dispatch2(mContext, entity.navigator);
                    EventLogger.logEvent(30091);
                }
            }
        });

    }
}
