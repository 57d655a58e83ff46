/*
 * Adds a bottom gap of mDividerHeight pixels, 8dp by default, after every item except the last and
 * paints it in the background colour. getItemOffsets reserves the space from the adapter position
 * and the item count. onDraw, through drawVertical, paints a band below each attached child across
 * the padded width.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class SpecialDivider extends RecyclerView.ItemDecoration {

    private ColorDrawable mDivider;     // 分割线Drawable
    private int mDividerHeight;         // 分割线高度
    private Context mContext;
    private int mDefaultColor;

    public SpecialDivider(Context context) {
        mContext = context;
        mDefaultColor = mContext.getResources().getColor(R.color.color_background);
        mDivider = new ColorDrawable(mDefaultColor);
        mDividerHeight = ScreenUtil.dpToPx(mContext, 8.0F);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.setColor(mDefaultColor);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int index = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCnt = parent.getAdapter().getItemCount();
        //最后一条不需要分割线
        if (index >= itemCnt - 1) {
            return;
        }

        outRect.set(0, 0, 0, mDividerHeight);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c, parent);
    }

    /**
     * The height is in pixels and affects both the reserved gap and the drawn band, so a change
     * shows on the next layout and draw.
     */
    public void setDividerHeight(int height) {
        mDividerHeight = height;
    }
}
