package com.belvara.android.recycleviewadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public final class BindingHolderFactory {
    /**
     * Creates a new {@link ViewHolder} for specified the item view type.
     *
     * @param adapter  adapter
     * @param parent   The view group this view will be attached to.
     * @param viewType the item view type.
     * @return see {@link ViewHolder}
     */
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull RecyclerView.Adapter adapter, @NonNull ViewGroup parent, int viewType) {
        throw null;
    }

    /**
     * 获取数据所对应的 item view type.
     *
     * @param item the item
     * @return the item view type
     */
    public <T> int getItemViewType(@NonNull T item) {
        throw null;
    }

    /**
     * Binds the data to the holder.
     *
     * @param holder see {@link ViewHolder}
     * @param item the item.
     * @param position the item position.
     */
    public <T, B extends ViewDataBinding> void onBindViewHolder(@NonNull ViewHolder<B> holder, @NonNull T item, int position) {
        throw null;
    }

    public <T> boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        throw null;
    }

    public <T> boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        throw null;
    }

    /**
     * Holds the item's binding and a weak reference to the adapter, so a holder never keeps the
     * adapter alive.
     */
    public static class ViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

        protected final B mBinding;

        WeakReference<RecyclerView.Adapter> adapter;

        public ViewHolder(RecyclerView.Adapter adapter, B binding) {
            // The binding's root view becomes this holder's itemView.
            super(binding.getRoot());
            mBinding = binding;
            this.adapter = new WeakReference<>(adapter);
        }

        public int getAdapterItemCount() {
            // Returns 0 once the adapter has been garbage-collected.
            return adapter.get() != null ? adapter.get().getItemCount() : 0;
        }

        public B getBinding() {
            return mBinding;
        }
    }

}
