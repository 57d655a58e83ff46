/*
 * Binds a ThemeEntity as three banner images in a row, with the left, middle and right images
 * taken from entries 0, 1 and 2 of action_image_list. create inflates the three-column layout and
 * passes the root to the private constructor, which caches the three views. onBind sets the
 * background color from bgcolor when it is present. Then, if at least three entries exist, it
 * applies each entry's aspect ratio, loads each image and gives each view a click handler that
 * opens its entry and logs it.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.CollectionUtils;

public class Theme3ColVH extends BaseBannerVH<ThemeEntity> {

    private final AspectRateImageView ivLeft;
    private final AspectRateImageView ivMiddle;
    private final AspectRateImageView ivRight;

    private Theme3ColVH(View itemView) {
        super(itemView);
        ivLeft = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_left);
        ivMiddle = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_middle);
        ivRight = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_right);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new Theme3ColVH(ParentVH.inflate(context, R.layout.hh_item_banner_col3, parent));
    }

    @Override
    public void onBind(final ThemeEntity theme) {
        // The background is applied before the entry check, so a theme with too few entries still
        // gets its color.
        if (!TextUtils.isEmpty(theme.bgcolor)) {
            setBackground(theme.bgcolor);
        }

        // Stops before any view is touched when the list is empty or holds fewer than three entries.
        // Past this point entries 0, 1 and 2 are all read.
        if (CollectionUtils.isEmpty(theme.action_image_list) || theme.action_image_list.size() < 3) {
            return;
        }

        // All three ratios are set before any image load starts. Entries beyond index 2 are never
        // read.
        setImageAspectRate(ivLeft, theme.action_image_list.get(0));
        setImageAspectRate(ivMiddle, theme.action_image_list.get(1));
        setImageAspectRate(ivRight, theme.action_image_list.get(2));

        ImageLoader.display(ivLeft, theme.action_image_list.get(0).image_url);
        ImageLoader.display(ivMiddle, theme.action_image_list.get(1).image_url);
        ImageLoader.display(ivRight, theme.action_image_list.get(2).image_url);

        // Each handler looks up its own index in the live list at tap time and calls handleAction
        // every time. It sends the 14080 log only for a non-null action; for example,
        // local_category_id 7 and arg 12 give category_id=7&theme_id=12.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(0), true);
                if (theme.action_image_list.get(0).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(0).action.arg);
                }
            }
        });
        ivMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(1), true);
                if (theme.action_image_list.get(1).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(1).action.arg);
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(2), true);
                if (theme.action_image_list.get(2).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(2).action.arg);
                }
            }
        });
    }
}
