/*
 * Pages over a fixed list of views given to the constructor. Each page is the view itself, added
 * to the container when shown and removed when destroyed.
 */
package com.belvara.haitao.module.goodsdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GoodsDetailRecViewPagerAdapter extends PagerAdapter {

    Context mContext;
    List<View> mViewList;

    public GoodsDetailRecViewPagerAdapter(Context context, List<View> views) {
        mContext = context;
        mViewList = views;
    }

    /**
     * 销毁item
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (mViewList != null && mViewList.size() > 0) {
            return mViewList.size();
        }
        return 0;
    }


    /**
     * 初始化Item对应的对象
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view serves as its own page key, which is why isViewFromObject compares by identity.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
