/*
 * Shows a long image in an article. The row hides itself when there is no long image URL;
 * otherwise it loads the URL, opens LongImagePreviewActivity with the same URL on tap, and raises
 * the overlay icon.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.discovery.entities.LocalTextImageEntity;
import com.belvara.haitao.discovery.longimagepreview.LongImagePreviewActivity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class LongImageVH extends BaseVH<LocalTextImageEntity> {

    private final SquareImageView iv_detail_longimage;
    private final ImageView iv_image_icon;

    public LongImageVH(View itemView) {
        super(itemView);
        iv_detail_longimage = (SquareImageView) itemView.findViewById(R.id.iv_detail_longimage);
        iv_image_icon = (ImageView) itemView.findViewById(R.id.iv_image_icon);
    }


    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new LongImageVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_longimage, parent));
    }

    @Override
    public void onBind(final LocalTextImageEntity item) {
        // Hiding the whole row covers a null item, a missing long_image and an empty URL alike, so
        // a recycled holder shows nothing from its previous item.
        if (item == null || item.long_image == null || TextUtils.isEmpty(item.long_image.image_url)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        ImageLoader.display(iv_detail_longimage, item.long_image.image_url);
        iv_detail_longimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the entity captured by this bind, reading its URL when the tap happens.
                mContext.startActivity(LongImagePreviewActivity.createIntent(mContext, item.long_image.image_url));
            }
        });
        // setElevation exists only from API 21, so older devices draw the icon without the 8dp
        // lift.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_image_icon.setElevation(ScreenUtil.dpToPx(mContext, 8.0F));
        }
    }
}
