/*
 * Lays out a grid of strings as a fixed first column beside a horizontally scrolling block holding
 * the remaining columns. setTableData clears both parts and pads every row to the longest row's
 * length. It then measures each column's widest cell and builds the first column before the rest,
 * because the first column's clamped width is stored in mFirstColumnWidth and later read when
 * sizing the other columns. The other columns either share the space left on screen equally or
 * keep their own measured widths. That choice is made once per setTableData call and cached in
 * divideEquallyStatus and divideEquallyValue.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

/**
 * 此表格控件假设第一列是关键字，其它列是数据内容
 */
public class TableView extends LinearLayout {
    private final int mDP4;//4dp 单元格内文字左右两边的间距
    /**
     * 40dp in pixels, the lower bound for every cell width in firstColumnWidth and
     * othersColumnWidth.
     */
    private final int mDP40;

    private final Context mContext;

    private final HorizontalScrollView mHorizontalScrollView;

    private final TableLayout mTableLayout; //第一列之外的表格

    private LinearLayout mLinearFirstColumn; //第一列表格

    /**
     * Measured pixel width of the widest cell in each column, indexed like the padded data's
     * columns and rebuilt on every setTableData.
     */
    private int[] mMaxWidthsOfSingleColumn;

    private String[][] mTableData;


    private int mFirstColumnWidth = 0;//第一列宽度

    private int divideEquallyStatus = 0;//表格到达屏幕边界,0：未确定 1：已超过屏幕边界 2：未达到边界
    /**
     * Equal share in pixels for each non-first column, meaningful only while divideEquallyStatus
     * is 2.
     */
    private int divideEquallyValue;

    /**
     * Static, so the first measured width is shared by every instance in the process and is not
     * measured again.
     */
    private static int screenWidth;//屏幕宽度

    /**
     * 是否为详情页，详情页使用 CustHorizontalScrollView
     */
    private boolean hh_is_detail_page;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.hh_5d5d5d_left_bottom);
        mDP4 = ScreenUtil.dpToPx(context, 4);
        mDP40 = ScreenUtil.dpToPx(context, 40);
        // Attributes exist only when inflated from XML; the one-argument constructor leaves
        // hh_is_detail_page false and so gets a standard HorizontalScrollView.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.hh_TableView);
            hh_is_detail_page = a.getBoolean(R.styleable.hh_TableView_hh_is_detail_page, false);
            a.recycle();
        }

        mLinearFirstColumn = new LinearLayout(context);
        LayoutParams firstColumnLayoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The half-dp left and bottom margins leave a thin gap where this view's own background
        // shows around the first column.
        firstColumnLayoutParams.leftMargin = ScreenUtil.dpToPx(context, 0.5f);
        firstColumnLayoutParams.bottomMargin = ScreenUtil.dpToPx(context, 0.5f);
        mLinearFirstColumn.setLayoutParams(firstColumnLayoutParams);
        mLinearFirstColumn.setOrientation(LinearLayout.VERTICAL);
        mLinearFirstColumn.setBackgroundResource(R.color.hh_c_f3f3f3);
        addView(mLinearFirstColumn);

        //水平方向整个表格的滑动
        mHorizontalScrollView = hh_is_detail_page ? new CustHorizontalScrollView(context) : new HorizontalScrollView(context);
        // Fills the width left after the first column, so only the data columns scroll sideways.
        mHorizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mTableLayout = new TableLayout(context);
        mTableLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mHorizontalScrollView.addView(mTableLayout);
        addView(mHorizontalScrollView);
    }

    public void setTableData(String[][] tableData) {
        // Null or empty input is ignored and the table drawn earlier stays on screen.
        if (tableData == null || tableData.length == 0) {
            return;
        }
        // The caller's array is kept, and rows that need padding are replaced inside it.
        mTableData = tableData;
        // Drawing again replaces the earlier rows instead of adding to them.
        mLinearFirstColumn.removeAllViews();
        mTableLayout.removeAllViews();
        // Reset so that the equal-share decision is made again for the new data.
        divideEquallyStatus = 0;
        // 标准化数组使表格每列所有单元格非空
        getStandardData();
        // Must run before drawTableLayout, because it sets mFirstColumnWidth, which
        // getMaxWidthWithScreen subtracts from the screen width.
        drawFirstColumn();
        drawTableLayout();

    }

    /**
     * Makes the table rectangular by padding short rows with empty strings. columns tracks the
     * length of the previous row. A shorter row is padded up to that length, while a longer row
     * makes every earlier row grow to its new length. For row lengths 2, 3, 1: row 1 makes row 0
     * grow to 3, then row 2 is padded to 3, so all rows end with length 3.
     */
    private void getStandardData() {
        int rows = mTableData.length;
        int columns = mTableData[0].length;
        for (int i = 1; i < rows; i++) {
            int classColumns = mTableData[i].length;
            if (columns > classColumns) {
                String[] standardData = new String[columns];
                for (int j = 0; j < columns; j++) {
                    if (j < classColumns) {
                        standardData[j] = mTableData[i][j];
                    } else {
                        standardData[j] = "";
                    }
                }
                mTableData[i] = standardData;
            } else if (columns < classColumns) { //前面各行列数不足时补齐
                for (int j = 0; j < i; j++) {
                    int rowColumns = mTableData[j].length;
                    String[] standardData = new String[classColumns];
                    for (int k = 0; k < classColumns; k++) {
                        if (k < rowColumns) {
                            standardData[k] = mTableData[j][k];
                        } else {
                            standardData[k] = "";
                        }
                    }
                    mTableData[j] = standardData;

                }
            }
            columns = mTableData[i].length;
        }
        // Measuring happens only after padding, since caculateColumnMaxWidth reads tableData[j][i]
        // for every row using the first row's length.
        caculateColumnMaxWidth(mTableData);
    }

    private TextView createTextView() {
        TextView mTextView = new TextView(mContext);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(11);
        mTextView.setPadding(mDP4, 0, mDP4, 0);
        mTextView.setBackgroundResource(R.drawable.hh_5d5d5d_right_top);
        return mTextView;
    }

    /**
     * 每列的最大宽度
     */
    private void caculateColumnMaxWidth(String[][] tableData) {
        //计算单元格非空后，每列的最大宽度
        mMaxWidthsOfSingleColumn = new int[tableData[0].length];
        // Every row, including row 0, counts toward a column's maximum.
        for (int i = 0; i < tableData[0].length; i++) {
            int maxWidthOfSingleColumn = 0;
            for (int j = 0; j < tableData.length; j++) {
                int celWidth = getTextWidth(tableData[j][i]);
                if (celWidth > maxWidthOfSingleColumn) {
                    maxWidthOfSingleColumn = celWidth;
                }
            }
            mMaxWidthsOfSingleColumn[i] = maxWidthOfSingleColumn;
        }
    }


    /**
     * 第一列每行的高度，目前未计算
     */
    private void caculateMaxHeighRowOfFirstColumn(String[][] tableData) {
        int rows = tableData.length;
        int[] heightsOfFirstColumn = new int[rows];
        for (int i = 0; i < rows; i++) {
        }
    }

    /**
     * Wraps one cell's TextView in its own LinearLayout. The cell is 40dp high, and its width is
     * either the clamped first-column width or the width chosen by getMaxWidthWithScreen.
     */
    private LinearLayout getTextView(boolean isFirstColumn, int maxWidth, String data) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView textView = createTextView();
        int width;
        if (isFirstColumn) {
            width = firstColumnWidth(maxWidth);
            // Every first-column cell passes column 0's maximum, so each write stores the same
            // width.
            mFirstColumnWidth = width;
        } else {
            width = getMaxWidthWithScreen(mMaxWidthsOfSingleColumn, maxWidth);
        }

        textView.setLayoutParams(new LayoutParams(width,
                ScreenUtil.dpToPx(mContext, 40)));
        textView.setText(data);
        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Chooses the width of a non-first-column cell. On the first call after setTableData, it
     * compares the space beside the first column with the widest data column times the number of
     * data columns. If everything fits, all data cells share that space equally; otherwise each
     * keeps its column's measured width, at least 40dp. Example: a 1080 px screen and a 150 px
     * first column, with no padding or margins, leave 930. Three data columns at most 200 px wide
     * need 600, so each gets 930 / 3 - 5 = 305. With a 400 px widest column, 1200 exceeds 930 and
     * natural widths are used.
     */
    private int getMaxWidthWithScreen(int[] maxWidthsOfSingleColumn, int maxWidth) {
        if (divideEquallyStatus == 1) {
            //表格超过屏幕宽度时，按单元格自身宽度
            return othersColumnWidth(maxWidth);
        } else if (divideEquallyStatus == 2) {
            //表格小于屏幕宽度时，使用均分宽度
            return divideEquallyValue;
        } else {
            //从第二列开始
            int maxColumnWidth = 0;
            // Index 0 is skipped because the first column is sized separately.
            for (int i = 1; i < maxWidthsOfSingleColumn.length; i++) {
                if (maxWidthsOfSingleColumn[i] > maxColumnWidth) {
                    maxColumnWidth = maxWidthsOfSingleColumn[i];
                }
            }

            //除第一列外其它列可用的宽度
            LayoutParams params = (LayoutParams) getLayoutParams();
            // Expects this view to hold LinearLayout.LayoutParams, since its own margins are
            // subtracted from the available width.
            int left = params.leftMargin;
            int right = params.rightMargin;
            int totalWidth = getScreenWidth(mContext) - mFirstColumnWidth - getPaddingLeft() - getPaddingRight() - left - right;
            if (totalWidth > maxColumnWidth * (maxWidthsOfSingleColumn.length - 1)) {
                //表格小于屏幕宽度时，均分其它列宽度和屏幕宽度
                divideEquallyStatus = 2;
                // Only reached from drawTableLayout when there are at least two columns, so the
                // divisor is at least 1; 5 px is taken off every share.
                divideEquallyValue = totalWidth / (maxWidthsOfSingleColumn.length - 1) - 5;
                return divideEquallyValue;
            } else {
                //表格超过屏幕宽度
                divideEquallyStatus = 1;
                return othersColumnWidth(maxWidth);
            }

        }

    }

    /**
     * Measures the text with the paint of a throwaway cell-styled TextView, then adds the 4dp
     * padding on both sides; the fractional width is truncated.
     */
    private int getTextWidth(String text) {
        TextView mTextView = createTextView();
        return (int) Layout.getDesiredWidth(text, 0, text.length(), mTextView.getPaint()) + 2 * mDP4;
    }

    /**
     * Clamps the first column to between 40dp and 64dp. At density 3 that is 120 to 192 px, so a
     * measured 250 becomes 192 and a measured 90 becomes 120.
     */
    private int firstColumnWidth(int maxWidth) {
        int wid64 = ScreenUtil.dpToPx(mContext, 64);
        int max = maxWidth;
        if (maxWidth > wid64) {
            max = wid64;
        } else if (maxWidth < mDP40) {
            max = mDP40;
        }
        return max;
    }

    /**
     * Has only a 40dp lower bound; wide data columns keep their full measured width and rely on
     * horizontal scrolling.
     */
    private int othersColumnWidth(int maxWidth) {
        int max = maxWidth;
        if (maxWidth < mDP40) {
            max = mDP40;
        }
        return max;

    }

    private void drawFirstColumn() {
        for (String[] cell : mTableData) {
            LinearLayout linearLayout = getTextView(true, mMaxWidthsOfSingleColumn[0], cell[0]);
            mLinearFirstColumn.addView(linearLayout);
        }

    }

    private void drawTableLayout() {
        //构建TableLayout
        for (String[] cells : mTableData) {
            // Each data row is a horizontal LinearLayout of the cells from column 1 on, stacked in
            // the TableLayout so that it lines up with the 40dp first-column cells.
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int j = 1; j < cells.length; j++) {
                LinearLayout cellLayout = getTextView(false, mMaxWidthsOfSingleColumn[j], cells[j]);
                linearLayout.addView(cellLayout);
            }
            mTableLayout.addView(linearLayout);
        }
    }

    public static int getScreenWidth(Context mContext) {
        // Zero means not yet measured; the first caller's display width is then cached for the
        // whole process.
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  // 屏幕宽度
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;

        }
        return screenWidth;


    }
}
