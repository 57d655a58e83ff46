/*
 * Shows a list of arbitrary objects in a RecyclerView and leaves view type, holder creation,
 * binding and item comparison to a BindingHolderFactory. submitList either replaces the backing
 * list at once with notifyDataSetChanged or, with diffing enabled, queues the list and runs a
 * DiffTask on the config's background executor. LatchRunnable then runs on the main thread, swaps
 * the content in latchList and dispatches fine-grained updates. A LoadMoreListener is registered
 * as a scroll listener while the adapter is attached, and it calls a LoadMoreCallback when the
 * last visible item nears the end.
 */
package com.belvara.android.recycleviewadapter;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvara.android.recycleviewadapter.BindingHolderFactory.ViewHolder;
import com.belvara.android.recycleviewadapter.compat.BindingHolderDiffCallback;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Extending RecyclerView.Adapter for data-binding.
 * <p>
 * When given a list of  models, it will use the {@link BindingHolderFactory} to build instances of {@link ViewDataBinding}
 * and list item views. The view data binding will be bound to the model object.
 *
 */
public class BindingRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Supplies the item callback that DiffCallbackAdapter delegates to and the background executor
     * that runs each DiffTask.
     */
    final AsyncDifferConfig<Object> mConfig;
    /**
     * Posts to the main looper; DiffTask uses it to hand its result back so latchList runs on the
     * main thread.
     */
    static final Executor sMainThreadExecutor = new MainThreadExecutor();
    @NonNull
    private List<Object> mReadOnlyList = new ArrayList<>();
    private BindingHolderFactory mFactory;
    /**
     * Lists submitted while diffing is enabled. The head is the list whose diff is running, so a
     * size above one means a diff is already in flight.
     */
    Deque<List> pendingUpdates = new ArrayDeque<List>();
    private LoadMoreListener mLoadMoreListener;
    private RecyclerView recyclerView;
    private boolean isDiffEnable;
    /**
     * Kept here so that a listener created or set later gets the same offset when
     * updateLoadMoreListener or setOnLoadMore pushes it in.
     */
    private int loadMoreOffset = 2;

    public BindingRecyclerViewAdapter(@NonNull final BindingHolderFactory factory) {
        this(factory, null);
    }

    public BindingRecyclerViewAdapter(@NonNull final BindingHolderFactory factory, DiffUtil.ItemCallback<Object> callback) {
        mFactory = factory;
        // Without a caller callback, item comparisons go to a BindingHolderDiffCallback built over
        // the same factory.
        if (callback == null) {
            callback = new BindingHolderDiffCallback<>(factory);
        }
        mConfig = new AsyncDifferConfig.Builder<>(callback).build();
    }

    /**
     * Creates a new {@link ViewHolder} for specified the item view type.
     *
     * @param parent   The view group this view will be attached to.
     * @param viewType The item view type.
     * @return see {@link ViewHolder}
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mFactory.onCreateViewHolder(this, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem yields null for an out-of-range position, and then nothing is bound.
        // executePendingBindings applies the binding now rather than on the next frame, so the
        // view shows the item's data at once.
        Object item = getItem(position);
        if (item != null) {
            mFactory.onBindViewHolder(holder, item, position);
            holder.getBinding().executePendingBindings();
        }
    }

    void latchList(@NonNull List list, @NonNull DiffUtil.DiffResult result) {
        // Runs on the main thread and removes the first queued list equal to this one. The content
        // is swapped before dispatchUpdatesTo, so any rebinding triggered by the notifications
        // reads the new items.
        pendingUpdates.remove(list);
        mReadOnlyList.clear();
        mReadOnlyList.addAll(list);
        result.dispatchUpdatesTo(this);
    }

    final void updateItemsInternal(@NonNull List list) {
        // A copy of the current items is needed because mReadOnlyList is cleared and refilled on
        // the main thread while the diff runs in the background.
        List oldItems = new ArrayList<>(mReadOnlyList);
        mConfig.getBackgroundThreadExecutor().execute(new DiffTask(this, oldItems, list));
    }

    private void updateLoadMoreListener() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.setLoadMoreOffset(loadMoreOffset);
            if (recyclerView != null) {
                // Removing before adding keeps the same listener from being registered twice when
                // this runs again, for example on re-attach or a second setOnLoadMore.
                recyclerView.removeOnScrollListener(mLoadMoreListener);
                recyclerView.addOnScrollListener(mLoadMoreListener);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        updateLoadMoreListener();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (mLoadMoreListener != null) {
            recyclerView.removeOnScrollListener(mLoadMoreListener);
        }
        this.recyclerView = null;
    }

    /**
     * Only submitList reads this flag, so a change applies from the next submission.
     */
    public void diffEnable(boolean enable) {
        this.isDiffEnable = enable;
    }

    public List getCurrentList() {
        return mReadOnlyList;
    }

    @Nullable
    public Object getItem(int position) {
        return position >= 0 && position < mReadOnlyList.size() ? mReadOnlyList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mReadOnlyList.size();
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        // Items implementing StableIdItem supply their own id; all others get the superclass
        // default, RecyclerView.NO_ID.
        if (item instanceof StableIdItem) {
            return ((StableIdItem) item).getItemId();
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // A null item, meaning the position is out of range, falls back to the superclass view
        // type, 0.
        return (item != null) ? mFactory.getItemViewType(item) : super.getItemViewType(position);
    }

    public boolean isLoadingMore() {
        return mLoadMoreListener == null ? false : mLoadMoreListener.isLoadingMore();
    }

    public void loadComplete() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.loadComplete();
        }
    }

    public void loadEnd() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.loadEnd();
        }
    }

    /**
     * Only stores the listener. It gets attached and given loadMoreOffset on the next
     * setOnLoadMore or onAttachedToRecyclerView.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }

    public void setLoadMoreOffset(int offset) {
        this.loadMoreOffset = offset;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.setLoadMoreOffset(offset);
        }
    }

    public void setOnLoadMore(LoadMoreCallback loadMore) {
        if (mLoadMoreListener == null) {
            mLoadMoreListener = new LoadMoreListener();
        }
        mLoadMoreListener.setLoadMore(loadMore);
        mLoadMoreListener.setLoadMoreOffset(this.loadMoreOffset);
        updateLoadMoreListener();
    }

    public void submitList(@Nullable final List list) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        if (isDiffEnable) {
            // A null or empty list skips diffing: queued lists are dropped and the shown list is
            // cleared at once.
            if (list == null || list.size() <= 0) {
                pendingUpdates.clear();
                mReadOnlyList.clear();
                notifyDataSetChanged();
                return;
            }
            pendingUpdates.add(list);
            // Example: if A is submitted, then B and C arrive while A is diffing, the queue holds
            // A, B, C. B and C return here, and when A latches, LatchRunnable diffs only C, so B
            // is never shown.
            if (pendingUpdates.size() > 1) {
                return;
            }
            updateItemsInternal(list);
        } else {
            // Without diffing, the list is replaced wholesale; a null or empty list leaves it
            // cleared.
            mReadOnlyList.clear();
            if (list != null && list.size() > 0) {
                mReadOnlyList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public interface LoadMoreCallback {
        void onLoadMore();
    }

    public interface StableIdItem {
        long getItemId();
    }

    /**
     * Calls the LoadMoreCallback from onScrolled once the last visible position is within
     * loadMoreOffset of the end. After that it stays quiet until loadComplete resets isLoadingMore
     * and a new scroll state arrives.
     */
    public static class LoadMoreListener extends RecyclerView.OnScrollListener {

        public final static int DEFAULT_LOAD_MORE_OFFSET = 2;
        protected LoadMoreCallback loadMore;
        protected int visibleItemCount;
        protected int totalItemCount;
        private int lastVisibleItemPosition;
        protected int loadMoreOffset = DEFAULT_LOAD_MORE_OFFSET;
        protected boolean isLoadingMore = false;
        private boolean isLoadEnd = false;
        // -10 表示尚未收到新的滚动状态
        protected int lastState = -10;

        public boolean isLoadingMore() {
            return isLoadingMore;
        }

        /**
         * A check runs only after a scroll state change since the last trigger, with a callback
         * set, and while the listener is neither loading nor ended.
         */
        protected boolean isNeedCheckLoadMore() {
            if (lastState == -10) {
                return false;
            }
            if (loadMore == null) {
                return false;
            }
            if (isLoadEnd) {
                return false;
            }
            if (isLoadingMore) {
                return false;
            }
            return true;
        }

        public void loadComplete() {
            isLoadingMore = false;
            // Also clears isLoadEnd, so a later loadComplete undoes a loadEnd.
            isLoadEnd = false;
        }

        public void loadEnd() {
            isLoadEnd = true;
        }

        void loadMoreInternal(RecyclerView.LayoutManager layoutManager) {
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            if (visibleItemCount <= 0) {
                return;
            }
            // Example with 20 items and offset 2: last visible 17 gives 19 >= 19 and loads, while
            // 16 gives 18 and does not. Resetting lastState stops the next onScrolled calls from
            // triggering again.
            if (lastVisibleItemPosition + loadMoreOffset >= totalItemCount - 1) {
                isLoadingMore = true;
                lastState = -10;
                loadMore.onLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any state change, idle included, re-enables checks after a trigger.
            this.lastState = newState;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager;
            layoutManager = recyclerView.getLayoutManager();
            if (isNeedCheckLoadMore() && layoutManager != null) {
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    loadMoreInternal(layoutManager);
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                    // Only the first span's last visible position is used. With none, the value is
                    // NO_POSITION (-1), which triggers at offset 2 once the total is at most 2
                    // items.
                    lastVisibleItemPosition = lastVisibleItemPositions != null && lastVisibleItemPositions.length > 0 ? lastVisibleItemPositions[0] : RecyclerView.NO_POSITION;
                    loadMoreInternal(layoutManager);
                }
            }
        }


        public void setLoadMore(LoadMoreCallback cb) {
            this.loadMore = cb;
        }

        public void setLoadMoreOffset(int offset) {
            loadMoreOffset = offset;
        }
    }

    /**
     * Runs each runnable on the main thread by posting it to a Handler bound to the main looper.
     */
    private static class MainThreadExecutor implements Executor {
        final Handler handler = new Handler(Looper.getMainLooper());

        MainThreadExecutor() {
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            handler.post(runnable);
        }
    }

}
