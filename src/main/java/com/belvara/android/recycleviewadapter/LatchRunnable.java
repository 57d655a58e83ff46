/*
 * Main-thread step after a diff: latches the diffed list into the adapter. If more lists were
 * submitted meanwhile, it keeps only the newest, discards the rest and starts the diff for that
 * one.
 */
package com.belvara.android.recycleviewadapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

class LatchRunnable implements Runnable {
    final DiffTask diffTask;
    final DiffUtil.DiffResult result;

    LatchRunnable(DiffTask diffTask, DiffUtil.DiffResult result) {
        this.diffTask = diffTask;
        this.result = result;
    }

    @Override
    public void run() {
        BindingRecyclerViewAdapter adapter = diffTask.adapter;
        adapter.latchList(diffTask.newList, result);
        // latchList has already removed the list just applied, so anything left came from
        // submitList calls made during the diff.
        if (adapter.pendingUpdates.size() > 0) {
            List last = adapter.pendingUpdates.removeLast();
            adapter.pendingUpdates.clear();
            if (last != null) {
                // 保留在队列中，直到其差异计算完成后由 latchList 移除
                adapter.pendingUpdates.add(last);
                adapter.updateItemsInternal(last);
            }
        }
    }
}
