/*
 * Binds a ThemeEntity into a card with an optional title header and a three-image block, one large
 * image on the left and two stacked on the right, and wires each image to open its entry's action.
 * The static create inflates the layout and passes the root to the constructor, which looks up
 * every child view once. onBind then runs on each bind and reads only the theme it is given. The
 * header and the first divider follow the title, the image block shows only when action_image_list
 * holds at least three entries, and each tap routes its entry through ActionUtils and, when the
 * entry has an action, sends a log with event code 14080.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextViewHelper;

public class Theme12VH extends BaseVH<ThemeEntity> {

    private final View theme12_linear_header;
    private final View divider0_theme12;
    private final TextView theme12_tv_title;
    private final View theme12_relative_content;
    private final AspectRateImageView theme12_iv_left;
    private final AspectRateImageView theme12_iv_right_top;
    private final AspectRateImageView theme12_iv_right_bottom;
    private final View divider1_theme12;

    public Theme12VH(View itemView) {
        super(itemView);
        theme12_linear_header = itemView.findViewById(R.id.theme12_linear_header);
        theme12_tv_title = itemView.findViewById(R.id.theme12_tv_title);
        theme12_relative_content = itemView.findViewById(R.id.theme12_relative_content);
        divider0_theme12 = itemView.findViewById(R.id.divider0_theme12);
        theme12_iv_left = itemView.findViewById(R.id.theme12_iv_left);
        theme12_iv_right_top = itemView.findViewById(R.id.theme12_iv_right_top);
        theme12_iv_right_bottom = itemView.findViewById(R.id.theme12_iv_right_bottom);
        divider1_theme12 = itemView.findViewById(R.id.divider1_theme12);
    }

    public static Theme12VH create(Context context, ViewGroup parent) {
        return new Theme12VH(ParentVH.inflate(context, R.layout.hh_item_home_theme12, parent));
    }

    /**
     * The header and divider0 share one visibility decision: both show for a non-empty title and
     * both go GONE otherwise, so a recycled holder does not keep the header of an earlier theme.
     * The title text is set in either case.
     */
    @Override
    public void onBind(ThemeEntity theme) {

        if (!TextUtils.isEmpty(theme.title)) {
            theme12_linear_header.setVisibility(View.VISIBLE);
            divider0_theme12.setVisibility(View.VISIBLE);
        } else {
            theme12_linear_header.setVisibility(View.GONE);
            divider0_theme12.setVisibility(View.GONE);
        }

        TextViewHelper.setTextSafe(theme12_tv_title, theme.title);

        // With a null list or fewer than three entries the method stops here, before any image or
        // click handler is set.
        if (theme.action_image_list == null || theme.action_image_list.size() < 3) {
            theme12_relative_content.setVisibility(View.GONE);
            return;
        }

        theme12_relative_content.setVisibility(View.VISIBLE);

        // The list index fixes each image's place: entry 0 fills the left image, entry 1 the top
        // right and entry 2 the bottom right. Entries past index 2 are not read.
        ImageLoader.display(theme12_iv_left, theme.action_image_list.get(0).image_url);
        ImageLoader.display(theme12_iv_right_top, theme.action_image_list.get(1).image_url);
        ImageLoader.display(theme12_iv_right_bottom, theme.action_image_list.get(2).image_url);


        // Each listener reads theme.action_image_list again when it is tapped instead of holding
        // the entry, so it acts on whatever the list contains at click time. handleAction runs on
        // every tap, but the log is sent only when the entry's action is non-null. For example,
        // local_category_id 5 and arg 88 give category_id=5&theme_id=88.
        theme12_iv_right_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(2), true);
                if (theme.action_image_list.get(2).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(2).action.arg);
                }
            }
        });

        theme12_iv_right_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(1), true);
                if (theme.action_image_list.get(1).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(1).action.arg);
                }
            }
        });

        theme12_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(0), true);
                if (theme.action_image_list.get(0).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(0).action.arg);
                }
            }
        });
    }
}
