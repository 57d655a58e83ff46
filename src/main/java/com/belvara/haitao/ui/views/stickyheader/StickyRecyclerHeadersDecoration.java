/*
 * Reserves a gap above the first row of each header group and draws that group's header in the
 * gap, keeping the topmost header pinned. getItemOffsets uses startsGroup to size each row's gap.
 * getHeader builds, binds, measures and lays out one header per id into the shared mHeaders cache.
 * onDrawOver walks the visible rows and draws headers from that same cache. A cached header is
 * never rebound or remeasured, so invalidateHeaders must be called when header content or list
 * width changes.
 */
package com.belvara.haitao.ui.views.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first item of each group of a vertical list, and keeps the header of
 * the topmost group pinned to the top until the next group's header pushes it up. Header views
 * are built and bound once per header id, until invalidateHeaders.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Keyed by header id. Each holder is bound for the first position that asked for its id, and
     * every later row with that id shows that same binding.
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaders = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * The next getHeader call per id creates, binds and measures again. This is also the only way
     * a header picks up a new parent width, since width is read once, at creation.
     */
    public void invalidateHeaders() {
        mHeaders.clear();
    }

    /**
     * Position 0 always starts a group; otherwise a row starts one when its id differs from the
     * row above. With ids [5, 5, 7], positions 0 and 2 start groups.
     */
    private boolean startsGroup(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private View getHeader(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaders.get(id);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Headers without params get full width and natural height, so the measure specs below
            // have something to apply to.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The width is exact and equals the list's inner width: 1080 with 16px padding on each
            // side gives 1048. An unspecified height lets the header take its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            // Without this layout, getHeight would be 0, and getItemOffsets would reserve no gap.
            // The header is placed at the origin and moved by canvas translation when drawn.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaders.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows being removed or animated can report NO_POSITION; they get no gap.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The first visible row always gets a header, even when it is mid-group; that is the
            // pinned one.
            boolean first = i == 0;
            if (!first && !startsGroup(position)) {
                continue;
            }
            View header = getHeader(parent, position);
            // Just above the row, inside the gap reserved by getItemOffsets.
            int top = child.getTop() - header.getHeight();
            if (first) {
                // The topmost header stays at the top, and is pushed up by the next group's header.
                top = Math.max(parent.getPaddingTop(), top);
                // Finds the first visible row with another id and caps top so this header ends
                // where that row's header begins. With a header height of 100 and the next row's
                // top at 150 under a 100-high header: 150 − 100 = 50, then 50 − 100 = −50, so the
                // header is half pushed off.
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && mAdapter.getHeaderId(nextPosition) != mAdapter.getHeaderId(position)) {
                        int nextHeaderTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                        top = Math.min(top, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            // Save and restore keep the translation from leaking into the next header drawn in
            // this loop.
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
