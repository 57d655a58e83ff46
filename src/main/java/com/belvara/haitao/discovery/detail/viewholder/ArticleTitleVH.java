/*
 * Displays one string as an article title row in a RecyclerView: the static factory inflates the
 * title layout and wraps it, the constructor looks up the single text view, and each bind hands
 * the string to TextViewHelper.setTextOrHide.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.utils.TextViewHelper;

public class ArticleTitleVH extends BaseVH<String> {


    public ArticleTitleVH(View itemView) {
        super(itemView);
        tv_title = itemView.findViewById(R.id.tv_title);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new ArticleTitleVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_title, parent));
    }

    private final TextView tv_title;

    @Override
    public void onBind(String item) {
        TextViewHelper.setTextOrHide(tv_title, item);
    }
}
