/*
 * Wraps the preview-goods strip as one row of the group page. The row's inner RecyclerView scrolls
 * horizontally and is backed by one AdvanceAdapter built per holder. Each bind swaps in the
 * theme's advance_list and refreshes the whole strip.
 */
package com.belvara.haitao.module.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.ThemeEntity;

public class AdvanceVH extends BaseVH<ThemeEntity> {
    private final AdvanceAdapter adapter;

    private AdvanceVH(View itemView) {
        super(itemView);
        RecyclerView rv = (RecyclerView) itemView.findViewById(R.id.rv);
        // mContext is the context inherited from BaseVH, used here after super(itemView).
        adapter = new AdvanceAdapter(mContext);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
    }

    public static AdvanceVH create(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.hh_group_item_advance, parent, false);
        return new AdvanceVH(itemView);
    }

    @Override
    public void onBind(ThemeEntity data) {
        adapter.setData(data.advance_list);
        // setData does not notify, so this full refresh is what redraws the strip.
        adapter.notifyDataSetChanged();
    }
}
