/*
 * LxRecyclerView whose load-more footer is a CutomFooterView; clicks on the footer's load-more
 * text are forwarded to a listener set from outside.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvara.haitao.ui.views.refresh.LxRecyclerView;

public class CustomLxRecyclerView extends LxRecyclerView {

    public interface OnFooterLoadMoreClickListener {
        void onClick(View v);
    }

    private OnFooterLoadMoreClickListener onFooterLoadMoreClickListener;

    public CustomLxRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void createLoadMoreView() {

        CutomFooterView footerView = new CutomFooterView(getContext());
        mHeaderViewRecyclerAdapter.setFooterView(footerView);
        footerView.getLoadMore().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFooterLoadMoreClickListener != null) {
                    onFooterLoadMoreClickListener.onClick(view);
                }
            }
        });

    }

    public CustomLxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFooterLoadMoreClickListener(OnFooterLoadMoreClickListener onFooterLoadMoreClickListener) {
        this.onFooterLoadMoreClickListener = onFooterLoadMoreClickListener;
    }
}
