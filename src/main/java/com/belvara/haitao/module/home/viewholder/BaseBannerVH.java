/*
 * Base for banner rows that share a root view, found by id banner_root, and keep its current
 * background color in bgColor. Helpers set that color from a server string or reset it to the
 * default background. Another helper sizes an image by the server's height-to-width ratio.
 */
package com.belvara.haitao.module.home.viewholder;

import app.parse.NumberUtils;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;

public abstract class BaseBannerVH<T> extends BaseVH<T> {
    public int bgColor;
    public View rootView;

    public static void setImageAspectRate(AspectRateImageView imageView, ActionImageEntity theme) {
        if (imageView == null || theme == null) return;
        // Example: height "300" and width "750" give a rate of 0.4; a zero side leaves the image's
        // ratio unchanged.
        float height = NumberUtils.parseInt(theme.height);
        float width = NumberUtils.parseInt(theme.width);
        if (height == 0 || width == 0) return;
        float rate = height / width;
        if (rate > 0) imageView.setAspectRate(rate);
    }

    public void resetDividerColor() {
        rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_background));
        bgColor = ContextCompat.getColor(mContext, R.color.color_background);
    }

    public void setBackground(String colorStr) {
        // Only the seven-character "#RRGGBB" form is accepted; anything else leaves both the
        // background and bgColor as they were.
        if (!TextUtils.isEmpty(colorStr) && colorStr.startsWith("#") && colorStr.length() == 7) {
            int color = NumberUtils.parseColor(colorStr);
            bgColor = color;
            rootView.setBackgroundColor(color);
        }
    }

    public BaseBannerVH(View itemView) {
        super(itemView);

        rootView = itemView.findViewById(R.id.banner_root);
    }
}
