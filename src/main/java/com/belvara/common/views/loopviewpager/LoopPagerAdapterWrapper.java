/*
 * Wraps a PagerAdapter so a ViewPager sees 3000 copies of its pages and can keep swiping in one
 * direction. Each virtual position passed to item, title and width calls is reduced with position
 * % real count before reaching the inner adapter; other calls pass straight through. With zero or
 * one real page the count is not multiplied. Changes in the inner adapter reach the wrapper
 * through the observer registered in the constructor, so the ViewPager refreshes its count.
 */
package com.belvara.common.views.loopviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class LoopPagerAdapterWrapper extends PagerAdapter {

    private PagerAdapter adapter;

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
        // Uses the base class method: the wrapper's own notifyDataSetChanged forwards to the inner
        // adapter, which would call this observer again in an endless loop.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                LoopPagerAdapterWrapper.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Needs a non-empty inner adapter, since the modulo divides by its count.
        position = position % getRealCount();
        // Views are removed here directly; other item objects go to the inner adapter with the
        // real position.
        if (object instanceof View) {
            container.removeView((View) object);
        } else {
            adapter.destroyItem(container, position, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public int getCount() {
        if (getRealCount() <= 1) {
            return getRealCount();
        }
        // E.g. five real pages give 15000 virtual positions.
        return adapter.getCount() * 3000;
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // E.g. virtual position 7 over five pages shows page 2's title.
        int virtualPosition = position % getRealCount();
        return adapter.getPageTitle(virtualPosition);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position % getRealCount());
    }

    /**
     * Public so LoopViewPager can read the real size through the wrapper.
     */
    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position = position % getRealCount();
        // Every copy of a page maps to the same inner index.
        return adapter.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are kept by the inner adapter, so they hear its changes directly rather than
        // through the wrapper.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        // Saved state belongs entirely to the inner adapter.
        adapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The position is passed through as virtual, unlike instantiateItem and destroyItem.
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
