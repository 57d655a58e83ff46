/*
 * Abstracts holder creation by integer view type; HomeHolderFactory returns null for unlisted
 * types.
 */
package com.belvara.haitao.module.home.viewholder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:ViewHolder的创建工厂
 */
public interface IViewHolderFactory {
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);
}
