/*
 * Makes a short page list look endless: it reports the inner adapter's count times 3000 and
 * reduces each position modulo the real count before asking the inner adapter for pages, titles or
 * widths. A count of zero or one passes through unchanged, so a single page does not loop.
 * Observers and change notifications are routed to the inner adapter.
 */
package com.belvara.taofen8.widget.bannerpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class LoopPagerAdapterWrapper extends PagerAdapter {

    private PagerAdapter adapter;

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
        // Relays each change of the inner adapter to the wrapper's own base notification, because
        // the overridden notifyDataSetChanged below only forwards inward.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                LoopPagerAdapterWrapper.super.notifyDataSetChanged();
            }
        });
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // For example, with 4 real pages the looped position 4002 maps to page 2.
        position = position % getRealCount();
        // Plain views are removed here directly; any other page object goes to the inner adapter
        // with the reduced position.
        if (object instanceof View) {
            container.removeView((View) object);
        } else {
            adapter.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position = position % getRealCount();
        return adapter.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        if (getRealCount() <= 1) {
            return getRealCount();
        }
        // For example, 4 real pages give 12000 looped positions.
        return adapter.getCount()* 3000;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void notifyDataSetChanged() {
        // The inner adapter's observers include the one registered in the constructor, so the
        // wrapper is still notified.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        position = position % getRealCount();
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position % getRealCount());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers register on the wrapped adapter, so its notifyDataSetChanged reaches them
        // directly.
        adapter.registerDataSetObserver(observer);
    }
}
