/*
 * Binds a ThemeEntity as a row of four banner images, filled in order from entries 0 to 3 of
 * action_image_list. create inflates the four-column layout and passes the root to the private
 * constructor, which caches the four image views. onBind applies the background color when bgcolor
 * is non-empty and stops if fewer than four entries exist. Otherwise it sets all four aspect
 * ratios, then starts all four image loads, then attaches one click handler to each view. Each
 * handler opens its entry through ActionUtils and logs the tap when the entry has an action.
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

public class Theme4ColVH extends BaseBannerVH<ThemeEntity> {

    private final AspectRateImageView ivOne;
    private final AspectRateImageView ivTwo;
    private final AspectRateImageView ivThree;
    private final AspectRateImageView ivFour;

    private Theme4ColVH(View itemView) {
        super(itemView);
        ivOne = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_one);
        ivTwo = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_two);
        ivThree = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_three);
        ivFour = (AspectRateImageView) itemView.findViewById(R.id.iv_banner_four);
    }

    /**
     * Returns the base RecyclerView.ViewHolder type, so callers do not see Theme4ColVH members.
     * The constructor is private, so this method is the only way to build the holder.
     */
    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new Theme4ColVH(ParentVH.inflate(context, R.layout.hh_item_banner_col4, parent));
    }

    @Override
    public void onBind(final ThemeEntity theme) {
        // The background is applied before the entry count is checked, so a theme with fewer than
        // four entries still gets its color.
        if (!TextUtils.isEmpty(theme.bgcolor)) {
            setBackground(theme.bgcolor);
        }

        // A null list or one with fewer than four entries returns early. Entries 0 through 3 are
        // all read below, so the list must hold at least four entries.
        if (theme.action_image_list == null || theme.action_image_list.size() < 4) {
            return;
        }

        // ivOne through ivFour take entries 0 through 3 in that order, and a fifth or later entry
        // is ignored. All four ratios are set before any image request is made.
        setImageAspectRate(ivOne, theme.action_image_list.get(0));
        setImageAspectRate(ivTwo, theme.action_image_list.get(1));
        setImageAspectRate(ivThree, theme.action_image_list.get(2));
        setImageAspectRate(ivFour, theme.action_image_list.get(3));

        ImageLoader.display(ivOne, theme.action_image_list.get(0).image_url);
        ImageLoader.display(ivTwo, theme.action_image_list.get(1).image_url);
        ImageLoader.display(ivThree, theme.action_image_list.get(2).image_url);
        ImageLoader.display(ivFour, theme.action_image_list.get(3).image_url);

        // Each handler reads its fixed index from the live list when tapped and always calls
        // handleAction. It logs only for a non-null action; for example, local_category_id 3 and
        // arg 40 send category_id=3&theme_id=40.
        ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(0), true);
                if (theme.action_image_list.get(0).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(0).action.arg);
                }
            }
        });
        ivTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(1), true);
                if (theme.action_image_list.get(1).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(1).action.arg);
                }
            }
        });

        ivThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(2), true);
                if (theme.action_image_list.get(2).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(2).action.arg);
                }
            }
        });

        ivFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(3), true);
                if (theme.action_image_list.get(3).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(3).action.arg);
                }
            }
        });

    }
}
