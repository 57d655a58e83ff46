/*
 * Arranges child views in left-to-right rows that wrap when the next child no longer fits the
 * width inside the padding, and can fill itself with tappable keyword tags from a category entity.
 * fill inflates one TextView per keyword and adds it as a child. onMeasure then sums row widths
 * and heights to size the view, and onLayout repeats the same wrapping, stores each row's views,
 * height and bare child width in the three lists, and places the children. In every row but the
 * last, the spare width is shared out as equal gaps so the row spans the full width, while the
 * last row uses one fixed gap.
 */
package com.belvara.haitao.ui.views;

import app.parse.NumberUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.models.CategoryKeyWordsEntity;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * The three lists run in parallel, with index i describing row i, and are rebuilt on every
     * layout pass.
     */
    private final List<List<View>> mAllViews = new ArrayList<>();//存放所有的view
    private final List<Integer> mLineHeight = new ArrayList<>();//存放每一行的高度
    private final List<Integer> mLineWidth = new ArrayList<>();//存放每一行子view自身的宽度之和

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Appends one tag per entry of category_keywords without removing existing children, so a
     * second call adds to what is there; entity and its list must be non-null. Inflating with this
     * view as parent but not attached lets generateLayoutParams give each tag MarginLayoutParams,
     * which onMeasure and onLayout cast to.
     */
    public void fill(GoodsCategoryEntity entity) {
        int len = entity.category_keywords.size();
        for (int i = 0; i < len; i++) {
            final CategoryKeyWordsEntity key = entity.category_keywords.get(i);
            TextView tv = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.hh_item_cate_tag, this, false);
            if (!TextUtils.isEmpty(key.tag_name)) {
                tv.setText(key.tag_name);
            }
            // Only tags whose is_hot is exactly "YES" get a text color from
            // NumberUtils.parseColor; the others keep the color from the layout.
            if (!TextUtils.isEmpty(key.is_hot) && key.is_hot.equals("YES")) {
                tv.setTextColor(NumberUtils.parseColor(""));
            }
            addView(tv);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The log is sent only for a non-empty keyword, but the search screen is
                    // opened on every tap.
                    if (!TextUtils.isEmpty(key.keyword)) {
                        EventLogger.sendLog(11170, "keyword=" + key.keyword);
                    }

                    Intent intent = NewSearchActivity.createIntent(getContext(), key.keyword, "", "0", 213);
                    getContext().startActivity(intent);
                }
            });
        }

    }

    // ------------------------------View的方法-------------------------------------------------
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML margins survive only because this returns MarginLayoutParams; the casts in onMeasure
        // and onLayout rely on it.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared first so rows from an earlier pass never mix with this one.
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineChildrenWidth = 0;//当前行子view自身宽度之和（不含margin）
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<>();
        // Gap for the last row and lower bound for the others: twice the right margin of the child
        // that most recently started a new row. It stays 0 when everything fits on one row.
        int singleMargin = 0;

        int cCount = getChildCount();
        if (cCount == 0) {
            return;
        }

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // A row breaks only when it already holds a view and this child plus its left and
            // right margins would pass the width inside the padding. A child wider than that space
            // therefore gets a row of its own and never leaves an empty row before it.
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //如果需要换行
            if (!lineViews.isEmpty() && childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                //记录当前行的高度、宽度，以及存入mAllViews中
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                mLineWidth.add(lineChildrenWidth);
                singleMargin = lp.rightMargin * 2;

                lineWidth = 0;//重置行宽
                lineChildrenWidth = 0;
                // The wrapping child's height opens the new row; the max taken below grows it as
                // more children join.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<>();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            // Only bare child widths go into the gap calculation, while lineWidth, which includes
            // margins, drives wrapping.
            lineChildrenWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        //记录最后一行
        mLineHeight.add(lineHeight);
        // The last row is never closed inside the loop, so it is stored here; with at least one
        // child it is never empty.
        mLineWidth.add(lineChildrenWidth);
        mAllViews.add(lineViews);

        //设置子view的位置
        double left = getPaddingLeft();
        // left is a double so fractional gaps add up without rounding at each step, and only the
        // final coordinates are cast to int.
        int top = getPaddingTop();
        int lineCount = mAllViews.size();

        for (int i = 0; i < lineCount; i++) {
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);

            // Spare width in the row, e.g. width 1000, no padding and four tags totalling 700 px
            // give needWidth 300, and 300 / 3 gaps = 100 px between neighbours, so the last tag
            // ends at the right edge.
            int needWidth = width - mLineWidth.get(i) - getPaddingLeft() - getPaddingRight();
            // With a single view the divisor is 0, but the placement loop below then does not run,
            // so that value is not used.
            double theMargin = needWidth / (lineViews.size() - 1.0);

            //每行第一个item靠左放置
            View view = lineViews.get(0);
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int lc = top + lp.topMargin;
            int rc = view.getMeasuredWidth();
            int bc = view.getMeasuredHeight();
            view.setTag(0);
            // The first view of a row starts at the left padding without its left margin; only its
            // top margin is applied.
            view.layout((int) left, lc, (int) (left + rc), lc + bc);
            left += rc;
            // Gaps never go below singleMargin, even when the spread gap would be smaller.
            theMargin = Math.max(singleMargin, theMargin);
            //-------------------------------------------
            //其余item按剩余宽度均分间距（最后一行使用固定间距）
            for (int j = 1; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children get no position and take no gap.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                // On the last row the gap is fixed, so its tags stay packed to the left instead of
                // spreading across the width.
                if (i == mAllViews.size() - 1) {//最后一行
                    theMargin = singleMargin;
                }

                lp = (MarginLayoutParams) child.getLayoutParams();
                // left is the right edge of the previous view, and the gap is added before this
                // child.
                int lc1 = (int) (left + theMargin);
                int tc = top + lp.topMargin;

                int rc1 = lc1 + child.getMeasuredWidth();
                int bc1 = tc + child.getMeasuredHeight();
                child.layout(lc1, tc, rc1, bc1);

                left += child.getMeasuredWidth() + theMargin;
            }
            // Back to the left padding and down by this row's height, which already includes the
            // tallest child's vertical margins.
            left = getPaddingLeft();
            top += lineHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures each child, then replays the wrapping on margin-inclusive widths to find the
        // widest row and the sum of all row heights.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);


        //父控件传进来的宽度和高度以及对应的测量模式
        int width = 0;//自己测量的宽
        int height = 0;//自己测量的高
        //记录一行的高度和宽度
        int lineHeight = 0;
        int lineWidth = 0;

        int cCount = getChildCount();//获取子view的个数


        for (int i = 0; i < cCount; i++) {//遍历每一个子view
            View child = getChildAt(i);
            // Children are measured with this view's own specs here, and onLayout later reads
            // these measured sizes.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            //如果需要换行
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                //对比获取宽度
                width = Math.max(width, lineWidth);
                //记录高度的叠加
                height += lineHeight;

                //重置参数
                lineHeight = childHeight;
                // The row that just ended has been folded into width and height, and this child
                // starts the next one. Unlike onLayout, the test also fires on an empty row, but
                // for a first child wider than the space it only adds a row height of 0, so both
                // passes agree.
                lineWidth = childWidth;
            } else {
                //否则累加值lineWidth,lineHeight取最大高度
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }
            //如果是最后一个
            if (i == cCount - 1) {
                // The last row is folded in here, and with no children width and height stay 0.
                // Example: 800 px free and three 300 px children give 300, 600, then 900 > 800
                // wraps, so width is 600 and height is two rows.
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // EXACTLY keeps the parent's size; other modes report content plus padding, without
        // clamping to an AT_MOST limit.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom()
        );
    }


}
