package com.belvara.haitao.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Square image one third of the screen wide, unless the layout gives it an exact width; three of
 * them fill a row.
 */
public class OneThirdSquareImageView extends SquareImageView {

    public OneThirdSquareImageView(Context context) {
        super(context);
    }

    public OneThirdSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneThirdSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            int third = getResources().getDisplayMetrics().widthPixels / 3;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(resolveSize(third, widthMeasureSpec), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
