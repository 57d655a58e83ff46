/*
 * Returns fixed-size layout params for small tag badges, with the size chosen by the text's
 * length. LinearLayout and RelativeLayout variants use the same size table.
 */
package com.belvara.haitao.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvara.taofen8.sdk.util.ScreenUtil;

public class TagLayoutParams {

    /**
     * One char gives 14x14 dp; two or three chars give 22x14 dp. Any other length, including zero,
     * returns null, which callers must handle; null text throws.
     */
    public static LinearLayout.LayoutParams createLinearLayoutParams(Context context, String tagText) {
        if (tagText.length() == 1) {
            return new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 14), ScreenUtil.dpToPx(context, 14));
        } else if (tagText.length() == 2) {
            return new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 22), ScreenUtil.dpToPx(context, 14));
        } else if (tagText.length() == 3) {
            return new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 22), ScreenUtil.dpToPx(context, 14));
        }
        return null;
    }

    /**
     * Same length-to-size table as createLinearLayoutParams, built as RelativeLayout params.
     */
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(Context context, String description) {
        if (description.length() == 1) {
            return new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(context, 14), ScreenUtil.dpToPx(context, 14));
        } else if (description.length() == 2) {
            return new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(context, 22), ScreenUtil.dpToPx(context, 14));
        } else if (description.length() == 3) {
            return new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(context, 22), ScreenUtil.dpToPx(context, 14));
        }
        return null;
    }
}
