/*
 * Gives a RecyclerView a wrapping adapter that adds header rows and a footer row. The constructor
 * creates the HeaderViewRecyclerAdapter and installs a footer before any adapter is set, so
 * setAdapter only swaps the wrapped adapter and hands the wrapper to RecyclerView. Each footer
 * helper looks up the current footer from the wrapper, so it acts on whatever view was installed
 * last.
 */
package com.belvara.haitao.ui.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.ui.views.refresh.recycler.HeaderViewRecyclerAdapter;
import com.belvara.haitao.ui.views.refresh.utils.FooterView;

/**
 * RecyclerView with header views and a load-more footer. It starts with a vertical
 * LinearLayoutManager; setAdapter wraps the given adapter.
 */
public class LxRecyclerView extends RecyclerView {

    /**
     * Created in the constructor; setAdapter and every footer helper go through it.
     */
    protected HeaderViewRecyclerAdapter mHeaderViewRecyclerAdapter;

    public LxRecyclerView(Context context) {
        this(context, null);
    }

    public LxRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        mHeaderViewRecyclerAdapter = new HeaderViewRecyclerAdapter();
        // Runs during construction, so an override in a subclass runs before that subclass's own
        // fields are initialized.
        createLoadMoreView();
    }

    /**
     * Puts the footer into the wrapping adapter. Subclasses may set their own footer view.
     */
    public void createLoadMoreView() {
        mHeaderViewRecyclerAdapter.setFooterView(new FooterView(getContext()));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The wrapper registers its data observer on the given adapter; RecyclerView itself only
        // sees the wrapper, so the positions it reports include the headers.
        mHeaderViewRecyclerAdapter.setAdapter(adapter);
        super.setAdapter(mHeaderViewRecyclerAdapter);
    }

    public HeaderViewRecyclerAdapter getHeaderViewRecyclerAdapter() {
        return mHeaderViewRecyclerAdapter;
    }

    public void modifyFooterViewBackgroundColor(int colorRes) {
        View footer = mHeaderViewRecyclerAdapter.getFooterView();
        // A null footer is skipped, so this does nothing while no footer is set.
        if (footer != null) {
            footer.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    public void modifyFooterViewText(String text) {
        View footer = mHeaderViewRecyclerAdapter.getFooterView();
        // Only a FooterView has end text; any other footer view is left unchanged.
        if (footer instanceof FooterView) {
            ((FooterView) footer).setEndText(text);
        }
    }

    public void setVisibilityFooterView(int visibility) {
        View footer = mHeaderViewRecyclerAdapter.getFooterView();
        if (footer != null) {
            footer.setVisibility(visibility);
        }
    }

    /**
     * true shows the end text in the footer, false the loading spinner.
     */
    public void theEnd(boolean isEnd) {
        View footer = mHeaderViewRecyclerAdapter.getFooterView();
        // Same type check as above: a footer that is not a FooterView keeps its own look.
        if (footer instanceof FooterView) {
            ((FooterView) footer).theEnd(isEnd);
        }
    }
}
