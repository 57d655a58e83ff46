/*
 * Binds a theme row with an optional title header and two side-by-side images taken from the first
 * two entries of action_image_list. The header and its divider appear only for a non-empty title,
 * and the image row appears only when there are at least two entries. Each image click runs its
 * entry's action. When that entry has an action, the click also logs event 14080 with the entity's
 * local category id and the action arg as theme_id.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.List;

public class Theme11VH extends BaseVH<ThemeEntity> {

    private final View theme11_linear_header;
    private final TextView theme11_tv_title;
    private final View theme11_linear_content;
    private final AspectRateImageView theme11_iv_left;
    private final AspectRateImageView theme11_iv_right;
    private final View divider0_theme11;
    private final View divider1_theme11;

    public Theme11VH(View itemView) {
        super(itemView);
        theme11_linear_header = itemView.findViewById(R.id.theme11_linear_header);
        theme11_tv_title = itemView.findViewById(R.id.theme11_tv_title);

        theme11_linear_content = itemView.findViewById(R.id.theme11_linear_content);
        theme11_iv_left = itemView.findViewById(R.id.theme11_iv_left);
        theme11_iv_right = itemView.findViewById(R.id.theme11_iv_right);
        divider0_theme11 = itemView.findViewById(R.id.divider0_theme11);
        divider1_theme11 = itemView.findViewById(R.id.divider1_theme11);
    }

    /**
     * Returns the general ViewHolder type, so a caller needs a cast to reach Theme11VH members.
     */
    public static RecyclerView.ViewHolder create(@NonNull Context context, @NonNull ViewGroup parent) {
        return new Theme11VH(ParentVH.inflate(context, R.layout.hh_item_home_theme11, parent));
    }

    @Override
    public void onBind(final ThemeEntity entity) {
        if (!TextUtils.isEmpty(entity.title)) {
            theme11_linear_header.setVisibility(View.VISIBLE);
            divider0_theme11.setVisibility(View.VISIBLE);
        } else {
            theme11_linear_header.setVisibility(View.GONE);
            divider0_theme11.setVisibility(View.GONE);
        }
        // Called whether or not the header is visible.
        TextViewHelper.setTextSafe(theme11_tv_title, entity.title);
        List<ActionImageEntity> action_image_list = entity.action_image_list;
        // both the left and the right image are needed
        if (action_image_list == null || action_image_list.size() < 2) {
            theme11_linear_content.setVisibility(View.GONE);
            // Returning here keeps the previous bind's images and click listeners, now hidden
            // along with the content row.
            return;
        }

        theme11_linear_content.setVisibility(View.VISIBLE);

        ImageLoader.display(theme11_iv_left, entity.action_image_list.get(0).image_url);
        ImageLoader.display(theme11_iv_right, entity.action_image_list.get(1).image_url);
        // The listeners read the list from the bound entity at click time. Entry 1 goes to the
        // right image and entry 0 to the left.
        theme11_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, entity.action_image_list.get(1), true);
                // The action runs even when the entry has no action object; only the log line
                // needs its arg.
                if (entity.action_image_list.get(1).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + entity.local_category_id + "&theme_id=" + entity.action_image_list.get(1).action.arg);
                }
            }
        });
        theme11_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, entity.action_image_list.get(0), true);
                if (entity.action_image_list.get(0).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + entity.local_category_id + "&theme_id=" + entity.action_image_list.get(0).action.arg);
                }
            }
        });
    }
}
