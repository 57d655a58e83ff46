/*
 * RecyclerView holder that keeps the item view's Context and offers an unchecked typed find.
 * inflate passes attachToRoot false, so the parent's layout params apply without adding the view
 * to root, as RecyclerView requires.
 */
package com.belvara.haitao.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class ParentVH extends RecyclerView.ViewHolder{

    protected Context mContext;

    public ParentVH(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public <V extends View> V find(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    public static View inflate(Context context, int res, ViewGroup root) {
        return LayoutInflater.from(context).inflate(res, root, false);
    }
}
