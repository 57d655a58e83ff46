/*
 * Binds a row of up to three square image slots to a theme's beauty list. Each entry fills the
 * slot at its own index and makes it visible; a click dispatches the entry's navigator and logs
 * event 30084. Slots past the end of the list are hidden, so two entries hide the third slot. When
 * the list is empty, nothing is changed, so a recycled row keeps what its previous bind showed.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.DiscountThemeEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class BeautyVH extends BaseVH<ThemeEntity> {

    /**
     * Slot order matches the list index used in onBind.
     */
    private final List<SquareImageView> viewList = new ArrayList<>(3);

    public BeautyVH(View itemView) {
        super(itemView);

        viewList.add((SquareImageView) itemView.findViewById(R.id.iv_item1));
        viewList.add((SquareImageView) itemView.findViewById(R.id.iv_item2));
        viewList.add((SquareImageView) itemView.findViewById(R.id.iv_item3));
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = ParentVH.inflate(context, R.layout.hh_item_beauty, parent);
        return new BeautyVH(itemView);
    }

    @Override
    public void onBind(ThemeEntity theme) {
        if (CollectionUtils.isNotEmpty(theme.beauty_list)) {
            for (int i = 0; i < theme.beauty_list.size(); i++) {
                SquareImageView imageView = viewList.get(i);
                // Final so the click listener captures this iteration's entry and not a later one.
                final DiscountThemeEntity data = theme.beauty_list.get(i);
                ImageLoader.display(imageView, data.image_url);
                // Made visible again because an earlier bind with fewer entries may have hidden
                // this slot.
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigatorManager.dispatch2(mContext, data.navigator);
                        EventLogger.logEvent(30084);
                    }
                });
            }
            for (int i = theme.beauty_list.size(); i < viewList.size(); i++) {
                viewList.get(i).setVisibility(View.GONE);
            }
        }
    }
}
