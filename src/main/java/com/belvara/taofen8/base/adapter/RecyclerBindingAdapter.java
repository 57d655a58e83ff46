/*
 * Base RecyclerView adapter whose rows are item view models held in one list. Each mutator changes
 * that list and then sends the matching change notification so the view stays in step with the
 * data. Subclasses create the view holders. onBindViewHolder passes each model its binding,
 * position and count through the onBinding chain in AbsItemVM, then applies the bindings at once.
 */
package com.belvara.taofen8.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.taofen8.sdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>bindView adapter.
 */

public abstract class RecyclerBindingAdapter<B extends ViewDataBinding, VM extends AbsItemVM<B>> extends RecyclerView.Adapter<RecyclerBindingHolder<B>> {

    protected List<VM> mCollection = new ArrayList<>(); // 数据源
    protected final LayoutInflater mLayoutInflater;     // 布局解析器

    public RecyclerBindingAdapter(@NonNull Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<VM> getCollection() {
        return mCollection;
    }

    public void add(VM item) {
        add(mCollection.size(), item);
    }

    public void add(int location, VM item) {
        // Null items are ignored, so add and set never put a null into the list.
        if (item != null) {
            mCollection.add(location, item);
            notifyItemInserted(location);
        }
    }

    public void addAll(List<VM> items) {
        if (CommonUtil.isCollectionNotEmpty(items)) {
            // Bulk changes use notifyDataSetChanged rather than ranged notifications; an empty
            // list is skipped without any notification.
            mCollection.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void set(int location, VM item) {
        if (item != null) {
            mCollection.set(location, item);
            // The new item is passed as the change payload.
            notifyItemChanged(location, item);
        }
    }

    public void remove(int location) {
        // Only indices below the size are removed; with 3 items, remove(3) does nothing and sends
        // no notification.
        if (mCollection.size() > location) {
            mCollection.remove(location);
            notifyItemRemoved(location);
        }
    }

    public void removeAll(List<VM> items) {
        if (CommonUtil.isCollectionNotEmpty(items)) {
            mCollection.removeAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mCollection.clear();
        notifyDataSetChanged();
    }

    public VM getItemVM(int location) {
        // Returns null when the list is empty or the index is negative.
        return (CommonUtil.isCollectionNotEmpty(mCollection) && location >= 0)
                ? mCollection.get(location) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerBindingHolder<B> holder, int position) {
        VM item = mCollection.get(position);
        if (item != null && holder.getBinding() != null) {
            item.onBinding(this, holder.getBinding(), position, getItemCount());
            // Applies the new values right away rather than on the next frame, so the row is drawn
            // with this item's data and not the values it held before being recycled.
            holder.getBinding().executePendingBindings();
        }
    }

    @Override
    public int getItemCount() {
        return mCollection.size();
    }

}
