/*
 * Shows the sale popup at the sale's start time while a suitable screen is in front. The
 * constructor registers lifecycle callbacks and starts a "crazy" HandlerThread. request() fetches
 * the sale model, setupCrazy stores it, and handleCrazy posts a delayed message whose handler
 * opens CrazySaleActivity once the checks pass. The lifecycle callbacks track the latest created
 * or resumed activity, and they fetch the model again when the app returns from the background.
 * quit() must be called to stop the thread, dispose the pending request and unregister the
 * callbacks.
 */
package com.belvara.haitao.module.crazysale;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belvara.haitao.data.models.CrazySaleModel;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.network.IxlavikApi;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.utils.LogUtils;
import app.framework.base.activity.ActivityTracker;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CrazySaleHandler extends BaseLifecycleCallbacks {

    /**
     * Written by lifecycle callbacks on the main thread and read on the handler thread, hence
     * volatile.
     */
    private volatile WeakReference<Activity> mTopActivityRef;

    /**
     * A no-op Disposable, so the first request() can call dispose() without a null check.
     */
    private Disposable mSubscription = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    };

    private final WeakReference<Activity> mMainActivityRef;

    private final Handler mHandler;

    //set when the app goes to background, cleared when it resumes
    private boolean isFromBackground;

    /**
     * Set by the network callback and read on the handler thread.
     */
    private volatile CrazySaleModel mCrazySaleModel;

    public CrazySaleHandler(final Activity activity) {
        mMainActivityRef = new WeakReference<>(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        HandlerThread thread = new HandlerThread("crazy");
        thread.start();
        // Runs on the HandlerThread's looper, not the main thread, so all checks here see the
        // state at the moment the delay ends.
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Activity activity = mMainActivityRef.get();
                // Gives up if either the main activity or the tracked top activity has been
                // collected.
                if (activity == null || mTopActivityRef == null || mTopActivityRef.get() == null) {
                    return;
                }

                final Activity topActivity = mTopActivityRef.get();

                // Opens the popup only when the app is in the foreground, the top screen allows
                // it, is not finishing, and the model exists and passes isValidate().
                if (ActivityTracker.getInstance().isForeground()
                        && canShowCrazy(topActivity)
                        && !topActivity.isFinishing()
                        && mCrazySaleModel != null
                        && mCrazySaleModel.isValidate()) {
                    CrazySaleActivity.comeOn(activity, mCrazySaleModel);
                }

            }
        };
    }

    /**
     * MainTabActivity always allows the popup; any other activity allows it unless it is a link,
     * goods detail, checkout or the popup itself, so GoodsDetailActivity gives false.
     */
    private boolean canShowCrazy(Activity topActivity) {
        return topActivity instanceof MainTabActivity || !(topActivity instanceof LinkActivity
                || topActivity instanceof GoodsDetailActivity
                || topActivity instanceof SettleAccountsActivity
                || topActivity instanceof CrazySaleActivity);
    }

    private void setupCrazy(CrazySaleModel model) {
        mCrazySaleModel = model;
        handleCrazy();
    }

    //schedules the popup for the sale start time
    private void handleCrazy() {
        // Clears any earlier schedule, so a refetch replaces the pending popup instead of adding a
        // second one.
        mHandler.removeCallbacksAndMessages(null);
        if (mCrazySaleModel != null && mCrazySaleModel.is_finished != 1) {
            // Server start minus server current time; a negative delay from a sale already started
            // is treated as zero by Handler, so the message runs at once.
            long delay = mCrazySaleModel.start_time - mCrazySaleModel.current_time;
            mHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mTopActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Flags the first stop that leaves the app in the background; later stops while it stays
        // hidden change nothing.
        if (!ActivityTracker.getInstance().isForeground() && !isFromBackground) {
            isFromBackground = true;
            LogUtils.verbose("进入后台");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivityRef = new WeakReference<>(activity);
        // On the first resume after backgrounding, refetches unless the sale is known to be
        // finished; a null model also triggers a fetch.
        if (isFromBackground) {
            isFromBackground = false;
            if (mCrazySaleModel == null || mCrazySaleModel.is_finished != 1) {
                request();
            }
        }
    }

    public void request() {
        // Drops any request still in flight so only the newest response reaches setupCrazy.
        mSubscription.dispose();
        // Errors, completion and subscription events are ignored; only a successful model
        // schedules the popup.
        mSubscription = IxlavikApi.getIns().crazySale(new HashMap<String, String>())
                .subscribe(
                        this::setupCrazy,
                        throwable -> {
                        },
                        () -> {
                        },
                        s -> {
                        });
    }

    /**
     * Removes pending messages before quitting the looper, then unregisters only if the main
     * activity is still reachable.
     */
    public void quit() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.getLooper().quit();
        mSubscription.dispose();
        Activity activity = mMainActivityRef.get();
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
