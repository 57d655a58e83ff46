/*
 * Builds a centered footer with two states drawn in the same spot: a row with a small spinner and
 * a loading text, and a single end text. theEnd switches between them by making one GONE and the
 * other VISIBLE, and initFooterView leaves the loading row showing. The constructor calls
 * initFooterView, so an override in a subclass runs before that subclass's own fields are
 * initialized.
 */
package com.belvara.haitao.ui.views.refresh.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;

/**
 * Footer of LxRecyclerView: a spinner while more pages may follow, an end text once theEnd(true)
 * is called. Subclasses build their own views in initFooterView.
 */
public class FooterView extends RelativeLayout {

    /**
     * Both are set by initFooterView; setEndText checks mEndText for null for subclasses that
     * build other views.
     */
    private View mLoading;
    private TextView mEndText;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooterView(context);
    }

    public void initFooterView(Context context) {
        // 12 dp is the footer's top and bottom padding; halved to 6 dp, it is the gap between
        // spinner and text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // The 20 dp params give the spinner exact specs, so resolveSize in its onMeasure uses 20
        // dp rather than its own 30 dp.
        loading.addView(new CircularProgress(context), new LinearLayout.LayoutParams(size, size));
        TextView loadingText = new TextView(context);
        loadingText.setText(R.string.hh_loading);
        loadingText.setPadding(padding / 2, 0, 0, 0);
        loading.addView(loadingText);
        mLoading = loading;

        mEndText = new TextView(context);
        mEndText.setText(R.string.hh_no_more);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mLoading, params);
        // A new params object for the second child; both children are centered in the same spot,
        // and only one is visible at a time.
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mEndText, params);
        // Starts in the loading state.
        theEnd(false);
    }

    public void theEnd(boolean isEnd) {
        // GONE rather than INVISIBLE, so the hidden state takes no space in the footer.
        mLoading.setVisibility(isEnd ? View.GONE : View.VISIBLE);
        mEndText.setVisibility(isEnd ? View.VISIBLE : View.GONE);
    }

    /**
     * Text shown once the end is reached. Subclasses with their own views ignore it.
     */
    public void setEndText(String text) {
        if (mEndText != null) {
            mEndText.setText(text);
        }
    }
}
