/*
 * Watches activity lifecycles across the app to open the sale popup when a sale starts. loadSale
 * fetches a CrazySaleModel through ApiClient. updateModel stores it, and scheduleNextSale queues a
 * message on a private HandlerThread, delayed by start_time minus current_time. When that message
 * runs, the popup is launched from the host activity only if the app is in the foreground, the
 * latest activity is not an excluded screen, and the model is still valid. Coming back from the
 * background refetches the sale unless it has finished, and release unregisters the callbacks and
 * stops the thread.
 */
package com.belvara.haitao.module.crazysale;

import app.framework.base.activity.ActivityTracker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.CrazySaleModel;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.utils.LogUtils;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CrazySaleWatcher extends BaseLifecycleCallbacks {
    /**
     * The activity most recently created or resumed, held weakly; the main thread writes it and
     * the worker thread reads it.
     */
    private WeakReference<Activity> currentActivity;
    private final WeakReference<Activity> hostActivity;
    private final Handler workerHandler;
    private CrazySaleModel saleModel;
    private boolean inBackground;
    /**
     * Starts as a Disposable that does nothing, so loadSale and release can call dispose before
     * any request exists.
     */
    private Disposable subscription = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    };

    public CrazySaleWatcher(Activity activity) {
        hostActivity = new WeakReference<>(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        HandlerThread thread = new HandlerThread("crazy");
        thread.start();
        workerHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Activity host = hostActivity.get();
                // Drops the message if the host or the last seen activity has already been
                // collected.
                if (host == null || currentActivity == null || currentActivity.get() == null) {
                    return;
                }
                Activity currentAtivity = currentActivity.get();
                // 仅前台显示
                if (ActivityTracker.getInstance().isForeground()
                        && isPopupAllowed(currentAtivity)
                        && !currentAtivity.isFinishing() && saleModel != null && saleModel.isValidate()) {
                    CrazySaleActivity.comeOn(host, saleModel);
                }
            }
        };
    }

    /**
     * The excluded screens include the sale popup itself, so an open popup is never launched a
     * second time by this watcher.
     */
    private boolean isPopupAllowed(Activity currentActivity) {
        return !(currentActivity instanceof LinkActivity)
                && !(currentActivity instanceof GoodsDetailActivity)
                && !(currentActivity instanceof SettleAccountsActivity)
                && !(currentActivity instanceof CrazySaleActivity);
    }

    private void scheduleNextSale() {
        // Clears any earlier schedule so only the latest model's start is pending, and a finished
        // or missing sale leaves nothing queued. A start already in the past gives a negative
        // delay, which Handler treats as zero. For example, start 1000 and current 1500 give -500,
        // and the message is delivered at once.
        workerHandler.removeCallbacksAndMessages(null);
        if (saleModel == null || saleModel.is_finished == 1) {
            return;
        }
        long delay = saleModel.start_time - saleModel.current_time;
        workerHandler.sendEmptyMessageDelayed(1, delay);
    }

    private void updateModel(CrazySaleModel model) {
        saleModel = model;
        scheduleNextSale();
    }

    /**
     * The looper is quit, so workerHandler cannot run messages afterwards; the watcher cannot be
     * reused once released.
     */
    public void release() {
        Activity host = hostActivity.get();
        if (host != null) {
            host.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        subscription.dispose();
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.getLooper().quit();
    }

    public void loadSale() {
        // Disposes any request in flight so that only the newest response updates the model. The
        // error, completion and subscribe callbacks do nothing, so a failed load keeps the
        // previous model and schedule.
        subscription.dispose();
        subscription = ApiClient.getInstance().getCrazySale(new HashMap<>())
                .subscribe(model -> updateModel(model), throwable -> {

                }, () -> {

                }, callback -> {

                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // inBackground makes only the first resume after going to the background trigger a
        // refetch, not every resume.
        currentActivity = new WeakReference<>(activity);
        if (inBackground) {
            inBackground = false;
            if (saleModel == null || saleModel.is_finished != 1) {
                loadSale();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Marks the app as backgrounded once, when a stop leaves no foreground activity; the next
        // resume clears the flag.
        if (!ActivityTracker.getInstance().isForeground() && !inBackground) {
            inBackground = true;
            LogUtils.verbose("进入后台");
        }
    }
}
