/*
 * Load-more footer that inflates a layout holding a load-more button and a no-more label.
 * Depending on whether the list has ended, it shows one of them and hides the other.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.ui.views.refresh.utils.FooterView;

public class CutomFooterView extends FooterView {

    /**
     * Returns null until initFooterView has run.
     */
    public TextView getLoadMore() {
        return loadMore;
    }

    private TextView loadMore;
    private TextView noMore;


    public CutomFooterView(Context context) {
        super(context);
    }
    public CutomFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutomFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void initFooterView(Context context) {

        // Inflated without a root, so it is attached below with its own full-width, centered
        // layout params.
        View  view  = View.inflate(context, R.layout.hh_discovery_discuss_foot,null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout.TRUE is the anchor value for rules that take no sibling id.
        params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        addView(view,params);

        // These lookups run after addView, because the inflated view can only be searched through
        // this view once it is attached.
        loadMore = (TextView) findViewById(R.id.btn_more);
        noMore = (TextView) findViewById(R.id.no_more);
    }

    @Override
    public void theEnd(boolean isEnd) {
        // true shows the no-more label and hides the button; false does the reverse.
        if (isEnd) {
            loadMore.setVisibility(View.GONE);
            noMore.setVisibility(View.VISIBLE);
        } else {
            loadMore.setVisibility(View.VISIBLE);
            noMore.setVisibility(View.GONE);
        }



    }


}
