/*
 * Heading row for the search result list: it shows the given text, and it shows both divider lines
 * only for the default goods heading that NewSearchAdapter binds above the filter bar.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.utils.TextViewHelper;

public class SearchTitleVH extends BaseVH<String> {
    private final TextView tv_title;
    private final View view_line1;
    private final View view_line2;

    public SearchTitleVH(View itemView) {
        super(itemView);
        view_line1 = itemView.findViewById(R.id.view_line1);
        tv_title = itemView.findViewById(R.id.tv_title);
        view_line2 = itemView.findViewById(R.id.view_line2);
    }

    public static SearchTitleVH create(Context mContext, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hh_item_search_title, parent, false);
        return new SearchTitleVH(view);
    }

    @Override
    public void onBind(String title) {
        TextViewHelper.setTextOrHide(tv_title, title);

        // Exact match with the default heading text in NewSearchAdapter.onBindViewHolder; changing
        // that text in only one of the two places hides the lines.
        if ("全部在售商品".equals(title)) {
            view_line1.setVisibility(View.VISIBLE);
            view_line2.setVisibility(View.VISIBLE);
        } else {
            view_line1.setVisibility(View.GONE);
            view_line2.setVisibility(View.GONE);
        }
    }

}
