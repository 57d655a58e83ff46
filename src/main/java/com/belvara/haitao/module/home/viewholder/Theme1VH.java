/*
 * Binds a ThemeEntity into a card with an optional title header and one image, taken from the
 * first entry of action_image_list. create inflates the layout and the constructor caches the
 * child views. onBind shows or hides the header, sets the title, loads the image and installs a
 * click handler that opens the first entry and logs it.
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

public class Theme1VH extends BaseVH<ThemeEntity> {

    private final View theme1_linear_header;
    private final View divider_view6_theme1;
    private final TextView theme1_tv_title;
    private final AspectRateImageView item_home_theme1_iv;
    private final View item_home_theme1_line;


    public Theme1VH(View itemView) {
        super(itemView);
        theme1_linear_header = itemView.findViewById(R.id.theme1_linear_header);
        theme1_tv_title = itemView.findViewById(R.id.theme1_tv_title);
        divider_view6_theme1 = itemView.findViewById(R.id.divider_view6_theme1);
        item_home_theme1_iv = itemView.findViewById(R.id.item_home_theme1_iv);
        item_home_theme1_line = itemView.findViewById(R.id.item_home_theme1_line);
    }

    public static Theme1VH create(Context context, ViewGroup parent) {
        return new Theme1VH(ParentVH.inflate(context, R.layout.hh_item_home_theme1, parent));
    }

    /**
     * The header and its divider are shown together for a non-empty title and hidden together
     * otherwise. With an empty list, no image is loaded and the listener below does nothing on
     * tap.
     */
    @Override
    public void onBind(final ThemeEntity theme) {
        if (!TextUtils.isEmpty(theme.title)) {
            theme1_linear_header.setVisibility(View.VISIBLE);
            divider_view6_theme1.setVisibility(View.VISIBLE);
        } else {
            theme1_linear_header.setVisibility(View.GONE);
            divider_view6_theme1.setVisibility(View.GONE);
        }
        TextViewHelper.setTextSafe(theme1_tv_title, theme.title);

        if (theme.action_image_list.size() > 0) {
            ImageLoader.display(item_home_theme1_iv, theme.action_image_list.get(0).image_url);
        }

        // The listener checks the size again at tap time because it reads the live list, not the
        // state seen during binding. The 14080 log needs both an entry and a non-null action. For
        // example, category 5 and arg 88 send category_id=5&theme_id=88.
        item_home_theme1_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theme.action_image_list.size() > 0) {
                    ActionUtils.handleAction(mContext, theme.action_image_list.get(0), true);
                }
                if (theme.action_image_list.size() > 0 && theme.action_image_list.get(0).action != null) {
                    EventLogger.sendLog(14080, "category_id=" + theme.local_category_id + "&theme_id=" + theme.action_image_list.get(0).action.arg);
                }
            }
        });
    }

}
