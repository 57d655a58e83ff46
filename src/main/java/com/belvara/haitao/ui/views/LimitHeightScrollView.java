package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView no taller than the screen height divided by the value given to setMaxHeight. The
 * listener learns after each measure whether the content is taller than that.
 */
public class LimitHeightScrollView extends ScrollView {

    public interface HeightListener {
        void overeHeight(boolean exceed);
    }

    private int mMaxHeight;
    private HeightListener mHeightListener;

    public LimitHeightScrollView(Context context) {
        super(context);
    }

    public LimitHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param screenPart 3 limits the view to a third of the screen height
     */
    public void setMaxHeight(int screenPart) {
        mMaxHeight = screenPart > 0 ? getResources().getDisplayMetrics().heightPixels / screenPart : 0;
        requestLayout();
    }

    public void setHeightListener(HeightListener listener) {
        mHeightListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeightListener != null && mMaxHeight > 0 && getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeightListener.overeHeight(getChildAt(0).getMeasuredHeight() > mMaxHeight);
        }
    }
}
