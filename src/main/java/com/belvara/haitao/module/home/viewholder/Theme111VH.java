/*
 * Binds a theme row of two icons taken from the first two entries of action_image_list. With fewer
 * than two entries the icon row is hidden. With exactly two, each icon runs its own entry's
 * action. With more than two, the first icon opens GroupActivity through MainTabActivity.instance
 * instead, and entries past the second are never shown. Every icon click logs event 14020 with the
 * entry's action arg.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.activity.GroupActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.utils.EventLogger;

import java.util.List;

public class Theme111VH extends BaseVH<ThemeEntity> {
    private final ImageView iv_pin;
    private final ImageView iv_luckymoney;
    private final LinearLayout linear_icon;

    public Theme111VH(View itemView) {
        super(itemView);
        this.linear_icon = itemView.findViewById(R.id.linear_icon);
        this.iv_pin = itemView.findViewById(R.id.iv_pin);
        this.iv_luckymoney = itemView.findViewById(R.id.iv_luckymoney);
    }

    public static Theme111VH create(@NonNull Context context, @NonNull ViewGroup parent) {
        return new Theme111VH(ParentVH.inflate(context, R.layout.hh_item_home_theme111, parent));
    }

    @Override
    public void onBind(ThemeEntity entity) {
        if (entity == null) {
            // A null entity returns before any view changes, leaving whatever the previous bind
            // showed.
            return;
        }
        final List<ActionImageEntity> actionImages = entity.action_image_list;
        // The icons read indexes 0 and 1, so the row needs at least two entries to be shown.
        if (actionImages == null || actionImages.size() <= 1) {
            linear_icon.setVisibility(View.GONE);
        } else {
            linear_icon.setVisibility(View.VISIBLE);
            // Example: three entries make the pin icon open the group page; exactly two make it
            // follow entry 0's own action.
            if(entity.action_image_list.size() > 2){
                ImageLoader.display(iv_pin, actionImages.get(0).image_url);
                iv_pin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.sendLog(14020, actionImages.get(0).action.arg);
                        MainTabActivity mainActivity = MainTabActivity.instance;
                        // The group page opens only while a main tab activity instance exists;
                        // otherwise the click only logs.
                        if(mainActivity != null){
                            GroupActivity.comeOn(mainActivity);
                        }
                    }
                });
                // The second icon follows its own entry's action in both branches.
                ImageLoader.display(iv_luckymoney, actionImages.get(1).image_url);
                iv_luckymoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.sendLog(14020, actionImages.get(1).action.arg);
                        ActionUtils.handleAction(mContext, actionImages.get(1), true);
                    }
                });
            }else {
                ImageLoader.display(iv_pin, actionImages.get(0).image_url);
                ImageLoader.display(iv_luckymoney, actionImages.get(1).image_url);

                // With exactly two entries, each icon logs and then runs the action of its
                // matching entry.
                iv_pin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.sendLog(14020, actionImages.get(0).action.arg);
                        ActionUtils.handleAction(mContext, actionImages.get(0), true);
                    }
                });

                iv_luckymoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.sendLog(14020, actionImages.get(1).action.arg);
                        ActionUtils.handleAction(mContext, actionImages.get(1), true);
                    }
                });
            }

        }
    }
}
