/*
 * View holder for a detail module made of a title block and one banner image. A null entity hides
 * the image's parent container. Otherwise it sets the title, loads the image URL and, when the
 * image carries an action or exp_navigator, makes it clickable. The click hands the image entity
 * to ActionUtils and logs event 22810.
 */
package com.belvara.haitao.module.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ModuleEntity;
import com.belvara.haitao.utils.EventLogger;

public class ActionImageVH extends TitleVH<ModuleEntity> {
    private final ImageView iv_action_image;

    public ActionImageVH(View itemView) {
        super(itemView);
        iv_action_image = itemView.findViewById(R.id.iv_action_image);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_detail_action_image, parent);
        return new ActionImageVH(itemView);
    }

    @Override
    public void onBind(ModuleEntity entity) {
        // The parent container is hidden rather than the image alone, so the whole module
        // collapses for a missing entity.
        if (null == entity) {
            ((View)iv_action_image.getParent()).setVisibility(View.GONE);
        } else {
            ((View)iv_action_image.getParent()).setVisibility(View.VISIBLE);
            setupTitle(entity.title, entity.subtitle);
            // When action_image is null, no image is loaded and no click listener is set in this
            // bind.
            if (null != entity.action_image) {
                ImageLoader.display(iv_action_image, entity.action_image.image_url);
                // Only one of the two fields needs to be present for the image to become
                // clickable.
                if (null != entity.action_image.action || null != entity.action_image.exp_navigator) {
                    iv_action_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mContext comes from the base holder. The image entity is passed as
                            // is, with false as the third argument.
                            ActionUtils.handleAction(mContext, entity.action_image, false);

                            EventLogger.logEvent(22810);
                        }
                    });
                }
            }
        }
    }
}
