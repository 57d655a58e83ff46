/*
 * Shows the article's source-and-time line and, on a long press, a toast with the article id from
 * setArticleId. The listener reads that field at press time, so an id set after binding is still
 * the one shown.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.utils.TextViewHelper;

public class SourceTimeVH extends BaseVH<String> {
    private final TextView tv_source_time;
    private String mArticleId;

    public SourceTimeVH(View itemView) {
        super(itemView);
        tv_source_time = (TextView) itemView.findViewById(R.id.tv_source_time);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new SourceTimeVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_sourcetime, parent));
    }
    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }


    @Override
    public void onBind(String item) {
        TextViewHelper.setTextOrHide(tv_source_time, item);
        tv_source_time.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CustomToast.show(mArticleId);
                // Returning false leaves the long press unconsumed, so the view's click handling
                // still runs when the finger lifts.
                return false;
            }
        });
    }
}
