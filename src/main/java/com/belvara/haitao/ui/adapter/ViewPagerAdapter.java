/*
 * Hands a fixed list of prebuilt views to a ViewPager and adds or removes each one by position;
 * each page object is the view itself. When the host is GuideActivity, the start button on the
 * last page opens the main tab screen with a fade and closes the guide.
 */
package com.belvara.haitao.ui.adapter;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.R;
import com.belvara.haitao.ui.activity.GuideActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;

import java.util.List;

/**
 * ViewPager指引页适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The caller builds and owns these views; the same instance is added back each time its page
     * is instantiated.
     */
    private List<View> mViews;
    private Activity mActivity;

    public ViewPagerAdapter(List<View> views,Activity activity) {
        this.mViews = views;
        this.mActivity = activity;
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mViews.get(position));
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // When no view exists for the position, nothing is added to the pager.
        if(mViews==null||mViews.size()<=0||mViews.get(position)==null){
            return null;
        }
        ((ViewPager) container).addView(mViews.get(position), 0);
        if(mActivity instanceof GuideActivity) {
            // Only the last page gets the listener. findViewById searches the whole pager, not
            // just this page.
            if(position == mViews.size() - 1) {
                container.findViewById(R.id.btn_guide3_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing after opening the main screen means Back does not return to
                        // the guide.
                        MainTabActivity.openActivity(mActivity);
                        mActivity.overridePendingTransition(R.anim.hh_alpha_in, R.anim.hh_alpha_out);
                        mActivity.finish();
                    }
                });
            }
        }

        return mViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check matches a view to its
        // page.
        return view == object;
    }
}
