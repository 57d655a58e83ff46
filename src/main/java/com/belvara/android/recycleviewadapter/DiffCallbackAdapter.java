/*
 * Lets DiffUtil compare two lists by position while the real comparisons stay item-based. Each
 * position is mapped to an element of the DiffTask's old or new list, and the pair goes to the
 * item callback in the adapter's AsyncDifferConfig. It runs inside DiffTask on the background
 * executor.
 */
package com.belvara.android.recycleviewadapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

class DiffCallbackAdapter extends DiffUtil.Callback {
    final DiffTask diffTask;

    DiffCallbackAdapter(DiffTask diffTask) {
        this.diffTask = diffTask;
    }

    /**
     * Returns null for a null or empty list, an out-of-range position, or a null element.
     */
    private Object itemAt(List list, int position) {
        if (list != null && list.size() > 0 && position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = itemAt(diffTask.oldList, oldItemPosition);
        Object newItem = itemAt(diffTask.newList, newItemPosition);
        if (oldItem != null && newItem != null) {
            return diffTask.adapter.mConfig.getDiffCallback().areContentsTheSame(oldItem, newItem);
        } else {
            // When either side is null, two nulls count as equal, and a null against an item does
            // not.
            return oldItem == null && newItem == null;
        }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = itemAt(diffTask.oldList, oldItemPosition);
        Object newItem = itemAt(diffTask.newList, newItemPosition);
        if (oldItem != null && newItem != null) {
            return diffTask.adapter.mConfig.getDiffCallback().areItemsTheSame(oldItem, newItem);
        } else {
            return oldItem == null && newItem == null;
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Object oldItem = itemAt(diffTask.oldList, oldItemPosition);
        Object newItem = itemAt(diffTask.newList, newItemPosition);
        if (oldItem != null && newItem != null) {
            return diffTask.adapter.mConfig.getDiffCallback().getChangePayload(oldItem, newItem);
        } else {
            // No payload is returned when either item is missing.
            return null;
        }
    }

    @Override
    public int getNewListSize() {
        return diffTask.newList.size();
    }

    @Override
    public int getOldListSize() {
        return diffTask.oldList.size();
    }
}
