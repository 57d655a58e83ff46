/*
 * Shows a theme's limit_time_activities as a looping, auto-scrolling pager under the section title
 * that TitledVH provides. The constructor sizes and styles the pager once. onBind hides the
 * pager's parent when there are no activities. Otherwise it sets the title and rebuilds the
 * adapter only when the bound ThemeEntity instance changes. Rebinding the same instance leaves the
 * adapter, the current page and the looper as they are, so the pager is not reset.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.common.views.loopviewpager.LoopViewPager;
import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.ui.views.ZoomOutPageTransformer;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class ThemeLimitActivityVH extends TitledVH<ThemeEntity> {
    private final LoopViewPager mVPActivities;
    private LoopLimitTimeActivitiesAdapter mActivitiesAdapter;
    /**
     * The last bound theme, which onBind compares by reference to decide whether to rebuild the
     * adapter.
     */
    private ThemeEntity mBoundTheme;

    private ThemeLimitActivityVH(View itemView) {
        super(itemView);
        mVPActivities = itemView.findViewById(R.id.home_head_activities);
        initVPActivities();
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new ThemeLimitActivityVH(ParentVH.inflate(context, R.layout.hh_item_limit_activity, parent));
    }

    private void initVPActivities() {
        mVPActivities.needAutoLooper(true);
        mVPActivities.fixedSpeedScroller();
        // Pager height: 44% of (screen width - 60dp)
        final int height = (int) ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dpToPx(mContext, 60)) * 0.44);
        // This cast requires the pager's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVPActivities.getLayoutParams();
        layoutParams.height = height;
        mVPActivities.setLayoutParams(layoutParams);
        mVPActivities.setPageMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.dp2));
        mVPActivities.setPageTransformer(false, new ZoomOutPageTransformer());
        // Starting offscreen limit; onBind replaces it with the activity count once data is bound.
        mVPActivities.setOffscreenPageLimit(2);
    }

    @Override
    public void onBind(final ThemeEntity themeEntity) {
        if (themeEntity == null || themeEntity.limit_time_activities == null) {
            ((View) mVPActivities.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) mVPActivities.getParent()).setVisibility(View.VISIBLE);
        setupTitle(themeEntity.title);
        // A new adapter is made on the first bind, or when a different ThemeEntity object arrives.
        // A new object with equal content still counts as a change.
        if (mActivitiesAdapter == null || mBoundTheme != themeEntity) {
            mBoundTheme = themeEntity;
            /*活动*/
            mActivitiesAdapter = new LoopLimitTimeActivitiesAdapter(mContext, themeEntity.limit_time_activities);
            mVPActivities.setAdapter(mActivitiesAdapter);

            mActivitiesAdapter.notifyDataSetChanged();
            // The new adapter starts from its first page.
            mVPActivities.setCurrentItem(0);
            if (themeEntity.limit_time_activities != null) {
                // One offscreen page per activity, for example 5 pages for 5 activities, so pages
                // are kept rather than re-created while the loop cycles through them.
                mVPActivities.setOffscreenPageLimit(themeEntity.limit_time_activities.size());
            } else {
                mVPActivities.setOffscreenPageLimit(1);
            }
            // Auto-looping starts only for a non-empty list. An empty list still gets an adapter
            // but never loops.
            if (CollectionUtils.isNotEmpty(themeEntity.limit_time_activities)){
                mVPActivities.openAutoLooper(true);
            }
        }

    }

}
