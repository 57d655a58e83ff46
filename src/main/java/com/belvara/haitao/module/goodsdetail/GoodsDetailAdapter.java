/*
 * Feeds a ViewPager of goods images and keeps a row of dot indicators in a separate container in
 * step with the selected page. setList replaces the URL list, builds one dot per image with the
 * first one focused, and hides the row when there is only one image. onPageSelected moves the
 * focus, so the adapter has to be registered as the pager's page-change listener as well as its
 * adapter. Tapping an image opens PreviewActivity with the full list and the tapped index, with a
 * shared-element transition when UIUtil.gtAPI21() holds. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged rebuilds every page.
 */
package com.belvara.haitao.module.goodsdetail;

import app.parse.NumberUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.R;
import com.belvara.haitao.ui.activity.PreviewActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import app.image.ImageLoader;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;

public class GoodsDetailAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<String> mList;
    private Context mContext;
    private ViewGroup mPointContainer;

    public GoodsDetailAdapter(Context context, ViewGroup pointContainer) {
        mContext = context;
        mPointContainer = pointContainer;
        mList = new ArrayList<>();
    }

    private void addPoint(Context context, ViewGroup pointContainer, int position) {
        ImageView imageView = new ImageView(context);
        // Only the dot at index 0 starts focused; onPageSelected moves the focus afterwards.
        imageView.setImageResource(position == 0 ? R.drawable.hh_page_indicator_focused_2 : R.drawable.hh_page_indicator_unfocused_2);
        // Every dot gets this left margin, including the first, and each dot is a fixed 5dp
        // square.
        int leftMargin = (int) context.getResources().getDimension(R.dimen.dp6);

        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                ScreenUtil.dpToPx(context, 5.0F), ScreenUtil.dpToPx(context, 5.0F));
        pointParams.setMargins(leftMargin, 0, 0, 0);
        // Dots are inserted at their page index, and setList adds them in increasing order, so dot
        // i stands for page i.
        pointContainer.addView(imageView, position, pointParams);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Each page object is the ImageView added in instantiateItem, which is why this cast and
        // the identity check in isViewFromObject hold.
        ImageView imageView = (ImageView) obj;
        container.removeView(imageView);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // a new URL list appears even at unchanged indexes.
        return POSITION_NONE;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (!CollectionUtils.isNotEmpty(mList)) {
            return null;
        }

        final ImageView imageView = new ImageView(mContext);
        // Every page uses the same transition name, matching the name passed to
        // makeSceneTransitionAnimation below.
        if (UIUtil.gtAPI21()) {
            imageView.setTransitionName("sGoodGallery");
        }

        final String imgUrl = mList.get(position);
        imageView.setTag(R.id.image_tag, imgUrl);
        ImageLoader.loadImage(mContext, imgUrl, imageView, ImageLoader.PicSize.LARGE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreviewActivity.class);
                // The captured page index and the whole mList are passed, so the preview can start
                // at the tapped image and page through all of them.
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("photolist", mList);

                if (UIUtil.gtAPI21()) {
                    // Casting mContext to Activity requires the adapter to be built with an
                    // Activity context; any other Context throws ClassCastException here and in
                    // the else branch.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) mContext,
                            imageView, "sGoodGallery");
                    mContext.startActivity(intent, options.toBundle());
                } else {
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // The index is parsed from the clicked view's content description, which must be non-null
        // or toString throws. This path starts the preview without any transition.
        String s = v.getContentDescription().toString();
        int position = NumberUtils.parseInt(s);
        Intent intent = new Intent(mContext, PreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("photolist", mList);
        mContext.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset before one is focused, so only a single dot shows as focused.
        reset();
        // The modulo keeps the index inside the dot count; for example, with 4 dots page 5 focuses
        // dot 1. An empty dot container would make this divide by zero.
        focus(position % mPointContainer.getChildCount());
    }

    private void focus(int index) {
        ImageView imageView = (ImageView) mPointContainer.getChildAt(index);
        imageView.setImageResource(R.drawable.hh_page_indicator_focused_2);
    }

    private void reset() {
        for (int i = 0; i < mPointContainer.getChildCount(); i++) {
            ImageView imageView = (ImageView) mPointContainer.getChildAt(i);
            imageView.setImageResource(R.drawable.hh_page_indicator_unfocused_2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setList(ArrayList<String> list) {
        // Null or empty input is ignored, so the previous images and dots stay as they were.
        if (!CollectionUtils.isNotEmpty(list)) {
            return;
        }

        mList = list;
        // Dots are rebuilt from scratch, so after this loop their count equals the new list size.
        mPointContainer.removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            addPoint(mContext, mPointContainer, i);
        }
        // INVISIBLE hides the row for a single image but keeps its space in the layout.
        if (mList.size() == 1) {
            mPointContainer.setVisibility(View.INVISIBLE);
        } else {
            mPointContainer.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }
}
