/*
 * Pages a list of banner images, one fixed-ratio image view per page. On click it runs the
 * banner's action and reports the category id with that action to an optional listener. Pages are
 * built on demand and added to the container, and saveState returns null, so no pager state is
 * kept.
 */
package com.belvara.haitao.ui.adapter;

import app.image.ImageLoader;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.ActionEntity;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class MineBannerAdapter extends PagerAdapter {
    private final List<ActionImageEntity> mBannerList;
    private final Activity mActivity;
    /**
     * Passed to ActionUtils.handleAction on each click. It is false until needWriteCookie sets it.
     */
    private boolean mIsNeed;
    private String mCategory_id;
    private OnBannerClickListener onItemClick;

    public interface OnBannerClickListener {
        void onBannerClick(String category_id,ActionEntity action);
    }

    public MineBannerAdapter(Activity activity, List<ActionImageEntity> bannerEntities, String mCategory_id, OnBannerClickListener onItemClick) {
        this.mCategory_id = mCategory_id;
        mActivity = activity;
        mBannerList = bannerEntities;
        this.onItemClick = onItemClick;
    }


    @Override
    public int getCount() {
        return mBannerList != null && mBannerList.size() > 0 ? mBannerList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // getCount is 0 in this case, so the pager normally never asks for a page here.
        if (mBannerList == null || mBannerList.size() == 0) {
            return null;
        }

        final AspectRateImageView banner = new AspectRateImageView(mActivity);
        // Height is 0.266667 of the width. For example, a 1080 px screen width gives a container
        // and banner height of 288 px.
        banner.setAspectRate(0.266667f);
        int screenWidth = ScreenUtil.getScreenWidth(mActivity);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = screenWidth;
        params.height = (int) (screenWidth * 0.266667f);
        container.setLayoutParams(params);
        banner.setLayoutParams(params);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.display(banner, mBannerList.get(position).image_url);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is already below getCount, so the modulo leaves it unchanged. The list
                // is read at click time, so it must still hold this index.
                int index = position % mBannerList.size();
                ActionImageEntity banner = mBannerList.get(index);

                // The action runs first, and the listener, if one is set, is told afterwards.
                ActionUtils.handleAction(mActivity, banner, mIsNeed);
                if (onItemClick != null) {
                    onItemClick.onBannerClick(mCategory_id,banner.action);
                }
            }
        });

        container.addView(banner);
        return banner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void needWriteCookie(boolean isNeed) {
        mIsNeed = isNeed;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
