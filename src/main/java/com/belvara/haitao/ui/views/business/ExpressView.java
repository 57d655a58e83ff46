/*
 * Builds a shipment progress bar as a vertical LinearLayout: a row of segment points ending in a
 * fixed-size final image, and a row of node labels under it. The constructors store the node list
 * and status, find the current node and its percent through setSmallPointPosition, and then call
 * initLinearView, which inflates the layout, sizes the segments in calculateWidth and draws the
 * points and names. The order matters: segment widths depend on mPercent through isSmallPoint, and
 * drawPoint and drawName both read mPointPaddingLeft and the widths set before them. All views are
 * built once, during construction.
 */
package com.belvara.haitao.ui.views.business;

import app.parse.NumberUtils;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvara.haitao.R;
import com.belvara.haitao.models.ExpressKeyNodeEntity;
import com.belvara.haitao.models.ExpressStatusEntity;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressView extends LinearLayout {

    private Context mContext;
    List<ExpressKeyNodeEntity> key_express_node_list;
    ExpressStatusEntity express_status;
    /**
     * Index of the node whose code matches the status's key_node_code, or 0 when none matches.
     */
    private int mCurrentPos;
    /**
     * Progress through the current segment, taken from where the status code falls in that node's
     * child code range; it stays 0 for group orders.
     */
    private int mPercent;
    private int mCurrentPointLeftMargin;
    private boolean mIsGroupOrder;
    private int mLastImageWidth;
    /**
     * 2 when the current segment is drawn at double width (small point mode), otherwise 1.
     */
    private int mTimes;
    /**
     * Number of key nodes; the constructors replace the default with the list size, and the bar
     * has mCount - 1 segments plus the final image.
     */
    private int mCount = 5;
    /**
     * Only the second constructor sets this; when it is null or empty the days text is hidden.
     */
    private String mArriveInXDays;

    /**
     * Widths in pixels of a normal segment and of the current segment, and the left padding of the
     * point row.
     */
    int mPointWidth;
    int mCurrentPointWidth;
    int mPointPaddingLeft;
    /**
     * Horizontal offset of the current position inside the point row, built up in drawPoint from
     * the padding, the earlier segments and the marker margin.
     */
    private int mCurrentWidth;
    private int mWidth;

    /**
     * One holder per segment, in node order, so index i belongs to node i.
     */
    private List<ViewHolder> mViewHolders;

    private String mStartTime;

    private ImageView mLastImageView;

    /**
     * mCount must be set before setSmallPointPosition, which loops over it. The list needs at
     * least one node, because that method reads the current node by index even when no code
     * matches.
     */
    public ExpressView(Context context, int width, boolean isGroupOrder, @NonNull List<ExpressKeyNodeEntity> key_node_list, @NonNull ExpressStatusEntity expressStatus, String startTime) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        mWidth = width;
        mViewHolders = new ArrayList<>();
        mLastImageWidth = ScreenUtil.dpToPx(mContext, 15.0F);
        key_express_node_list = key_node_list;
        express_status = expressStatus;
        mStartTime = startTime;
        mIsGroupOrder = isGroupOrder;
        mCount = key_node_list.size();
        setSmallPointPosition();
        initLinearView();
    }

    /**
     * Same as the other constructor, plus the text shown in the tv_express_days view.
     */
    public ExpressView(Context context, int width, boolean isGroupOrder, @NonNull List<ExpressKeyNodeEntity> key_node_list, @NonNull ExpressStatusEntity expressStatus, String startTime, String arriveInXDays) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mArriveInXDays = arriveInXDays;
        mContext = context;
        mWidth = width;
        mViewHolders = new ArrayList<>();
        mLastImageWidth = ScreenUtil.dpToPx(mContext, 15.0F);
        key_express_node_list = key_node_list;
        express_status = expressStatus;
        mStartTime = startTime;
        mIsGroupOrder = isGroupOrder;
        mCount = key_node_list.size();
        setSmallPointPosition();
        initLinearView();
    }

    /**
     * Adds the start time label, sized to its measured text, and then a second label whose left
     * margin centres it on mCurrentWidth. The margin subtracts the row padding, the first label's
     * width and half of the label's own width.
     */
    private void drawTime(LinearLayout linearLayout) {
        TextView textView = new TextView(mContext);
        textView.setText(mStartTime);
        int size = (int) textView.getPaint().measureText(mStartTime);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_cfcfcf));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        linearLayout.addView(textView);
        TextView timeTextView = new TextView(mContext);
        String text = "\u5f53\u524d";
        timeTextView.setText(text);
        int currentIduSize = (int) textView.getPaint().measureText(text);
        timeTextView.setTextColor(mContext.getResources().getColor(R.color.color_53c834));
        layoutParams = new LinearLayout.LayoutParams(currentIduSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = mCurrentWidth - linearLayout.getPaddingLeft() - size - currentIduSize / 2;
        // Outside small point mode the offset also moves back by half the final image width.
        if (!isSmallPoint()) {
            layoutParams.leftMargin = mCurrentWidth - linearLayout.getPaddingLeft() - size - mLastImageWidth / 2 - currentIduSize / 2;
        }
        timeTextView.setLayoutParams(layoutParams);
        linearLayout.addView(timeTextView);
        // The marker label is hidden at the last node, and at the very start (first node, 0
        // percent).
        if (mCurrentPos == mCount - 1 || (mCurrentPos == 0 && mPercent == 0)) {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Small point mode needs a percent other than 0 or 100, and it is never used for group orders.
     */
    private boolean isSmallPoint() {
        if (mPercent == 0 || mPercent == 100 || mIsGroupOrder) {
            return false;
        }

        return true;
    }

    /**
     * Adds one inflated point view per segment, then the final image, and then marks progress.
     * Segments before the current node are filled to 100 and get the passed icon; the current
     * segment is filled to mPercent.
     */
    private void drawPoint(LinearLayout linearLayout) {
        mCurrentWidth = mPointPaddingLeft;
        for (int i = 0; i < mCount - 1; i++) {
            final View view = View.inflate(mContext, R.layout.hh_express_point, null);
            final ViewHolder viewHolder = new ViewHolder(view);
            int size = mPointWidth;
            if (i == mCurrentPos) {
                size = mCurrentPointWidth;
            }
            if (i < mCurrentPos) {
                // Only segments before the current one count in full toward mCurrentWidth.
                mCurrentWidth += size;
            }
            if (i == mCurrentPos) {
                viewHolder.view_current.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.view_current.getLayoutParams();
                // The marker sits at least one final-image width in and moves across the rest of
                // the segment by percent. Example: size 120, image 45 and percent 50 give 45 + 75
                // * 50 / 100 = 82.
                layoutParams.leftMargin = mCurrentPointLeftMargin = mLastImageWidth + (size - mLastImageWidth) * mPercent / 100;
                viewHolder.view_current.setLayoutParams(layoutParams);
                mCurrentWidth += layoutParams.leftMargin;

                if (!isSmallPoint()) {
                    viewHolder.view_current.setVisibility(View.GONE);
                }
            } else {
                viewHolder.view_current.setVisibility(View.GONE);
            }
            viewHolder.view_current.setVisibility(View.GONE); // 不展示当前位置标记
            // Each segment view gets the width from calculateWidth, so together the segments fill
            // about mWidth less the padding and the final image.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.relative_express_point.setLayoutParams(layoutParams);
            mViewHolders.add(viewHolder);
            linearLayout.addView(viewHolder.relative_express_point);
        }
        // The last node has no segment, so it is drawn as a square image of mLastImageWidth with
        // fixed vertical margins.
        mLastImageView = new ImageView(mContext);
        mLastImageView.setImageResource(R.drawable.hh_express_point);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mLastImageWidth, mLastImageWidth);
        layoutParams.topMargin = ScreenUtil.dpToPx(mContext, 4.0F);
        layoutParams.bottomMargin = ScreenUtil.dpToPx(mContext, 5.0F);
        mLastImageView.setLayoutParams(layoutParams);
        linearLayout.addView(mLastImageView);

        for (int i = 0; i < mCurrentPos; i++) {
            mViewHolders.get(i).pb_express.setProgress(100);
            mViewHolders.get(i).iv_express_status.setImageResource(R.drawable.hh_express_point_p);
        }
        // When the current node is the last one there is no holder at that index, which is why the
        // size is checked first.
        if (mViewHolders.size() > mCurrentPos) {
            mViewHolders.get(mCurrentPos).pb_express.setProgress(mPercent);
            mViewHolders.get(mCurrentPos).iv_express_status.setImageResource(R.drawable.hh_express_point_p);
        }
        // At the last node the final image also switches to the passed icon.
        if (mCurrentPos == mCount - 1) {
            mLastImageView.setImageResource(R.drawable.hh_express_point_p);
        }
    }

    /**
     * Adds a label for each node. Each label but the last gets its segment width plus half its own
     * text width minus half the next label's, so that the next label centres under its point.
     */
    private void drawName(LinearLayout linearLayout) {
        TextView textView = null;
        for (int i = 0; i < mCount - 1; i++) {
            textView = new TextView(mContext);
            textView.setText(key_express_node_list.get(i).display);
            textView.setTextSize(12);

            TextPaint paint = textView.getPaint();
            int currentIdWidth = (int) paint.measureText(key_express_node_list.get(i).display);
            int nextIdWidth = 0;
            if (mCount > i + 1) {
                nextIdWidth = (int) paint.measureText(key_express_node_list.get(i + 1).display);
            }

            int size = mPointWidth;
            if (i == mCurrentPos) {
                size = mCurrentPointWidth;
            }
            // The current node's label turns green only outside small point mode.
            if (!isSmallPoint() && mCurrentPointWidth == mPointWidth && i == mCurrentPos && i != mCount - 1) {
                textView.setTextColor(mContext.getResources().getColor(R.color.color_53c834));
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.color_cfcfcf));
            }
            LinearLayout.LayoutParams layoutParams = null;
            // The first label starts at the row's left edge, so it adds the padding instead of
            // half its own width. For a later label, size 60, this text 40 px and next text 30 px
            // give 60 - 15 + 20 = 65.
            if (i == 0) {
                layoutParams = new LinearLayout.LayoutParams(size + mPointPaddingLeft - nextIdWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(size - nextIdWidth / 2 + currentIdWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            textView.setLayoutParams(layoutParams);

            linearLayout.addView(textView);
        }

        // The last label wraps its content and ellipsizes on one line, taking whatever width the
        // row has left.
        textView = new TextView(mContext);
        textView.setText(key_express_node_list.get(mCount - 1).display);
        if (!isSmallPoint() && mCurrentPointWidth == mPointWidth && mCurrentPos == mCount - 1) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_53c834));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_cfcfcf));
        }
        textView.setTextSize(12);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(textView);
    }

    /**
     * Must run after mPercent is known, since isSmallPoint decides mTimes, and before drawPoint
     * and drawName, which use both widths.
     */
    private void calculateWidth(LinearLayout linearLayout) {
        mTimes = isSmallPoint() ? 2 : 1;
        int paddingWidth = linearLayout.getPaddingLeft() + linearLayout.getPaddingRight();
        // Segment count is mCount - 1, with the current one counted mTimes times. Example: width
        // 390, image 45, padding 45, 5 nodes, small point gives 300 / 5 = 60, and the current
        // segment is 120. With one node and mTimes 1 there is no segment, and the width is 0.
        mPointWidth = (mCount - 2 + mTimes) == 0 ? 0 : (mWidth - mLastImageWidth - paddingWidth) / (mCount - 2 + mTimes);
        mCurrentPointWidth = mTimes * mPointWidth;
    }

    /**
     * Inflates the container, shows the days text only when it is present, then sizes and draws.
     * mPointPaddingLeft is read after calculateWidth, which reads the padding itself, and before
     * the draw steps that need it.
     */
    private void initLinearView() {
        View view = View.inflate(mContext, R.layout.hh_express_view, null);
        LinearLayout linearLayout_name = (LinearLayout) view.findViewById(R.id.linear_name);
        LinearLayout linearLayout_point = (LinearLayout) view.findViewById(R.id.liear_point);
        TextView tv = view.findViewById(R.id.tv_express_days);
        tv.setVisibility(TextUtils.isEmpty(mArriveInXDays) ? GONE : VISIBLE);
        TextViewHelper.setJoinedText(tv, true, mArriveInXDays);
        calculateWidth(linearLayout_point);
        mPointPaddingLeft = linearLayout_point.getPaddingLeft();
        drawPoint(linearLayout_point);
        drawName(linearLayout_name);
        addView(view);
    }

    /**
     * Finds the current node by comparing the status's key_node_code with each node's code; it
     * keeps 0 when that code is empty or matches nothing.
     */
    private void setSmallPointPosition() {
        mCurrentPos = 0;
        for (int i = 0; i < mCount; i++) {
            if (!TextUtils.isEmpty(express_status.key_node_code)) {
                if (express_status.key_node_code.equals(key_express_node_list.get(i).code)) {
                    mCurrentPos = i;
                    break;
                }
            }
        }

        if (mIsGroupOrder) {
            mPercent = 0;
            return;
        }

        // The percent is the status code's place in the current node's child range. Example: start
        // 100, end 200 and code 150 give 50 * 100 / 100 = 50.
        int child_node_code = NumberUtils.parseInt(express_status.code);
        int child_node_code_start = NumberUtils.parseInt(key_express_node_list.get(mCurrentPos).child_node_code_start);
        int child_node_code_end = NumberUtils.parseInt(key_express_node_list.get(mCurrentPos).child_node_code_end);
        int total = child_node_code_end - child_node_code_start;
        // An empty or reversed range gives 0 instead of dividing by zero.
        if (total <= 0) {
            mPercent = 0;
        } else {
            int current = child_node_code - child_node_code_start;
            mPercent = current * 100 / total;
        }
    }

    /**
     * Holds the parts of one inflated point layout: the container sized per segment, the node
     * icon, the progress bar and the position marker.
     */
    static class ViewHolder {
        RelativeLayout relative_express_point;
        ImageView iv_express_status;
        ProgressBar pb_express;
        View view_current;

        ViewHolder(View view) {
            relative_express_point = view.findViewById(R.id.relative_express_point);
            iv_express_status = view.findViewById(R.id.iv_express_status);
            pb_express = view.findViewById(R.id.pb_express);
            view_current = view.findViewById(R.id.view_current);
        }
    }

    static class ViewHolder2 {
        ImageView iv_epxress_status;
        ProgressBar pb_express;
    }

}
