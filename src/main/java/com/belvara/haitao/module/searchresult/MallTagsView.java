/*
 * Lays out short text tags as grey chips that wrap into horizontal rows stacked vertically.
 * setData measures each tag's text with its paint plus padding and margin, fills a row until the
 * running width reaches the screen width minus 24dp, and then starts a new row. Each row after the
 * first gets a 4dp top margin. Rows are built only on the first call with a non-empty list; later
 * calls only toggle visibility.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class MallTagsView extends LinearLayout {
    private Context context;
    private final int tagPaddingH;
    private final int tagPaddingV;
    private final int tagRightMargin;
    private boolean dataLoaded;

    public MallTagsView(Context context) {
        this(context, null);
    }

    public MallTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);

        tagRightMargin = ScreenUtil.dpToPx(this.context, 4);
        tagPaddingH = ScreenUtil.dpToPx(this.context, 3);
        tagPaddingV = ScreenUtil.dpToPx(this.context, 2);
    }

    /**
     * An empty or null list hides the view even after data has loaded. A non-empty list shows it
     * but returns early once dataLoaded is set, so new tags are not rebuilt.
     */
    public void setData(List<String> tagAry) {
        if (CollectionUtils.isEmpty(tagAry)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        if (dataLoaded) {
            return;
        }

        removeAllViews();
        int lineWidth = 0;
        int containerWidth = UIUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 24);
        LinearLayout lineLayout = new LinearLayout(context);
        lineLayout.setOrientation(HORIZONTAL);
        boolean isFirstLine = true;

        for (String tag : tagAry) {
            // The estimated width is both horizontal paddings plus the right margin (10dp) plus
            // the measured text width.
            int tagWidth = tagPaddingH * 2 + tagRightMargin;
            TextView tagTv = createTagView(tag);
            TextPaint textPaint = tagTv.getPaint();
            tagWidth = (int) (tagWidth + Layout.getDesiredWidth(tag, 0, tag.length(), textPaint));

            // A single tag wider than the container is capped to the container width and
            // ellipsized.
            if (tagWidth >= containerWidth) {
                tagTv.setMaxWidth(containerWidth);
            }

            lineWidth += tagWidth;
            // A tag joins the current row while the running width stays under the container width,
            // or when the row is empty. Otherwise the row is flushed and the tag starts a new one.
            // Example with a 300px container and 120px tags: 120 and 240 stay on row one, 360
            // flushes, and row two starts at 120.
            if (lineWidth < containerWidth || lineLayout.getChildCount() == 0) {
                lineLayout.addView(tagTv);
            } else {
                addRowView(this, lineLayout, isFirstLine);
                lineLayout = new LinearLayout(context);
                lineLayout.addView(tagTv);
                lineWidth = tagWidth;
                isFirstLine = false;
            }
        }

        // Flushes the last row, which the loop never adds itself.
        if (lineWidth > 0) {
            addRowView(this, lineLayout, isFirstLine);
        }

        dataLoaded = true;
    }

    private TextView createTagView(String tagContext) {
        TextView textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.color_999999));
        textView.setBackgroundResource(R.drawable.hh_dbdbdb_bg);
        textView.setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV);
        if (!TextUtils.isEmpty(tagContext)) {
            textView.setText(tagContext);
        }
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(12);

        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = tagRightMargin;
        params.bottomMargin = tagPaddingV;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * The first row is added with default params. Later rows get a 4dp top gap.
     */
    private void addRowView(ViewGroup layout, ViewGroup rowView, boolean isFirst) {
        if (isFirst) {
            layout.addView(rowView);
        } else {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = ScreenUtil.dpToPx(context, 4);
            layout.addView(rowView, lp);
        }
    }

}
