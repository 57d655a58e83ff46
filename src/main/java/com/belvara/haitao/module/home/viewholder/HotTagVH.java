/*
 * Holds the hot-tag shelf. The constructor attaches a single HotTagAdapter to rv_tags. Each bind
 * passes the home entity's tag_list to the adapter and then calls notifyDataSetChanged, which is
 * needed because HotTagAdapter.setData does not notify. Instances come from create.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.HomeEntity;

/**
 * 热门标签架.
 */

public class HotTagVH extends BaseVH<HomeEntity> {
    private HotTagAdapter adapter;

    private HotTagVH(View itemView) {
        super(itemView);
        RecyclerView recyclerView = itemView.findViewById(R.id.rv_tags);
        adapter = new HotTagAdapter(mContext);
        recyclerView.setAdapter(adapter);
    }

    public static HotTagVH create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.hh_home_hot_tag, parent, false);
        return new HotTagVH(view);
    }

    @Override
    public void onBind(HomeEntity item) {
        adapter.setData(item.tag_list);
        adapter.notifyDataSetChanged();
    }
}
