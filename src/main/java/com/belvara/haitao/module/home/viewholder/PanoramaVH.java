/*
 * Binds a panorama theme row: a title, a large clickable image and, when the theme has goods, a
 * nested goods list fed to HomePanoramaAdapter. The view type and category id given at creation
 * travel with the holder. The view type decides whether image clicks are logged, and the category
 * id goes into both the log line and the goods list.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.PanoramaThemeEntity;
import com.belvara.haitao.module.home.HomeRV4Adapter;
import com.belvara.haitao.ui.adapter.HomePanoramaAdapter;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;

public class PanoramaVH extends TitledVH<PanoramaThemeEntity> {

    private final AspectRateImageView iv_image;
    private final ImageView iv_triangle;
    private final RecyclerView recycler_goods;
    private final HomePanoramaAdapter homePanoramaAdapter;
    /**
     * Category id supplied by the creator; it is used in click logs and passed on to the goods
     * list.
     */
    private String mCategoryId;
    private final int viewType;

    private PanoramaVH(View itemView, int viewType, String categoryId) {
        super(itemView);
        this.iv_image = itemView.findViewById(R.id.iv_image);
        this.iv_triangle = itemView.findViewById(R.id.iv_triangle);
        this.recycler_goods = itemView.findViewById(R.id.recycler_goods);

        this.viewType = viewType;
        this.mCategoryId = categoryId;

        homePanoramaAdapter = new HomePanoramaAdapter(mContext);
        homePanoramaAdapter.needWriteCookie(true);

        recycler_goods.setAdapter(homePanoramaAdapter);
        // Nested scrolling is off, so the inner list does not join the outer home list's
        // scrolling.
        recycler_goods.setNestedScrollingEnabled(false);
    }

    public static PanoramaVH create(@NonNull Context context, @NonNull ViewGroup parent, int viewType, String categoryId) {
        return new PanoramaVH(ParentVH.inflate(context, R.layout.hh_item_home_theme_p, parent), viewType, categoryId);
    }

    @Override
    public void onBind(final PanoramaThemeEntity entity) {
        setupTitle(entity.title);

        ImageLoader.display(iv_image, entity.image.image_url);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs for every view type. Only TYPE_THEME_P rows also log event
                // 14050, and they add theme_id when the image has an action.
                ActionUtils.handleAction(mContext, entity.image, true);

                if (viewType == HomeRV4Adapter.TYPE_THEME_P) {
                    if (entity.image.action != null) {
                        EventLogger.sendLog(14050, "category_id=" + mCategoryId + "&theme_id=" + entity.image.action.arg);
                    } else {
                        EventLogger.sendLog(14050, "category_id=" + mCategoryId);
                    }
                }

            }
        });

        //商品列表
        if (CollectionUtils.isNotEmpty(entity.goods_list)) {
            // With goods present, the triangle and list appear and the adapter receives the image
            // action and the goods. An empty or absent list hides both and leaves the adapter's
            // earlier data as it was.
            iv_triangle.setVisibility(View.VISIBLE);
            recycler_goods.setVisibility(View.VISIBLE);

            homePanoramaAdapter.setActionImage(entity.image);
            homePanoramaAdapter.setList(entity.goods_list, mCategoryId, true, viewType);
        } else {
            iv_triangle.setVisibility(View.GONE);
            recycler_goods.setVisibility(View.GONE);
        }

        // Recycled holders keep their inner scroll position, so each bind returns the goods list
        // to its first item.
        recycler_goods.scrollToPosition(0);
    }


}
