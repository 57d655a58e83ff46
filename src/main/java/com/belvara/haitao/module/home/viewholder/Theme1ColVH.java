/*
 * Binds a ThemeEntity as a single full-width banner image, with an optional red-dot badge, both
 * taken from the first entry of action_image_list. The private constructor is reached only through
 * create, which inflates the one-column layout. onBind sets the theme's background color and
 * decides whether the dot shows. It then sizes the image request from the entry's declared height
 * and width and installs a click handler that opens the entry, clears its dot flag and logs the
 * navigator args.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.CollectionUtils;

public class Theme1ColVH extends BaseBannerVH<ThemeEntity> {

    private final AspectRateImageView iv;
    private final TextView redPointView;

    private Theme1ColVH(View itemView) {
        super(itemView);
        iv = itemView.findViewById(R.id.iv_banner);
        redPointView = (TextView) itemView.findViewById(R.id.tv_red_point);
    }

    public static Theme1ColVH create(Context context, ViewGroup parent) {
        return new Theme1ColVH(ParentVH.inflate(context, R.layout.hh_item_banner_col1, parent));
    }

    /**
     * Parses the entry's height and width and returns height divided by width, so "300" and "600"
     * give 0.5. If either value parses to zero, it returns 0, which onBind treats as an unknown
     * size.
     */
    private float getRate(ActionImageEntity actionImage) {
        float height = NumberUtils.parseInt(actionImage.height);
        float width = NumberUtils.parseInt(actionImage.width);
        if (height != 0 && width != 0) {
            return height / width;
        }
        return 0;
    }

    @Override
    public void onBind(final ThemeEntity theme) {
        if (!TextUtils.isEmpty(theme.bgcolor)) {
            setBackground(theme.bgcolor);
        }

        if (CollectionUtils.isEmpty(theme.action_image_list)) {
            return;
        }
        final ActionImageEntity actionImage = theme.action_image_list.get(0);
        // The match ignores case, so "YES" also shows the dot. A null first entry hides the dot
        // before the method returns below.
        if (actionImage != null && "yes".equalsIgnoreCase(actionImage.is_show_point)) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
        if (actionImage == null) {
            return;
        }
        setImageAspectRate(iv, actionImage);

        float actionRate = getRate(actionImage);
        int screenWidth = UIUtil.getScreenWidth(iv.getContext());
        // With a known ratio, the image is requested at screen width by width times ratio, so a
        // 1080-pixel screen at 0.5 asks for 1080x540. Otherwise the plain display call is used.
        if (actionRate > 0) {
            ImageLoader.displaySized(iv, actionImage.image_url, screenWidth, (int) (screenWidth * actionRate));
        } else {
            ImageLoader.display(iv, actionImage.image_url);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionImageEntity clickedImage = theme.action_image_list.get(0);

                ActionUtils.handleAction(mContext, clickedImage, true);
                // Writing "no" back into the entry keeps the dot hidden if this same entity is
                // bound again.
                actionImage.is_show_point = "no";
                redPointView.setVisibility(View.GONE);
                String args = "";
                NavigatorEntity navigatorEntity = clickedImage.exp_navigator;
                // Each link of the navigator chain is checked for null, and a missing or null args
                // value is logged as an empty string.
                if (navigatorEntity != null
                        && navigatorEntity.action_before != null
                        && navigatorEntity.action_before.action_target != null) {
                    args = navigatorEntity.action_before.action_target.args;
                }
                EventLogger.sendLog(30082, args != null ? args : "");
            }
        });
    }
}
