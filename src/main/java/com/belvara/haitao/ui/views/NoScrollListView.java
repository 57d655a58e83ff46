/*
 * A ListView whose measuring lets it grow to the full height of its items.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

@SuppressWarnings("unused")
public class NoScrollListView extends ListView {

    @SuppressWarnings("unused")
    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unused")
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public NoScrollListView(Context context) {
        super(context);
    }

    // NoScrollListView高度自适应
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can hold. With AT_MOST, the list measures every row and takes their total height, which
        // leaves it nothing to scroll.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
