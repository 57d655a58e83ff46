/*
 * Binds one mall entry of the search results into a recycled list item: the store icon loads
 * asynchronously, and the view also shows an optional background bitmap, tags, an origin and
 * delivery line, an express description and a joined voucher line. onBind resets and refills the
 * views from the given MallEntity. setAvatarBitmap only stores a bitmap, which later onBind calls
 * apply as the background.
 */
package com.belvara.haitao.module.searchresult;

import app.image.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.TextViewHelper;

class MallHolder extends BaseVH<MallEntity> {

    private final ImageView background;
    private final ImageView storeIcon;
    private final TextView countryTime;
    private final TextView storeExplain;

    private final MallTagsView tagsView;

    private final TextView voucherText;

    /**
     * Stays null until setAvatarBitmap is called; while null, onBind leaves the background as it
     * was.
     */
    private Bitmap avatarBitmap;

    MallHolder(View itemView) {
        super(itemView);
        background = itemView.findViewById(R.id.iv_bg);
        storeIcon = itemView.findViewById(R.id.iv_store_icon);
        countryTime = itemView.findViewById(R.id.tv_country_time);
        storeExplain = itemView.findViewById(R.id.tv_store_explain);
        tagsView = itemView.findViewById(R.id.mall_tags_view_tags);
        voucherText = itemView.findViewById(R.id.tv_youhui);
    }

    /**
     * Bitmaps that arrive as null are ignored; others go through BitmapUtils.scaleBitmap before
     * display.
     */
    private void setStoreIcon(Bitmap icon) {
        if (null == icon) {
            return;
        }
        storeIcon.setImageBitmap(BitmapUtils.scaleBitmap(mContext, icon, 57.9f));
    }

    @Override
    public void onBind(MallEntity item) {

        // Clearing first keeps the previous item's icon off screen while the new one loads; the
        // tag records which item this holder now shows.
        storeIcon.setImageDrawable(null);
        storeIcon.setTag(item);
        if (!TextUtils.isEmpty(item.avatar)) {
            ImageLoader.fetchBitmap(mContext, item.avatar, bitmap -> {
                // The holder may be rebound before the fetch completes; this reference check drops
                // a bitmap that belongs to an earlier item.
                if (storeIcon.getTag() == item) {
                    setStoreIcon(bitmap);
                }
            });
        }
        if (avatarBitmap != null) {
            background.setBackgroundDrawable(new BitmapDrawable(avatarBitmap));
        }

        tagsView.setData(item.tag_list);
        // Without delivery days only the country is shown; otherwise country and days are passed
        // with a "  |  " separator.
        if (TextUtils.isEmpty(item.delivery_days)) {
            TextViewHelper.setTextSafe(countryTime, item.country);
        } else {
            TextViewHelper.setJoinedText(countryTime, false, item.country, "  |  ", item.delivery_days);
        }
        TextViewHelper.setTextOrHide(storeExplain, item.mall_express_desc);

        if (CollectionUtils.isNotEmpty(item.voucher_list)) {
            // Descriptions are joined with commas, so descs "A" and "B" give "A,B"; a null desc
            // becomes "null" through string concatenation.
            String vourcherStr = "";
            for (int index = 0; index < item.voucher_list.size(); index++) {
                if (index != 0) {
                    vourcherStr += ",";
                }
                vourcherStr += item.voucher_list.get(index).desc;
            }
            voucherText.setVisibility(View.VISIBLE);
            voucherText.setText(vourcherStr + "");
        } else {
            voucherText.setVisibility(View.GONE);
        }
    }

    public void setAvatarBitmap(Bitmap avatarBitmap) {
        this.avatarBitmap = avatarBitmap;
    }
}
