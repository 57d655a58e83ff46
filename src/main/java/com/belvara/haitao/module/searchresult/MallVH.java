/*
 * Binds a mall card in search results. The card shows an avatar loaded asynchronously and cropped
 * to a circle, an optional shared background bitmap, tags, the country with delivery days, an
 * express note and a joined voucher line.
 */
package com.belvara.haitao.module.searchresult;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.common.glide.GlideUtils;
import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.TextViewUtils;

class MallVH extends BaseVH<MallEntity> {

    private final ImageView iv_bg;
    private final ImageView iv_store_icon;
    private final TextView tv_country_time;
    private final TextView tv_store_explain;
    private final MallTagsView mall_tags_view_tags;
    private final TextView tv_youhui;
    /**
     * Supplied from outside through setMallBg and reused on every bind. It is never cleared, so a
     * holder keeps the last bitmap it was given.
     */
    private Bitmap mMallBg;
    /**
     * URL of the latest bind; the async callback compares against it, so a recycled holder ignores
     * an image that arrives for an earlier item.
     */
    private String mAvatarUrl;

    MallVH(View itemView) {
        super(itemView);
        iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
        iv_store_icon = (ImageView) itemView.findViewById(R.id.iv_store_icon);
        tv_country_time = (TextView) itemView.findViewById(R.id.tv_country_time);
        tv_store_explain = (TextView) itemView.findViewById(R.id.tv_store_explain);

        mall_tags_view_tags = (MallTagsView) itemView.findViewById(R.id.mall_tags_view_tags);
        tv_youhui = (TextView) itemView.findViewById(R.id.tv_youhui);
    }

    public void setMallBg(Bitmap mMallBg) {
        this.mMallBg = mMallBg;
    }

    @Override
    public void onBind(MallEntity item) {
        // 商城头像，裁成圆形
        mAvatarUrl = item.avatar;
        // Cleared first so a recycled holder does not show the previous mall's avatar while the
        // new one loads or when there is none.
        iv_store_icon.setImageDrawable(null);
        final String avatar = item.avatar;
        if (!TextUtils.isEmpty(item.avatar)) {
            GlideUtils.getBitmap(mContext, item.avatar, new GlideUtils.OnImageReadyListener() {
                @Override
                public void onImageReady(Bitmap bitmap) {
                    if (null == bitmap || !avatar.equals(mAvatarUrl)) {
                        return;
                    }
                    iv_store_icon.setImageBitmap(BitmapUtils.fitCircleBitmap(mContext, bitmap, 57.9f));
                }
            });
        }

        // When no background bitmap was set, iv_bg keeps whatever background it had before.
        if (null != mMallBg) {
            iv_bg.setBackgroundDrawable(new BitmapDrawable(mMallBg));
        }

        mall_tags_view_tags.setData(item.tag_list);

        if (TextUtils.isEmpty(item.delivery_days)) { // 如果配送时间为空就不展示时间
            TextViewUtils.setText(tv_country_time, item.country);
        } else {
            // With delivery days present, the country and the days are joined by a spaced vertical
            // bar.
            TextViewUtils.setText(tv_country_time, false, item.country, "  |  ", item.delivery_days);
        }

        TextViewUtils.setTextAndVisiblity(tv_store_explain, item.mall_express_desc);

        // 商城优惠
        if (CollectionUtils.isNotEmpty(item.voucher_list)) {
            String youhui = "";
            // Voucher descriptions are joined with commas and no spaces; for two vouchers A and B
            // the label reads the prefix followed by A,B.
            for (int i = 0; i < item.voucher_list.size(); i++) {
                if (i != 0) {
                    youhui = youhui + ",";
                }
                youhui = youhui + item.voucher_list.get(i).desc;
            }
            tv_youhui.setVisibility(View.VISIBLE);
            tv_youhui.setText("[商城优惠]  " + youhui);
        } else {
            tv_youhui.setVisibility(View.GONE);
        }
    }
}
