/*
 * Shows a theme's images as a looping, auto-scrolling banner with a page indicator, sized to the
 * screen width. The private constructor, reached through create, fixes the frame height and links
 * the indicator to the pager once. Only the two-argument onBind draws anything. It hides the frame
 * when there are no images, and it builds a new BannerAdapter only on the first bind or when a
 * non-empty cid differs from the one last used, so rebinding for the same category keeps the
 * running pager. Banner taps come back to reportBannerClick, which logs them.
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
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class ThemeBannerVH extends BaseVH<ThemeEntity> {
    /**
     * Category id of the last adapter build, compared in onBind to decide whether to rebuild.
     */
    private String lastCid = "";
    private final LoopViewPager mVPBanner;
    private BannerAdapter mBannerAdapter;
    private final Indicator mLLPoints;
    private String mCategory_id;
    private final FrameLayout layout;

    private ThemeBannerVH(View itemView, String category_id) {
        super(itemView);
        this.mCategory_id = category_id;
        layout = (FrameLayout) find(R.id.home_head_frame);
        mVPBanner = itemView.findViewById(R.id.home_head_banner);
        mLLPoints = itemView.findViewById(R.id.home_head_point);
        // 输出比例=原图宽高比.
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        // Height is width times 0.458333, truncated by the int cast; for example, a 1080 px screen
        // gives 494.99964, so the frame is 1080 by 494.
        layout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.458333f)));
        mVPBanner.needAutoLooper(true);
        mVPBanner.fixedSpeedScroller();
        // The indicator is attached once here, and each adapter rebuild only resets its dot count.
        mLLPoints.attach2ViewPager(mVPBanner);
    }

    @Override
    public void onBind(ThemeEntity data) {

    }

    public void onBind(ThemeEntity data, String cid) {
        if (data == null || CollectionUtils.isEmpty(data.action_image_list)) {
            ((View) mVPBanner.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) mVPBanner.getParent()).setVisibility(View.VISIBLE);
        // 设置广告图
        if (mBannerAdapter == null || (cid != null && !cid.isEmpty() && !cid.equals(lastCid))) {
            int size = data.action_image_list.size();
            // With one image the dots are hidden and auto-looping is not started below.
            if (size > 1) {
                mLLPoints.setVisibility(View.VISIBLE);
                mLLPoints.resetIndicator(data.action_image_list.size());
            } else {
                mLLPoints.setVisibility(View.GONE);
            }

            // mContext is cast to Activity, so this holder must be created with an Activity
            // context or this line throws ClassCastException.
            mBannerAdapter = new BannerAdapter((Activity) mContext, data.action_image_list, mCategory_id, this::reportBannerClick);
            mBannerAdapter.needWriteCookie(true);
            mVPBanner.setAdapter(mBannerAdapter);

            // 保证预加载所有Page
            mVPBanner.setOffscreenPageLimit(size);
            // After a rebuild the pager returns to the first page, whatever page the old adapter
            // showed.
            mVPBanner.setCurrentItem(0);
            if (size > 1) {
                mVPBanner.openAutoLooper(true);
            }
            // lastCid is updated only when a rebuild happens, so a null cid on a first bind is
            // stored as null.
            lastCid = cid;
        }
    }

    private void reportBannerClick(String categoryId, ActionEntity action) {
        if (null == action) {
            return;
        }
        // Logs the holder's mCategory_id, not the categoryId argument; for example, id "12" and
        // arg "7" give "category_id=12&theme_id=7".
        EventLogger.sendLog(14010, "category_id=" + mCategory_id + "&theme_id=" + action.arg);
    }

    public static RecyclerView.ViewHolder create(Context ctx, ViewGroup parent, String category_id) {
        View itemView = ParentVH.inflate(ctx, R.layout.hh_item_banner, parent);
        return new ThemeBannerVH(itemView, category_id);
    }
}
