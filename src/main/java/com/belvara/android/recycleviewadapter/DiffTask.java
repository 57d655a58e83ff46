/*
 * Runs on the config's background executor. It computes a DiffResult between the snapshot of the
 * shown items and the submitted list, then posts a LatchRunnable so the adapter's list only
 * changes on the main thread.
 */
package com.belvara.android.recycleviewadapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

class DiffTask implements Runnable {
    final BindingRecyclerViewAdapter adapter;
    final List oldList;
    final List newList;

    DiffTask(BindingRecyclerViewAdapter adapter, List oldList, List newList) {
        this.adapter = adapter;
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public void run() {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallbackAdapter(this));
        BindingRecyclerViewAdapter.sMainThreadExecutor.execute(new LatchRunnable(this, result));
    }
}
