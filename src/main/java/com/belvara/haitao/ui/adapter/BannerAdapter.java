/*
 * Pages through banner images, one AspectRateImageView per ActionImageEntity, sizing both the
 * pager and each page to screen width times scale. Tapping a page runs its action through
 * ActionUtils.handleAction with the flag set by needWriteCookie, and then reports the category id
 * and action to the optional listener. setData refills the same list in place, and getItemPosition
 * makes ViewPager rebuild all pages afterwards.
 */
package com.belvara.haitao.ui.adapter;

import app.image.ImageLoader;

import android.app.Activity;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.ActionEntity;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.JsonUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<ActionImageEntity> mBannerList;
    private final Activity mActivity;
    private boolean mIsNeed;
    private float scale;
    private OnItemClickListener onItemClick;
    private String mCategory_id;

    /**
     * Default scale: on a 1080 px wide screen, 1080 × 0.458333 = 494.99964, so instantiateItem
     * sets a height of 494 after the int cast.
     */
    public BannerAdapter(Activity activity, List<ActionImageEntity> list, String categoryId, OnItemClickListener onItemClick) {
        this(activity, list, 0.458333F, categoryId, onItemClick);
    }

    public BannerAdapter(Activity activity, List<ActionImageEntity> list, float scale, String categoryId, OnItemClickListener onItemClick) {
        mCategory_id = categoryId;
        this.mActivity = activity;
        this.mBannerList = list;
        this.onItemClick = onItemClick;
        this.scale = scale;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so ViewPager never asks instantiateItem for a
        // page then.
        return mBannerList != null && mBannerList.size() > 0 ? mBannerList.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so the images from setData actually appear.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (mBannerList != null && mBannerList.size() != 0) {
            AspectRateImageView imageView = new AspectRateImageView(mActivity);
            imageView.setAspectRate(scale);
            int screenWidth = ScreenUtil.getScreenWidth(mActivity);
            int bannerHeight = (int) (screenWidth * scale);
            // The container's own LayoutParams object is resized and then set on the image view
            // too, so both share one params instance.
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = screenWidth;
            params.height = bannerHeight;
            container.setLayoutParams(params);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.display(imageView, mBannerList.get(position).image_url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With position below getCount this modulo equals position; the list is read
                    // at tap time, so after setData the current entry at that index is used.
                    ActionImageEntity actionImageEntity = mBannerList.get(position % mBannerList.size());
                    ActionUtils.handleAction(mActivity, actionImageEntity, mIsNeed);
                    if (onItemClick != null) {
                        onItemClick.onItemClick(mCategory_id, actionImageEntity.action);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        } else {
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state.
        return null;
    }

    /**
     * 点击banner时回调分类id和对应的action
     */
    public interface OnItemClickListener {
        void onItemClick(String categoryId, ActionEntity actionEntity);
    }

    /**
     * Stored flag passed to ActionUtils.handleAction on each banner tap.
     */
    public void needWriteCookie(boolean isNeed) {
        mIsNeed = isNeed;
    }

    /**
     * Clears and refills the existing list instead of swapping the reference, creating it first if
     * the adapter was built with null; bannerList itself must be non-null because its size is
     * read.
     */
    public void setData(List<ActionImageEntity> bannerList) {
        Log.e("aaaaaaa", "update adapter:" + JsonUtils.toJson(bannerList));
        if (mBannerList == null) {
            mBannerList = new ArrayList<>();
        }

        Log.e("aaaaaaa", "update adapter size:" + bannerList.size());
        mBannerList.clear();
        notifyDataSetChanged();
        mBannerList.addAll(bannerList);
        notifyDataSetChanged();
    }
}
