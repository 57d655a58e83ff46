/*
 * Binds a ThemeEntity as two side-by-side banner images, with entry 0 of action_image_list on the
 * left and entry 1 on the right. create inflates the two-column layout and returns it typed as a
 * RecyclerView.ViewHolder. onBind applies the background color, passes each entry to
 * setImageAspectRate before starting its image load, and attaches one click handler to each image.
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

public class Theme2ColVH extends BaseBannerVH<ThemeEntity> {

    private final AspectRateImageView ivLeft;
    private final AspectRateImageView ivRight;

    private Theme2ColVH(View itemView) {
        super(itemView);
        ivLeft = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_left);
        ivRight = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_right);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new Theme2ColVH(ParentVH.inflate(context, R.layout.hh_item_banner_col2, parent));
    }

    @Override
    public void onBind(final ThemeEntity theme) {
        // The background is set before the list check, so it still applies when the images are
        // skipped.
        if (!TextUtils.isEmpty(theme.bgcolor)) {
            setBackground(theme.bgcolor);
        }

        // Entries 0 and 1 are both read below. A null list or one with fewer than two entries returns early.
        if (theme.action_image_list == null || theme.action_image_list.size() < 2) {
            return;
        }

        // Each view gets its entry through setImageAspectRate before that entry's image request is
        // issued.
        setImageAspectRate(ivLeft, theme.action_image_list.get(0));
        setImageAspectRate(ivRight, theme.action_image_list.get(1));

        ImageLoader.display(ivLeft, theme.action_image_list.get(0).image_url);
        ImageLoader.display(ivRight, theme.action_image_list.get(1).image_url);

        // Both handlers route their entry through ActionUtils on every tap and send the 14080 log
        // only when that entry's action is non-null. The list is read at tap time rather than
        // captured per entry.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(0), true);
                if (theme.action_image_list.get(0).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(0).action.arg);
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(1), true);
                if (theme.action_image_list.get(1).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(1).action.arg);
                }
            }
        });

    }
}
