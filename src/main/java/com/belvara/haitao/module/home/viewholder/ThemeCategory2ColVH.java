/*
 * Draws a titled row of two images from a theme's action_image_list. Each image is sized to its
 * entry's aspect ratio, opens that entry's action on tap and logs event 10903. Only the first two
 * entries are used. With one entry the right slot is cleared, because a recycled holder may still
 * carry the previous bind's image and listener.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;

public class ThemeCategory2ColVH extends TitledVH<ThemeEntity> {
    private final AspectRateImageView ivLeft;
    private final AspectRateImageView ivRight;
    private String mCategoryId;

    private ThemeCategory2ColVH(View itemView, String categoryId) {
        super(itemView);
        mCategoryId = categoryId ;
        ivLeft = itemView.findViewById(R.id.iv_banner_left);
        ivRight = itemView.findViewById(R.id.iv_banner_right);
    }

    /**
     * Inflates the two-column layout and passes the category id that every click log will carry.
     */
    public static RecyclerView.ViewHolder create(Context ctx,ViewGroup parent, String categoryId) {
        View itemView = ParentVH.inflate(ctx,R.layout.hh_item_category_2col,parent);
        return new ThemeCategory2ColVH(itemView,categoryId);
    }

    @Override
    public void onBind(final ThemeEntity data) {
        // data itself must be non-null. An empty or null list returns before setupTitle, so the
        // title and images from a previous bind stay on screen.
        if(CollectionUtils.isEmpty(data.action_image_list)){
            return;
        }
        setupTitle(data.title);
        // 设置长宽比
        BaseBannerVH.setImageAspectRate(ivLeft, data.action_image_list.get(0));
        ImageLoader.display(ivLeft, data.action_image_list.get(0).image_url);
        // The listener captures data and reads list entry 0 at click time, so it acts on the
        // entity bound here.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, data.action_image_list.get(0),true);
                // handleAction runs even when action is null; only the log line needs action.arg.
                if(data.action_image_list.get(0).action != null){
                    EventLogger.sendLog(10903,"category_id=" + mCategoryId +"&theme_id="+data.action_image_list.get(0).action.arg);
                }
            }
        });
        // With a single entry, the right view's image and click listener are cleared.
        if (data.action_image_list.size() > 1) {
            BaseBannerVH.setImageAspectRate(ivRight, data.action_image_list.get(1));
            ImageLoader.display(ivRight, data.action_image_list.get(1).image_url);
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.handleAction(mContext, data.action_image_list.get(1),true);
                    if(data.action_image_list.get(1).action != null){
                        EventLogger.sendLog(10903,"category_id=" + mCategoryId +"&theme_id="+data.action_image_list.get(1).action.arg);
                    }
                }
            });
        } else {
            // Clearing both the drawable and the listener keeps a reused holder from showing or
            // opening the previous theme's second entry.
            ivRight.setImageDrawable(null);
            ivRight.setOnClickListener(null);
        }
    }
}
