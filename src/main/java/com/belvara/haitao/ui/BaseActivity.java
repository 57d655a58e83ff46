/*
 * Base for the app's activities. onCreate sets the theme, status bar colour and toolbar height.
 * The overridden setContentView binds the optional toolbar views and reads the navigator ID from
 * the intent. It then calls the subclass hooks initIntent and initViews, and the intro animation
 * last. onDestroy disposes subscriptions, cancels the progress dialog, finishes the navigator
 * action and clears sBaseActivity when it still points here. startActivity and finish both add a
 * fade transition.
 */
package com.belvara.haitao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.StatusBarUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the last activity that reached onResume, until that activity is destroyed.
     */
    public static Activity sBaseActivity;
    /**
     * The delays below derive from this value: toolbar 2*300/4 = 150 ms, back icon 200 ms, title
     * 250 ms, and both right items 4*300/4 = 300 ms.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    protected int mToolbarHeight;
    protected Toolbar mToolbar;
    protected ImageView iv_toolbar_back;
    protected TextView tv_toolbar_text;
    protected ImageView iv_toolbar_right;
    protected TextView tv_toolbar_right;
    protected Context mContext;
    /**
     * Subclasses must set this to true before calling setContentView, because the animation runs
     * from there.
     */
    protected boolean mIsNeedAnimation = false;
    /**
     * setContentView replaces this with the intent extra, which is null when the extra is absent.
     */
    protected String navigatorManagerIDF = "";

    protected CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    /**
     * This placeholder's dispose does nothing and isDisposed is always false. onDestroy therefore
     * calls dispose on it, to no effect unless a subclass assigns a real Disposable.
     */
    protected Disposable mSubscription = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    };

    /**
     * A null subscription is ignored. Anything added is disposed in onDestroy.
     */
    protected void addDisposable(Disposable subscription) {
        if (subscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTheme(getThemeId());
        //修改状态栏
        StatusBarUtil.updateStatusBar(this, this.getResources().getColor(R.color.color_white_d90), true);
        // This is the 48 dp height each toolbar view is shifted up by before the intro animation
        // slides it back down.
        mToolbarHeight = ScreenUtil.dpToPx(this, 48);
    }

    /**
     * Subclasses change the theme by overriding this.
     */
    protected int getThemeId() {
        return R.style.hh_AppTheme;
    }

    /*通用Toolbar返回按钮设置*/
    public void onBackClick(View view) {
        // When UIUtil.gtAPI21() is true, finishAfterTransition lets a shared element transition
        // reverse. Otherwise a plain finish is used.
        if (UIUtil.gtAPI21()) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Hook for the toolbar's right-hand item. The base class does nothing.
     */
    public void onRightClick(View view) {

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(@IdRes int id) {
        // The cast is unchecked. A wrong target type fails with a ClassCastException where the
        // caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar is optional. Layouts without these IDs leave the fields null, and later uses
        // check for null.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        iv_toolbar_back = find(R.id.iv_toolbar_back);
        tv_toolbar_text = find(R.id.tv_toolbar_text);
        iv_toolbar_right = find(R.id.iv_toolbar_right);
        tv_toolbar_right = find(R.id.tv_toolbar_right);
        // This uses the same key ApiRequestService writes. onDestroy passes the value to
        // NavigatorManager.finishNavigatorAction.
        navigatorManagerIDF = getIntent().getStringExtra(NavigatorManager.idfKey);
        // The intent is read before views are built. The animation runs last because it needs the
        // bound toolbar views.
        initIntent();
        initViews();
        startIntroAnimation();
    }

    protected abstract void initIntent();

    protected abstract void initViews();

    @Override
    protected void onDestroy() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        if (mCompositeSubscription != null && !mCompositeSubscription.isDisposed()) {
            // Dispose comes before clear. CompositeDisposable disposes anything added after this
            // point straight away.
            mCompositeSubscription.dispose();
            mCompositeSubscription.clear();
        }
        UIUtil.cancelDialogProgress();
        NavigatorManager.finishNavigatorAction(navigatorManagerIDF,false);
        // Clearing only when this activity is still the current one avoids wiping a newer resumed
        // activity.
        if (sBaseActivity == this) {
            sBaseActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition after finish or startActivity applies the 200 ms fade.
        overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
    }

    //入场动画
    public void startBottomEnterActivity(Intent intent) {
        // This goes through the overridden startActivity, which sets the fade first. The next call
        // replaces it with a bottom entry and no exit animation.
        startActivity(intent);
        overridePendingTransition(R.anim.hh_bottom_enter, 0);
    }

    protected void startIntroAnimation() {
        if (!mIsNeedAnimation) {
            return;
        }
        if (mToolbar != null) {
            // Each view starts one toolbar height above its place and slides to zero offset.
            mToolbar.setTranslationY(-mToolbarHeight);
            mToolbar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(2 * ANIM_DURATION_TOOLBAR / 4);
        }
        if (iv_toolbar_back != null) {
            iv_toolbar_back.setTranslationY(-mToolbarHeight);
            iv_toolbar_back.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(200);
        }
        if (tv_toolbar_text != null) {
            tv_toolbar_text.setTranslationY(-mToolbarHeight);
            tv_toolbar_text.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(250);
        }
        if (iv_toolbar_right != null) {
            iv_toolbar_right.setTranslationY(-mToolbarHeight);
            iv_toolbar_right.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(4 * ANIM_DURATION_TOOLBAR / 4);
        }
        if (tv_toolbar_right != null) {
            tv_toolbar_right.setTranslationY(-mToolbarHeight);
            tv_toolbar_right.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(4 * ANIM_DURATION_TOOLBAR / 4);
        }
    }

    /**
     * 设置toolbar标题
     *
     * @param text
     */
    public void setToolbarText(String text) {
        // Null or empty text leaves the current title unchanged.
        if (!TextUtils.isEmpty(text) && tv_toolbar_text != null) {
            tv_toolbar_text.setText(text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set on every resume, so it always holds the most recently resumed activity.
        sBaseActivity = this ;
    }
}
