/*
 * Concrete binding adapter for lists in which every row uses one layout; each view holder is made
 * by inflating that layout through data binding, and binding is left to the base adapter.
 */
package com.belvara.taofen8.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * <p/>bindView adapter.
 */

public class SimpleAdapter<B extends ViewDataBinding, VM extends AbsItemVM<B>> extends RecyclerBindingAdapter<B, VM> {

    private @LayoutRes
    int mLayoutRes;

    public SimpleAdapter(@NonNull Context context, @LayoutRes int layoutRes) {
        super(context);
        mLayoutRes = layoutRes;
    }

    @LayoutRes
    protected int getLayoutRes() {
        return mLayoutRes;
    }

    @Override
    public RecyclerBindingHolder<B> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToParent false, since RecyclerView attaches the row view itself;
        // subclasses can override getLayoutRes to supply another layout.
        return new RecyclerBindingHolder<>(DataBindingUtil.inflate(mLayoutInflater, getLayoutRes(), parent, false));
    }

}
