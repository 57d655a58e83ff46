/*
 * Shows a ThemeEntity's action_image_list as an auto-looping banner pager with a page indicator,
 * sized to the screen width. The constructor fixes the frame's height, turns on looping and the
 * fixed-speed scroller, and attaches the indicator to the pager. onBind hides the pager's parent
 * for a null theme or an empty list, and otherwise builds the BannerAdapter on the first such bind
 * only. Taps come back from the adapter through a lambda into reportBannerClick, which logs them
 * with the category id given to create.
 */
package com.belvara.haitao.module.home.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.common.views.loopviewpager.LoopViewPager;
import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ActionEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.adapter.BannerAdapter;
import com.belvara.haitao.ui.views.Indicator;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class ThemeBannerCenterIndicatorVH extends BaseVH<ThemeEntity> {

    /**
     * The height-to-width ratio shared by the frame and the adapter. A 1080-pixel-wide screen
     * gives a frame 613 pixels high, since 1080 × 0.568 is truncated by the int cast.
     */
    private static final float SCALE = 0.568F;
    private final LoopViewPager mVPBanner;
    private BannerAdapter mBannerAdapter;
    private final Indicator mLLPoints;
    private final FrameLayout mHeadFrame;
    private String mCategory_id;

    private ThemeBannerCenterIndicatorVH(View itemView, String category_id) {
        super(itemView);
        this.mCategory_id = category_id;
        mHeadFrame = (FrameLayout) find(R.id.home_head_frame);
        mVPBanner = (LoopViewPager) itemView.findViewById(R.id.home_head_banner);
        mLLPoints = (Indicator) itemView.findViewById(R.id.home_head_point);

        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        mHeadFrame.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * SCALE)));

        mVPBanner.needAutoLooper(true);
        mVPBanner.fixedSpeedScroller();
        mLLPoints.attach2ViewPager(mVPBanner);
    }


    /**
     * categoryId is not used. A click is logged only when it carries an action, whose arg becomes
     * theme_id.
     */
    private void reportBannerClick(String categoryId, ActionEntity action) {
        if (action != null) {
            EventLogger.sendLog(14010, "category_id=" + mCategory_id + "&theme_id=" + action.arg);
        }
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent, String category_id) {
        return new ThemeBannerCenterIndicatorVH(ParentVH.inflate(context, R.layout.hh_item_banner_center_indicator, parent), category_id);
    }

    @Override
    public void onBind(ThemeEntity theme) {
        if (theme == null || CollectionUtils.isEmpty(theme.action_image_list)) {
            ((View) mVPBanner.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) mVPBanner.getParent()).setVisibility(View.VISIBLE);
        // The adapter is created once per holder; later binds only change visibility and keep the
        // pages from the first list. The indicator is reset and looping is opened only with two or
        // more pages. mContext must be an Activity for the cast below to succeed.
        if (mBannerAdapter == null) {
            int size = theme.action_image_list.size();
            if (size > 1) {
                mLLPoints.resetIndicator(theme.action_image_list.size());
            }

            mBannerAdapter = new BannerAdapter((Activity) mContext, theme.action_image_list, SCALE, mCategory_id,
                    (categoryId, action) -> reportBannerClick(categoryId, action));
            mBannerAdapter.needWriteCookie(true);
            mVPBanner.setAdapter(mBannerAdapter);
            mVPBanner.setOffscreenPageLimit(size);
            mVPBanner.setCurrentItem(0);
            if (size > 1) {
                mVPBanner.openAutoLooper(true);
            }
        }
    }

}
