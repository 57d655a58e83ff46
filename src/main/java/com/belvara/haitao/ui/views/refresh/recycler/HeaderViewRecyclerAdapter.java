/*
 * Combines header views, the rows of a wrapped adapter and an optional footer into one list.
 * Positions run headers first, then innerCount wrapped rows, then the footer as the last position
 * when one is set. View types tell the pieces apart: each header gets its own type counting up
 * from TYPE_HEADER, the footer has TYPE_FOOTER, and any other type goes to the wrapped adapter
 * with the position minus the header count. An observer on the wrapped adapter forwards its
 * changes, shifted by the header count.
 */
package com.belvara.haitao.ui.views.refresh.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the adapter of an LxRecyclerView: header views first, then the wrapped rows, then the
 * footer view. Changes of the wrapped adapter are passed on, shifted by the number of headers.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // A wrapped adapter type equal to TYPE_FOOTER, or from TYPE_HEADER up to TYPE_HEADER plus the
    // header count, is taken by isOwnType as a header or footer.
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    private RecyclerView.Adapter mAdapter;
    private final List<View> mHeaders = new ArrayList<>();
    private View mFooter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, an inner change starting at 3 for 4 items is reported at
            // positions 5 to 8.
            notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are not shifted; the whole list is rebound instead.
            notifyDataSetChanged();
        }
    };

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering stops changes of the old adapter from being forwarded into this list.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mObserver);
        }
        // Every position after the headers may have changed, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        // The new header is the last header and comes before every inner row, so its position is
        // the header count minus one; the third header goes in at 2.
        notifyItemInserted(mHeaders.size() - 1);
    }

    public void setFooterView(View view) {
        mFooter = view;
        // The footer row may appear, disappear or change view, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooter;
    }

    private int innerCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 10 inner rows and a footer give 13: positions 0 and 1 are headers, 2
        // to 11 inner rows, 12 the footer.
        return mHeaders.size() + innerCount() + (mFooter == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            // Each header has its own type, counting up from TYPE_HEADER.
            return TYPE_HEADER + position;
        }
        int inner = position - mHeaders.size();
        if (inner < innerCount()) {
            return mAdapter.getItemViewType(inner);
        }
        // Reached only past the inner rows, which is the footer position when a footer exists.
        return TYPE_FOOTER;
    }

    private boolean isOwnType(int viewType) {
        // Example with 2 headers: TYPE_HEADER and TYPE_HEADER + 1 are own types; TYPE_HEADER + 2
        // goes to the wrapped adapter.
        return viewType == TYPE_FOOTER || (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (!isOwnType(viewType)) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
        // The header type minus TYPE_HEADER gives back the header's index in mHeaders.
        View view = viewType == TYPE_FOOTER ? mFooter : mHeaders.get(viewType - TYPE_HEADER);
        // A view can have only one parent and addView throws otherwise, so the view is first taken
        // out of any earlier container.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The container keeps the row full width, and takes no height while its view is gone.
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isOwnType(holder.getItemViewType())) {
            // The wrapped adapter sees its own positions: with 2 headers, list position 5 is its
            // row 3.
            mAdapter.onBindViewHolder(holder, position - mHeaders.size());
        } else if (holder.getItemViewType() == TYPE_FOOTER) {
            bindFooter(holder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!isOwnType(holder.getItemViewType())) {
            mAdapter.onBindViewHolder(holder, position - mHeaders.size(), payloads);
        } else if (holder.getItemViewType() == TYPE_FOOTER) {
            bindFooter(holder);
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        ViewGroup container = (ViewGroup) holder.itemView;
        // A holder that already hosts the current footer is left alone; one made for an earlier
        // footer is emptied and given the current one.
        if (container.getChildCount() > 0 && container.getChildAt(0) == mFooter) {
            return;
        }
        container.removeAllViews();
        if (mFooter.getParent() != null) {
            ((ViewGroup) mFooter.getParent()).removeView(mFooter);
        }
        container.addView(mFooter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Header and footer holders were never created by the wrapped adapter, so it is told only
        // about its own holders.
        if (!isOwnType(holder.getItemViewType())) {
            mAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!isOwnType(holder.getItemViewType())) {
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!isOwnType(holder.getItemViewType())) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // With no wrapped adapter set, attach and detach are not passed on.
        if (mAdapter != null) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (mAdapter != null) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
