/*
 * Shows a fixed placeholder row for a discussion with no comments; the layout holds all of its
 * content, so binding ignores the string it receives.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;

public class EmptyDiscussVH extends BaseVH<String> {
    public EmptyDiscussVH(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new EmptyDiscussVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_empty_discuss, parent));
    }

    @Override
    public void onBind(String item) {
    }
}
