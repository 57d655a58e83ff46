package com.belvara.haitao.ui.views.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter side of StickyRecyclerHeadersDecoration. Items with the same header id form one group,
 * which must be adjacent.
 */
public interface StickyRecyclerHeadersAdapter {

    long getHeaderId(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
