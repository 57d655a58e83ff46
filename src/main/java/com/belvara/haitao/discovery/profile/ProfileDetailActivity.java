/*
 * Shows one user's profile: a collapsing header with avatar, name, fan count and follow control,
 * above a pull-to-refresh list of that user's discovery posts. initViews wires the views, cuts a
 * bundled header image in two for the toolbar and avatar backgrounds, and makes the first request
 * through requestData(true), which needs mProfileId from initIntent. The presenter reports back
 * through showData or onError. Pull-down and error retry reload page 1, while pull-up asks for the
 * next page until an empty load-more result sets mIsLastData. The share button scrolls everything
 * to the top, hides the toolbar icons and, after 300 ms, hands the app bar and list to
 * BitmapUtils.shareViews, which restores the icons when it completes.
 */
package com.belvara.haitao.discovery.profile;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.data.models.discovery.entities.ProfileInfoEntity;
import com.belvara.haitao.data.models.discovery.models.ProfileModel;
import com.belvara.haitao.discovery.discovery.DiscoveryAdapter;
import com.belvara.haitao.discovery.view.FollowView;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.divider.DividerItemDecoration;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StatusBarUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

public class ProfileDetailActivity extends MvpBaseActivity<ProfileBasePresenter> implements ProfileView, PullRefreshListener, MultiStatusView.OnStatusClickListener
{
    private static final String PROFILE_ID = "profile_id";
    private AppBarLayout appbar;
    private CircleImageView civ_avatar;
    private CoordinatorLayout coordinator_layout;
    private FollowView follow_view;
    private ImageView iv_avatar_bg;
    private DiscoveryAdapter mAdapter;
    private LxRecyclerView mLxRecyclerView;
    /**
     * Set when a load-more returns no posts and cleared by any non-empty page; onPullUpRefresh
     * checks it to skip the request.
     */
    protected boolean mIsLastData = false;
    private String mProfileId;
    private ProfileInfoEntity mProfileInfoEntity;
    private ProfileModel mProfileModel;
    private LxRefresh mRefresh;
    private MultiStatusView mStatusView;
    private RelativeLayout relative_title_content;
    private TextView tv_fans_count;
    boolean follow = false;

    /**
     * The extra key written here must match the one initIntent reads, or the activity starts with
     * a null profile id.
     */
    public static Intent createIntent(Context context, String profileId)
    {
        Intent localIntent = new Intent(context, ProfileDetailActivity.class);
        localIntent.putExtra("profile_id", profileId);
        return localIntent;
    }

    /**
     * Fills the header from the profile info: the toolbar title takes the name, the avatar is
     * loaded from its URL, and the follow control gets the followed flag plus the profile id so it
     * can act on this user.
     */
    private void dealProfileInfo(ProfileInfoEntity profileInfo)
    {
        if (profileInfo == null)
        {
            return;
        }
        this.tv_toolbar_text.setText(profileInfo.name);
        ImageLoader.display(this.civ_avatar, profileInfo.avatar);
        TextViewHelper.setTextOrHide(this.tv_fans_count, profileInfo.fans_count);
        this.follow_view.setData(this, profileInfo.has_followed, this.mProfileId);
    }

    /**
     * Positions the header content and paints the toolbar and avatar backgrounds from one asset
     * image. The image is scaled to screen width and to toolbarHeight plus 35dp tall, then split
     * at the toolbar height. For example, with a 144px toolbar and a 105px strip, the scaled image
     * is 249px tall, giving a 144px toolbar piece and a 105px avatar piece.
     */
    private void dealTitleBar()
    {
        int toolbarHeight = ScreenUtil.dpToPx(this, 48.0F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            CollapsingToolbarLayout.LayoutParams localLayoutParams = (CollapsingToolbarLayout.LayoutParams)this.relative_title_content.getLayoutParams();
            // On API 21 and above the title content is pushed below both the status bar and the
            // toolbar, e.g. 72 + 144 = 216px.
            localLayoutParams.topMargin = (statusBarHeight + toolbarHeight);
            this.relative_title_content.setLayoutParams(localLayoutParams);
        }
        InputStream localInputStream = null;
        try
        {
            localInputStream = getAssets().open("hh_profile_avatar_bg.jpg");
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
        }
        Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
        // The stream is closed after decoding, whatever the decode returned.
        if (localInputStream != null)
        {
            try
            {
                localInputStream.close();
            }
            catch (IOException localIOException)
            {
                localIOException.printStackTrace();
            }
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(localBitmap, ScreenUtil.getScreenWidth(this), ScreenUtil.dpToPx(this, 35.0F) + toolbarHeight, true);
        // Split the header image into the toolbar background and the avatar area background
        Bitmap[] bitmaps = BitmapUtils.splitBitmap(scaledBitmap, toolbarHeight, ScreenUtil.dpToPx(this, 35.0F));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_505050));
            StatusBarUtil.setLightStatusBar(this, true);
        }
        // bitmaps[0] is the toolbar-height top slice and bitmaps[1] the strip below it, in the
        // order splitBitmap is given the two heights.
        this.mToolbar.setBackgroundDrawable(new BitmapDrawable(bitmaps[0]));
        this.iv_avatar_bg.setBackgroundDrawable(new BitmapDrawable(bitmaps[1]));
    }

    /**
     * The id is copied into the presenter on every call because buildParams reads the presenter's
     * field, not the activity's.
     */
    private void requestData(boolean isRefresh)
    {
        this.mPresenter.profileId = this.mProfileId;
        this.mPresenter.loadPage(isRefresh);
    }

    /**
     * true hides the back and share icons while the page is captured for sharing; false shows them
     * again once sharing completes.
     */
    private void startShare(boolean hideIcons)
    {
        if (hideIcons)
        {
            this.iv_toolbar_back.setVisibility(View.GONE);
            this.iv_toolbar_right.setVisibility(View.GONE);
            return;
        }
        this.iv_toolbar_back.setVisibility(View.VISIBLE);
        this.iv_toolbar_right.setVisibility(View.VISIBLE);
    }

    /**
     * Factory used by the MVP base activity to create this screen's presenter.
     */
    protected ProfileBasePresenter getPresenter()
    {
        return new ProfilePresenter(this);
    }

    /**
     * With no intent, mProfileId stays null and is sent as a null profile_id parameter.
     */
    protected void initIntent()
    {
        Intent localIntent = getIntent();
        if (localIntent != null)
        {
            this.mProfileId = localIntent.getStringExtra("profile_id");
            EventLogger.sendLog(30032, "profile_id=" + this.mProfileId);
        }
    }

    /**
     * Wires the toolbar, header, status view, refresh container and list, then starts the first
     * page-1 load. dealTitleBar must run after relative_title_content and iv_avatar_bg are found,
     * because it changes their layout and background.
     */
    protected void initViews()
    {
        this.iv_toolbar_back.setVisibility(View.VISIBLE);
        this.iv_toolbar_back.setImageResource(R.drawable.hh_white_back);
        int padding = ScreenUtil.dpToPx(this, 8.0F);
        this.iv_toolbar_back.setPadding(padding, padding, padding, padding);
        this.tv_toolbar_text.setText("个人主页");
        this.tv_toolbar_text.setTextColor(getResources().getColor(R.color.white));
        // The share icon is shown here and hidden only while startShare(true) captures the page.
        this.iv_toolbar_right.setVisibility(View.VISIBLE);
        this.iv_toolbar_right.setImageResource(R.drawable.hh_white_share);
        this.coordinator_layout = ((CoordinatorLayout)findViewById(R.id.coordinator_layout));
        this.appbar = ((AppBarLayout)findViewById(R.id.appbar));
        ((CollapsingToolbarLayout)findViewById(R.id.collasping_toolbar)).setTitleEnabled(false);
        this.relative_title_content = ((RelativeLayout)findViewById(R.id.relative_title_content));
        this.iv_avatar_bg = ((ImageView)findViewById(R.id.iv_avatar_bg));
        dealTitleBar();
        this.mStatusView = ((MultiStatusView)find(R.id.status));
        this.mStatusView.setOnStatusClickListener(this);
        // The status and loading views are offset by 100 so they sit below the header.
        this.mStatusView.statusViewMargin(100);
        this.mStatusView.loadingViewMargin(100);
        this.mStatusView.setWhiteBackground();
        this.mRefresh = ((LxRefresh)findViewById(R.id.lx_profile_refresh_discovery));
        this.mRefresh.setOnPullRefreshListener(this);
        this.mLxRecyclerView = ((LxRecyclerView)findViewById(R.id.lxrv_profile_refresh_discovery));
        // Posts are separated by an 8dp divider in the background color.
        this.mLxRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getColor(this, R.color.color_background), ScreenUtil.dpToPx(this, 8.0F)));
        this.mAdapter = new DiscoveryAdapter(this);
        this.mLxRecyclerView.setAdapter(this.mAdapter);
        this.mAdapter.fromPage("Profile");
        this.civ_avatar = ((CircleImageView)find(R.id.civ_avatar));
        this.tv_fans_count = ((TextView)find(R.id.tv_fans_count));
        this.follow_view = ((FollowView)find(R.id.follow_view));
        // Initial load; every later reload also goes through requestData.
        requestData(true);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_discovery_activity_profiledetail);
    }

    /**
     * Tapping the empty state does nothing.
     */
    public void onEmptyClick() {}

    /**
     * The error toast is skipped while finishing, but the refresh state, load-more flag and error
     * status are always updated. Load-more stays disabled until a later non-empty page turns it
     * back on.
     */
    public void onError(Throwable throwable)
    {
        if (!isFinishing()) {
            UIUtil.showError(this, throwable);
        }
        this.mRefresh.refreshReset();
        this.mRefresh.setLoadMoreEnable(false);
        this.mStatusView.showError();
        throwable.printStackTrace();
    }

    /**
     * Retrying from the error state reloads page 1.
     */
    public void onErrorClick()
    {
        requestData(true);
    }

    public void onPullDownRefresh()
    {
        requestData(true);
    }

    /**
     * At the last page only the refresh indicator is reset, so no request is made and the
     * presenter's page counter does not advance.
     */
    public void onPullUpRefresh()
    {
        if (this.mIsLastData)
        {
            this.mRefresh.refreshReset();
            return;
        }
        requestData(false);
    }

    /**
     * Expands the app bar and scrolls the list to its first item, so the capture starts from the
     * top of the page. It then hides the toolbar icons, shows a progress dialog and waits 300 ms
     * before handing the app bar and list to shareViews.
     */
    public void onRightClick(View view)
    {
        super.onRightClick(view);
        if (this.appbar != null) {
            this.appbar.setExpanded(true);
        }
        if (this.mLxRecyclerView != null) {
            ((LinearLayoutManager)this.mLxRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
        startShare(true);
        UIUtil.launchDialogProgress((Activity)this.mContext);
        this.mLxRecyclerView.postDelayed(new Runnable()
        {
            public void run()
            {
                BitmapUtils.shareViews(ProfileDetailActivity.this.mCompositeSubscription, ProfileDetailActivity.this.mContext, ProfileDetailActivity.this.appbar, ProfileDetailActivity.this.mLxRecyclerView, new BitmapUtils.ShareCallback()
                {
                    @Override
                    public void onComplete()
                    {
                        // The icons come back only when shareViews reports completion.
                        ProfileDetailActivity.this.startShare(false);
                    }
                });
            }
        }, 300L);
    }

    /**
     * isRefresh is true for a page-1 reload and false for load-more. Results arriving while
     * finishing, or a null model, are ignored.
     */
    public void showData(ProfileModel profileModel, boolean isRefresh)
    {
        if (isFinishing()) {
            return;
        }
        if (profileModel == null) {
            return;
        }
        this.mProfileModel = profileModel;
        // The follow view receives profile_info even when it is null; the null check below guards
        // only the header update.
        this.follow_view.setData(this, this.mProfileModel.profile_info);
        this.mLxRecyclerView.setVisibility(View.VISIBLE);
        if (profileModel.profile_info != null)
        {
            this.mProfileInfoEntity = profileModel.profile_info;
            dealProfileInfo(profileModel.profile_info);
        }
        // An empty page on refresh means the user has no posts: the empty state replaces the list
        // on a white background. An empty page on load-more instead marks the end, shows a toast
        // and stops further pull-up loads.
        if (CollectionUtils.isEmpty(profileModel.discovery_list))
        {
            this.mRefresh.refreshReset();
            this.mStatusView.setVisibility(View.GONE);
            if (!isRefresh)
            {
                CustomToast.show("没有更多");
                this.mRefresh.setLoadMoreEnable(false);
                this.mIsLastData = true;
            }
            else
            {
                this.mRefresh.refreshReset();
                this.mStatusView.showEmpty();
                this.mLxRecyclerView.setVisibility(View.GONE);
                this.coordinator_layout.setBackgroundResource(R.color.white);
            }
            return;
        }
        // A non-empty page clears the end marker and turns load-more back on, which also undoes a
        // disable left by onError.
        this.mIsLastData = false;
        this.mStatusView.setVisibility(View.GONE);
        this.mRefresh.setLoadMoreEnable(true);
        if (isRefresh)
        {
            // A refresh replaces the adapter contents. lessThanOneScreen is called after the list
            // is set so it sees the new content.
            this.mAdapter.setList(null, profileModel.discovery_list);
            LxRefresh.lessThanOneScreen(this.mRefresh, this.mLxRecyclerView);
        }
        else
        {
            // A load-more page is added after the posts already shown.
            this.mAdapter.append(profileModel.discovery_list);
        }
        this.mRefresh.refreshReset();
    }
}
