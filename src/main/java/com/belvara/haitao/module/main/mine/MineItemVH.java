/*
 * Shows one menu row on the "mine" screen: an icon and a name from the row's `mineEntity`. Tapping
 * the row dispatches that entity's `navigator_target` through `NavigatorManager` and logs event
 * 22813. `create` inflates the row layout, and the constructor looks up the three views once for
 * later binds.
 */
package com.belvara.haitao.module.main.mine;

import app.image.ImageLoader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.MineModuleEntity;
import com.belvara.haitao.utils.EventLogger;

public class MineItemVH extends BaseVH<MineModuleEntity> {
    private LinearLayout linear_item;
    private ImageView iv_item_icon;
    private TextView tv_item_name;

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new MineItemVH(ParentVH.inflate(context, R.layout.hh_item_mine_item, parent));
    }

    public MineItemVH(View itemView) {
        super(itemView);

        linear_item = itemView.findViewById(R.id.linear_item);
        iv_item_icon = itemView.findViewById(R.id.iv_item_icon);
        tv_item_name = itemView.findViewById(R.id.tv_item_name);
    }

    @Override
    public void onBind(MineModuleEntity entity) {
        if (entity == null || entity.mineEntity == null)
            return;

        ImageLoader.display(iv_item_icon, entity.mineEntity.icon);
        tv_item_name.setText(entity.mineEntity.name);

        // A new listener is set on every bind, capturing the entity being bound, so a tap always
        // opens the current row's target.
        linear_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.dispatch2(mContext, entity.mineEntity.navigator_target);
                EventLogger.logEvent(22813);
            }
        });
    }


}
