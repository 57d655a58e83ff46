/*
 * Full-screen image gallery opened with a URL list ("photolist") and a start index ("position"). A
 * single ImageView first shows the start image and carries the transition name, while the pager
 * stays invisible. After 800 ms the pager takes over and that ImageView is hidden. Each page is a
 * zoomable PhotoView that closes the screen on any tap, and a page listener keeps the "n/total"
 * counter in step. finishAfterTransition is overridden to a plain finish.
 */
package com.belvara.haitao.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.android.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.belvara.haitao.R;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;
import app.image.ImageLoader;

import java.util.List;

/**
 * <pre>
 * description 图片预览界面
 * </pre>
 */

public class PreviewActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener, PhotoViewAttacher.OnPhotoTapListener, View.OnLongClickListener {
    /**
     * Set once from the URL list size in initViews and read by the counter; stays 0 when no list
     * was passed.
     */
    private int mImageTotalCount;
    private HackyViewPager viewPager;
    private ImageView iv_show;
    private TextView mCountView;

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void finishAfterTransition() {
        finish();
    }


    /**
     * viewpager页面切换
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions are 0-based and the counter 1-based, so page 0 of 5 shows 1/5.
            mCountView.setText((position + 1) + "/" + mImageTotalCount);
        }
    }

    /**
     * 适配器
     *
     * */
    private class PhotoPagerAdapter extends PagerAdapter {

        private List<String> photoUrls;
        /**
         * Count of pending getItemPosition calls that should answer POSITION_NONE;
         * notifyDataSetChanged sets it to the page count.
         */
        private int currentCount = 0;

        PhotoPagerAdapter(List<String> photoURLS) {
            this.photoUrls = photoURLS;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            //ViewPager会通过这个方法检测View的位置是否变化、以及是否需要重新生成、销毁View，当然会有优化处理，不会有太多无用的检测和消耗。
            //而当数据更新的时候通常会调用PagerAdapter的notifyDataChange方法，而这个方法会触发上面所讲到的View位置检测，如果要判断View有无变化，需要有一个唯一标识，而缺省就是instantiateItem方法的返回值Object，ViewPager会使用isViewFromObject方法来判断View与Object之间的对应关系，所以在数据源有变动的情况下，必须重载getItemPosition方法，让ViewPager能够识别出新的View。
            if (currentCount > 0) {
                currentCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(PreviewActivity.this);
            // The placeholder stays until ImageLoader fills the view with the large-size picture.
            photoView.setImageResource(R.drawable.hh_default_pic);
            ImageLoader.loadImage(PreviewActivity.this, photoUrls.get(position), photoView, ImageLoader.PicSize
                    .LARGE);
            // Both tap kinds go to this activity, whose handlers finish it.
            photoView.setOnPhotoTapListener(PreviewActivity.this);
            photoView.setOnViewTapListener(PreviewActivity.this);
            // The view added to the container is also the returned key, which is why
            // isViewFromObject compares the two by identity.
            container.addView(photoView, getLayoutParams());
            return photoView;
        }

        @Override
        public void notifyDataSetChanged() {
            currentCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void initViews() {
        // A missing position extra gives index 0; without a photolist the pager and counter are
        // never set up.
        int currentIndex = getIntent().getIntExtra("position", 0);
        List<String> photoURLS = getIntent().getStringArrayListExtra("photolist");
        mCountView = (TextView) findViewById(R.id.count);
        if (photoURLS != null) {
            mImageTotalCount = photoURLS.size();
            viewPager = (HackyViewPager) findViewById(R.id.view_pager);
            viewPager.setAdapter(new PhotoPagerAdapter(photoURLS));
            viewPager.setCurrentItem(currentIndex);
            viewPager.addOnPageChangeListener(new PageChangeListener());
            // Stays invisible until preLoad's delayed task shows it, so the single ImageView with
            // the transition name appears first.
            viewPager.setVisibility(View.INVISIBLE);

            mCountView.setText((currentIndex + 1) + "/" + mImageTotalCount);

            iv_show = (ImageView) find(R.id.iv_show);
            if (UIUtil.gtAPI21()) {
                // Transition names exist only from API 21, hence the version check.
                iv_show.setTransitionName("sGoodGallery");
            }
            preLoad(currentIndex, photoURLS);
        }
    }

    @Override
    protected void initIntent() {

    }

    private void preLoad(int index, List<String> photoURLS) {
        // An index at or beyond the list size returns early, for example index 5 with 5 URLs; the
        // delayed swap below is then never scheduled.
        if (photoURLS.size() <= index) {
            return;
        }

        ImageLoader.loadImage(this, photoURLS.get(index), iv_show, ImageLoader.PicSize.LARGE);
        // After 800 ms the pager replaces the preview image; the isFinishing check skips the view
        // changes if the screen is already closing.
        iv_show.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    viewPager.setVisibility(View.VISIBLE);
                    iv_show.setVisibility(View.GONE);
                }
            }
        }, 800);
    }

    private ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_preview);
    }


}
