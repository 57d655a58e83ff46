/*
 * Spaces and paints bands between the rows of the group page's list. getItemOffsets asks the
 * GroupRVAdapter for view types to decide whether each row gets a bottom gap. drawVertical paints
 * a background-coloured strip of the same height under every visible child, and onDraw calls it
 * before the children are drawn.
 */
package com.belvara.haitao.module.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class GroupDivider extends RecyclerView.ItemDecoration {

    private int mDefaultColor;
    private int mDividerHeight;
    private ColorDrawable mDivider;
    private GroupRVAdapter mAdapter;

    public GroupDivider(Context context, GroupRVAdapter adapter) {
        mAdapter = adapter;
        mDefaultColor = ContextCompat.getColor(context, R.color.color_background);
        mDivider = new ColorDrawable(mDefaultColor);
        // One height serves both the offsets and the painted strips; setDividerHeight replaces it
        // for later passes.
        mDividerHeight = ScreenUtil.dpToPx(context, 8.0f);
    }

    // 固定高度的GroupDivider
    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each strip starts at the child's bottom margin edge and is drawn for every child,
            // whatever offset that child received.
            final int top = (child.getBottom() + params.bottomMargin);
            final int bottom = top + mDividerHeight;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.setColor(mDefaultColor);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        // itemCount holds the index of the last item, not the item count.
        int itemCount = parent.getAdapter().getItemCount() - 1;

        // The first row always gets a bottom gap.
        if (0 == position) {
            rect.set(0, 0, 0, mDividerHeight);
        } else {
            // Unbound views and the last row leave the rect as passed in, so they get no gap.
            if (position == RecyclerView.NO_POSITION || position >= itemCount) {
                return;
            }
            int lastPos = position - 1;
            // currentViewType is the previous row's type and nextViewTyp is this row's type; any
            // gap goes under this row.
            int currentViewType = mAdapter.getItemViewType(lastPos);
            int nextViewTyp = mAdapter.getItemViewType(lastPos + 1);
            // No gap between rows of one type, for rows of type 0, or between two banner themes.
            // For example, types A, A, B at positions 1 to 3 give a gap only under position 3.
            if (currentViewType == nextViewTyp) {
                rect.set(0, 0, 0, 0);
            } else if (nextViewTyp == 0) {
                rect.set(0, 0, 0, 0);
            } else if (mAdapter.isBannerTheme(currentViewType) && mAdapter.isBannerTheme(nextViewTyp)) {
                rect.set(0, 0, 0, 0);
            } else {
                rect.set(0, 0, 0, mDividerHeight);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    public void setDividerHeight(int height) {
        mDividerHeight = height;
    }
}
