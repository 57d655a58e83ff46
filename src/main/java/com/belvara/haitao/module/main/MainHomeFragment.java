/*
 * Shows goods categories as HomeFragment pages in a ViewPager under an app bar with a search
 * field, and shows a pop-up dialog fetched from the API. initView looks up the views, registers
 * with the event bus, installs one default page for category "-1" and then requests the pop-up.
 * setupViewPager later swaps in the full category list and reuses that first page. Lifecycle
 * callbacks go through pause() and resume(), which set mIsPaused and pause or resume the dialog.
 * onDestroy destroys the dialog and unregisters from the bus.
 */
package com.belvara.haitao.module.main;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.google.android.material.appbar.AppBarLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.data.models.PopViewModel;
import com.belvara.haitao.module.home.HomeFragment;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.TopHomeModel;
import com.belvara.haitao.ui.dialog.PopViewDialog;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHomeFragment extends BaseFragment implements MultiStatusView.OnStatusClickListener {

    public static final String ARG_POSITION = "main_home_fragment_position";
    private static final String TAG = "MainHomeFragment";

    private CategoryPagerAdapter mFragmentAdapter;
    /**
     * Matches the default page's id; restored from saved state under "id" in initView and written
     * back in onSaveInstanceState.
     */
    private String mCurrentCategoryId = "-1";
    private int mCurrentPosition;
    /**
     * Starts true so a dialog built before the first onResume is created paused.
     */
    private boolean mIsPaused = true;
    private PopViewDialog popViewDialog;
    private PopViewModel mPopViewModel;
    private boolean mHasAddToActivity;
    /**
     * Set in onResume; until then, unhiding the fragment does not call resume().
     */
    private boolean mAlreadyResume = false;

    /**
     * The default page built in setFirstViewPager; setupViewPager puts this same instance back for
     * id "-1" instead of creating a new one.
     */
    HomeFragment fragment;
    private AppBarLayout appbar;
    private ViewPager viewpager;

    /*查询数据*/

    private void checkPopView() {

        Map<String, String> map = new HashMap<>();
        // Sends the id of the last pop-up shown, which onShow saves, under the same key.
        map.put("popview_id", PrefsWriter.getInstance().getString("popview_id"));
        ApiClient.getInstance().getPopView(map).subscribe(new Observer<PopViewModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PopViewModel model) {
                try {
                    // Responses without a pop_view or an image are ignored, and any earlier dialog
                    // fields stay as they were.
                    if (model == null || model.pop_view == null || model.pop_view.image == null) {
                        return;
                    }
                    MainHomeFragment.this.mPopViewModel = model;
                    MainHomeFragment.this.popViewDialog = new PopViewDialog(MainHomeFragment.this.mActivity, model.pop_view, 10003, 10004);
                    // A response that arrives while paused or hidden holds the dialog back until
                    // resume() calls resumeShow.
                    if (MainHomeFragment.this.mIsPaused) {
                        MainHomeFragment.this.popViewDialog.pauseShow();
                    }
                    MainHomeFragment.this.popViewDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // The id is saved only when the dialog actually appears, not when it
                            // is built.
                            PrefsWriter.getInstance().saveString("popview_id", MainHomeFragment.this.mPopViewModel.pop_view.popview_id);
                        }
                    });
                    MainHomeFragment.this.popViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing both fields makes pause() and resume() skip the dialog,
                            // since they check both for null.
                            MainHomeFragment.this.mPopViewModel = null;
                            MainHomeFragment.this.popViewDialog = null;
                        }
                    });
                    MainHomeFragment.this.popViewDialog.loadImage();

                } catch (Exception ex) {
                    // The exception goes to onError, which is empty, so failures are dropped
                    // without a trace.
                    onError(ex);
                }


            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * @param position   位置
     * @param categoryId id
     */
    private void foxViewAbout(int position, String categoryId) {
        if (mFragmentAdapter == null) {
            return;
        }
        if ("-2".equals(categoryId)) {
            return;
        }
        if (CollectionUtils.isEmpty(mFragmentAdapter.getCategories())) {
            return;
        }

        // getItem throws if position is not below the adapter's page count.
        HomeFragment homeFragment = (HomeFragment) mFragmentAdapter.getItem(position);
        if (homeFragment != null) {
            homeFragment.toFind(true, "0");
        }

        // Calls toDestoryFox on the same page once for each category whose id differs; with three
        // categories and one match it is called twice.
        for (GoodsCategoryEntity item : mFragmentAdapter.getCategories()) {
            if (homeFragment != null && !categoryId.equals(item.category_id)) {
                homeFragment.toDestoryFox();  //此处销毁狐图
            }
        }
    }

    /**
     * 新心愿消息消息到达
     */
    private void newWishMsgArrived() {
        // The flag goes to prefs before the badge is drawn, so it is still set even when the
        // adapter is not built yet.
        PrefsWriter.getInstance().saveInt("wish_unread", 1);
        if (mFragmentAdapter != null) {
            mFragmentAdapter.updateWishBadge();
        }
    }


    private void pause() {
        mIsPaused = true;
        if (popViewDialog != null && mPopViewModel != null) {
            popViewDialog.pauseShow();
        }

        if (mFragmentAdapter != null) {
            // Only the page at mCurrentPosition has its fox view destroyed; other pages are left
            // alone.
            Fragment fragment = mFragmentAdapter.getItem(mCurrentPosition);
            if (fragment != null && fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).toDestoryFox();  //此处销毁狐图
            }
        }
    }

    private void resume() {
        mIsPaused = false;
        // The dialog resumes only while both fields are set, which means a dialog was built and
        // has not been dismissed.
        if (popViewDialog != null && mPopViewModel != null) {
            popViewDialog.resumeShow();
        }
    }


    public String getCurrentCategoryId() {
        return mCurrentCategoryId;
    }

    /**
     * Must run before setupViewPager, which uses mFragmentAdapter without a null check.
     */
    private void setFirstViewPager() {
        //设置首页第一项

        GoodsCategoryEntity first = new GoodsCategoryEntity();
        first.category_id = "-1";
        first.category_name = "\u70ed\u95e8";
        fragment = new HomeFragment();
        fragment.setCategoryId(first.category_id);
        mFragmentAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        mFragmentAdapter.addItem(fragment, first);
        viewpager.setAdapter(mFragmentAdapter);
    }

    private void setupViewPager(@NonNull List<GoodsCategoryEntity> list) {
        List<Fragment> fragments = new ArrayList<>();
        for (GoodsCategoryEntity model :
                list) {

            if ("-1".equals(model.category_id)) {
                // Reusing the default page keeps its state and its place at the adapter's first
                // slot.
                fragments.add(fragment);
            } else {
                fragments.add(HomeFragment.newInstance(model.category_id));
            }
        }
        // The new lists replace the old ones by reference.
        mFragmentAdapter.setItems(fragments, list);
    }




    @Override
    protected int getLayoutId() {
        return R.layout.hh_main_home_fragment;
    }


    @Override
    protected void initView(@Nullable Bundle savedState) {

        if (savedState != null) {
            // Restores the category id saved by onSaveInstanceState.
            mCurrentCategoryId = savedState.getString("id");
        }

        appbar = mView.findViewById(R.id.appbar);
        viewpager = mView.findViewById(R.id.viewpager);
        final EditText editText = mView.findViewById(R.id.edt_search);


        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick(view);
            }
        });
        // The search icon is wrapped and tinted with SRC_IN, so only its shape is kept, filled
        // with the given color.
        Drawable searchIcon = ContextCompat.getDrawable(mActivity, R.drawable.hh_home_search);
        Drawable wrapD = DrawableCompat.wrap(searchIcon);
        DrawableCompat.setTint(wrapD, ContextCompat.getColor(mActivity, R.color.color_212121));
        DrawableCompat.setTintMode(wrapD, PorterDuff.Mode.SRC_IN);
        editText.setCompoundDrawablesWithIntrinsicBounds(wrapD, null, null, null);

        // Outside the main app, the logo is hidden and a back button is shown in its place.
        if (!SdkConfig.isMainApp()) {
            ((ImageView) mView.findViewById(R.id.iv_logo)).setVisibility(View.GONE);
            ((ImageView) mView.findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        }

        // Pairs with unregister in onDestroy; mainTabHasClick receives TopHomeModel posts.
        BusManager.getInstance().register(this);

        setFirstViewPager();
        // The pager is set up before the pop-up request, so the dialog is never needed to show the
        // first page.
        checkPopView();
        EventLogger.sendLog(11001, "category_id=" + -1);
    }

    @Subscribe
    public void mainTabHasClick(TopHomeModel topHomeModel) {
        // The app bar expands only for events that carry a non-empty category_id.
        if (appbar != null && topHomeModel != null && !TextUtils.isEmpty(topHomeModel.category_id)) {
            appbar.setExpanded(true);
        }
    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public void onEmptyClick() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog fields are cleared after destroy so later pause() or resume() calls skip it.
        if (popViewDialog != null) {
            popViewDialog.destroy();
            popViewDialog = null;
            mPopViewModel = null;
        }
        BusManager.getInstance().unregister(this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pause();
        } else if (mAlreadyResume) {
            resume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAlreadyResume = true;
        // A hidden fragment stays paused even when its host resumes.
        if (!isHidden()) {
            resume();
        }
    }

    public void onRightClick(View view) {
        SearchActivity.comeOn(mActivity, "", 212);
        EventLogger.sendLog(15001, "search_source=0");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", mCurrentCategoryId);
    }

    static class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<GoodsCategoryEntity> categories = new ArrayList<>();

        public void updateWishBadge() {
            ((HomeFragment) fragments.get(0)).addWishBadge();
        }

        public List<GoodsCategoryEntity> getCategories() {
            return categories;
        }

        public void addItem(BaseFragment fragment, GoodsCategoryEntity category) {
            fragments.add(fragment);
            categories.add(category);
        }

        public void setItems(List<Fragment> newFragments, List<GoodsCategoryEntity> newCategories) {
            // Null or empty lists keep the previous ones, so setItems can never clear the pager;
            // notifyDataSetChanged still runs.
            if (newFragments != null && newFragments.size() > 0) {
                fragments = newFragments;
            }

            if (newCategories != null && newCategories.size() > 0) {
                categories = newCategories;
            }

            notifyDataSetChanged();
        }

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // If there is no category or no name at this position, the title is a fixed prefix
            // plus the index; position 2 gives the prefix followed by "2".
            if (categories.size() < position + 1 || categories.get(position) == null
                    || TextUtils.isEmpty(categories.get(position).category_name)) {
                return "\u5206\u7c7b" + position;
            }
            return categories.get(position).category_name;
        }
    }
}
