/*
 * Draws a titled row of three images from a theme's action_image_list, giving each image its
 * entry's aspect ratio. A tap opens that entry's action and logs event 10903 with the category id.
 * Slot i (left, middle, right) is filled only when the list has more than i entries. Otherwise its
 * drawable and listener are cleared so a recycled holder shows nothing stale. Entries past the
 * third are ignored.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;

import java.util.List;

public class ThemeCategory3ColVH extends TitledVH<ThemeEntity> {
    private final AspectRateImageView ivLeft;
    private String mCategory_id;
    private final AspectRateImageView ivMiddle;
    private final AspectRateImageView ivRight;

    /**
     * Looks up the three image slots once, and onBind reuses them on every bind.
     */
    public ThemeCategory3ColVH(View itemView, String category_id) {
        super(itemView);
        mCategory_id = category_id;
        ivLeft = itemView.findViewById(R.id.iv_banner_left);
        ivMiddle = itemView.findViewById(R.id.iv_banner_middle);
        ivRight = itemView.findViewById(R.id.iv_banner_right);
    }

    /**
     * Inflates the three-column layout and passes the category id used in every click log.
     */
    public static RecyclerView.ViewHolder create(Context ctx, ViewGroup parent, String category_id) {
        View itemView = ParentVH.inflate(ctx, R.layout.hh_item_category_3col, parent);
        return new ThemeCategory3ColVH(itemView, category_id);
    }

    @Override
    public void onBind(final ThemeEntity data) {
        // data must be non-null. A null or empty list returns before any view or the title is
        // touched, so the previous content remains.
        List<ActionImageEntity> images = data.action_image_list;
        if (images == null || images.size() == 0) {
            return;
        }
        setupTitle(data.title);
        // The left slot is always filled once the list has at least one entry.
        BaseBannerVH.setImageAspectRate(this.ivLeft, data.action_image_list.get(0));
        ImageLoader.display(this.ivLeft, data.action_image_list.get(0).image_url);
        this.ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads entry 0 of the captured entity when tapped, not when bound.
                ActionUtils.handleAction(ThemeCategory3ColVH.this.mContext, data.action_image_list.get(0), true);
                // Only the log needs a non-null action; handleAction is called regardless.
                if (data.action_image_list.get(0).action != null) {
                    EventLogger.sendLog(10903, "category_id=" + ThemeCategory3ColVH.this.mCategory_id + "&theme_id=" + data.action_image_list.get(0).action.arg);
                }
            }
        });
        // Index 1 exists only when size > 1. Otherwise the middle view's image and listener are
        // cleared.
        if (data.action_image_list.size() > 1) {
            BaseBannerVH.setImageAspectRate(this.ivMiddle, data.action_image_list.get(1));
            ImageLoader.display(this.ivMiddle, data.action_image_list.get(1).image_url);
            this.ivMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.handleAction(ThemeCategory3ColVH.this.mContext, data.action_image_list.get(1), true);
                    if (data.action_image_list.get(1).action != null) {
                        EventLogger.sendLog(10903, "category_id=" + ThemeCategory3ColVH.this.mCategory_id + "&theme_id=" + data.action_image_list.get(1).action.arg);
                    }
                }
            });
        } else {
            this.ivMiddle.setImageDrawable(null);
            this.ivMiddle.setOnClickListener(null);
        }
        // For example, with size 2 the left and middle slots are filled and the right is cleared;
        // with size 5 only entries 0 to 2 appear.
        if (data.action_image_list.size() > 2) {
            BaseBannerVH.setImageAspectRate(this.ivRight, data.action_image_list.get(2));
            ImageLoader.display(this.ivRight, data.action_image_list.get(2).image_url);
            this.ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.handleAction(ThemeCategory3ColVH.this.mContext, data.action_image_list.get(2), true);
                    if (data.action_image_list.get(2).action != null) {
                        // For category "3" and arg "88" this logs "category_id=3&theme_id=88".
                        EventLogger.sendLog(10903, "category_id=" + ThemeCategory3ColVH.this.mCategory_id + "&theme_id=" + data.action_image_list.get(2).action.arg);
                    }
                }
            });
        } else {
            // The right slot's image and click are removed so a shorter list on rebind leaves no
            // old entry tappable.
            this.ivRight.setImageDrawable(null);
            this.ivRight.setOnClickListener(null);
        }
    }
}
