/*
 * Shows the brand header on the search result page. The logo and cover bitmaps load
 * asynchronously, while the name, count and description are set at once. iv_bg's tag holds the
 * bound item, and each bitmap callback compares against it by identity so that a late result for
 * an older item is dropped. The description starts folded to three lines; a one-shot layout
 * listener shows the arrow only when text was cut, and the arrow's click listener toggles between
 * folded and unfolded.
 */
package com.belvara.haitao.module.searchresult;

import app.image.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.utils.BitmapUtils;

public class BrandVH extends BaseVH<GlobalBrandEntity> {

    private final LinearLayout iv_bg;
    private final ImageView iv_brand_logo;
    private final TextView tv_brand_name;
    private final TextView tv_brand_count_desc;
    private final TextView tv_brand_desc;
    private final ImageView iv_search_desc_show_more;

    BrandVH(View itemView) {
        super(itemView);
        iv_bg = (LinearLayout) find(R.id.ll_search_top);
        iv_brand_logo = (ImageView) find(R.id.iv_search_brand_logo);
        tv_brand_name = (TextView) find(R.id.tv_search_brand_name);
        tv_brand_count_desc = (TextView) find(R.id.tv_search_count_desc);
        tv_brand_desc = (TextView) find(R.id.tv_search_brand_desc);
        iv_search_desc_show_more = (ImageView) find(R.id.iv_search_desc_show_more);
    }

    /**
     * A null bitmap from a failed fetch is ignored, so the logo keeps its previous image.
     */
    private void setLogoBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        iv_brand_logo.setImageBitmap(BitmapUtils.scaleBitmap(mContext, bitmap, 57.9f));
    }

    private void setCoverBackground(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        iv_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    public void onBind(GlobalBrandEntity item) {
        // The tag must be set before either fetch starts, because both callbacks compare it by
        // identity to decide whether this holder still shows the same item.
        iv_bg.setTag(item);
        ImageLoader.fetchBitmap(mContext, item.avatar, bitmap -> {
            if (iv_bg.getTag() == item) {
                setLogoBitmap(bitmap);
            }
        });
        // With no cover, the bundled background is applied immediately. With a cover, the previous
        // background stays until the fetch returns, and stays for good if that fetch yields null.
        if (item.cover != null) {
            ImageLoader.fetchBitmap(mContext, item.cover, bitmap -> {
                if (iv_bg.getTag() == item) {
                    setCoverBackground(bitmap);
                }
            });
        } else {
            iv_bg.setBackgroundResource(R.drawable.brand_top_bg);
        }
        tv_brand_name.setText(item.title);
        tv_brand_count_desc.setText(item.count_desc);
        // Every bind resets the description to the folded state of three lines with an ellipsis,
        // whatever state the previous item was left in.
        tv_brand_desc.setEllipsize(TextUtils.TruncateAt.END);
        tv_brand_desc.setMaxLines(3);
        iv_search_desc_show_more.setImageResource(R.drawable.hh_arrow_fold);
        if (TextUtils.isEmpty(item.desc)) {
            // An empty or null desc shows a fixed placeholder ("this brand has no introduction
            // yet"), so the layout check below always measures some text.
            tv_brand_desc.setText("该品牌暂无简介");
        } else {
            tv_brand_desc.setText(item.desc);
        }
        // Ellipsis can only be read after layout. The listener therefore removes itself first, so
        // it runs once per bind, and then reads the ellipsis count of the last displayed line. A
        // count above zero means the text was cut at three lines, and only then is the arrow
        // shown.
        tv_brand_desc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_brand_desc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Layout layout = tv_brand_desc.getLayout();
                int count = layout.getEllipsisCount(tv_brand_desc.getLineCount() - 1);
                if (count <= 0) {
                    iv_search_desc_show_more.setVisibility(View.GONE);
                } else {
                    iv_search_desc_show_more.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_search_desc_show_more.setOnClickListener(new View.OnClickListener() {

            // The flag lives in the listener object that each bind creates anew, so the toggle
            // always restarts from folded, matching the reset above.
            boolean isClick = false;

            @Override
            public void onClick(View v) {
                // The first click removes the ellipsis and raises the limit to 100 lines; the next
                // click restores three lines with an ellipsis. The arrow image swaps to match each
                // state.
                if (!isClick) {
                    tv_brand_desc.setEllipsize(null);
                    tv_brand_desc.setMaxLines(100);
                    iv_search_desc_show_more.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hh_arrow_unfold));
                } else {
                    tv_brand_desc.setEllipsize(TextUtils.TruncateAt.END);
                    tv_brand_desc.setMaxLines(3);
                    iv_search_desc_show_more.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hh_arrow_fold));
                }
                isClick = !isClick;
            }
        });
    }
}
