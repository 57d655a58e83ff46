/*
 * DiffUtil item callback that hands both the identity test and the content test to a
 * BindingHolderFactory, so that factory alone decides how old and new items are matched when a
 * list is diffed.
 */
package com.belvara.android.recycleviewadapter.compat;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.belvara.android.recycleviewadapter.BindingHolderFactory;

public class BindingHolderDiffCallback<T> extends DiffUtil.ItemCallback<T> {

    @NonNull
    private BindingHolderFactory factory;

    public BindingHolderDiffCallback(@NonNull BindingHolderFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        // DiffUtil asks for a content comparison only on pairs for which this returns true.
        return factory.areItemsTheSame(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        return factory.areContentsTheSame(oldItem, newItem);
    }
}
