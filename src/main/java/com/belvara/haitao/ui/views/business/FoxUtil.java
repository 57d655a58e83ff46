/*
 * Static helpers that fetch fox coupon settings from the server, place a FoxView for them into a
 * given RelativeLayout, destroy such views and claim the coupon. A response to foxFindCoupon
 * passes through preLoadImage and then createRandomFox, and the new view goes to the listener. One
 * static flag is shared by all calls: once the server reports the feature closed, later requests
 * are skipped while the class stays loaded. receiveFoxCoupon works apart from the other helpers
 * and tells its listener to open a dialog when a response arrives.
 */
package com.belvara.haitao.ui.views.business;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.FoxFindCouponModel;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FoxUtil {

    /**
     * Set when the server answers is_close YES; nothing in this class clears it.
     */
    private static boolean mIsClose;

    /**
     * Sends the type, then on a response either sets the close flag or preloads images and builds
     * a fox view. Errors, including exceptions thrown while the response is handled, go to
     * onError, which shows them unless the activity is finishing.
     */
    public static void foxFindCoupon(final Activity activity, String type, final RelativeLayout relativeLayout, final FoxViewListener listener) {
        if (mIsClose) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        ApiClient.getInstance().getFoxFindCoupon(map).subscribe(new Observer<FoxFindCouponModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                if (activity.isFinishing()) {
                    return;
                }
                UIUtil.showError(activity, e);
            }

            @Override
            public void onNext(FoxFindCouponModel foxFindCouponModel) {
                try {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // is_close is compared ignoring case. A null model skips this check and
                    // reaches createRandomFox, which then returns null.
                    if (foxFindCouponModel != null && !TextUtils.isEmpty(foxFindCouponModel.is_close) && "YES".equalsIgnoreCase(foxFindCouponModel.is_close)) {
                        mIsClose = true;
                        return;
                    }

                    // Images are preloaded before the view is built, and the listener only
                    // receives a non-null view.
                    preLoadImage(activity, foxFindCouponModel);
                    FoxView foxView = createRandomFox(activity, foxFindCouponModel, relativeLayout);
                    if (listener != null && foxView != null) {
                        listener.getFoxView(foxView);
                    }

                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private static void preLoadImage(Activity activity, FoxFindCouponModel foxFindCouponModel) {
        if (foxFindCouponModel == null || activity == null || activity.isFinishing()) {
            return;
        }
        ImageLoader.preload(activity, foxFindCouponModel.fox_icon);
        ImageLoader.preload(activity, foxFindCouponModel.fox_image);
    }

    /**
     * Builds a view only when is_show_fox equals YES, ignoring case. Existing fox views in the
     * container are destroyed first, even when the activity turns out to be null and no new view
     * is made.
     */
    public static FoxView createRandomFox(Activity activity, FoxFindCouponModel foxFindCouponModel, RelativeLayout relativeLayout) {
        if (foxFindCouponModel != null) {
            LogUtils.verbose("is_show=" + foxFindCouponModel.is_show_fox);
        }
        if (foxFindCouponModel != null && !TextUtils.isEmpty(foxFindCouponModel.is_show_fox) && "YES".equalsIgnoreCase(foxFindCouponModel.is_show_fox)) {
            removeOtherFoxView(relativeLayout);

            if (activity == null) {
                return null;
            }

            FoxView foxView = new FoxView(activity);
            foxView.setActivity(activity);
            foxView.setData(relativeLayout, foxFindCouponModel);
            foxView.isDisplayFox(true);
            return foxView;
        }
        return null;
    }

    public static void removeOtherFoxView(RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            return;
        }
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View view = relativeLayout.getChildAt(i);
            if (view == null) {
                continue;
            }
            // Compares exact class names, so a subclass of FoxView is not matched.
            if (FoxView.class.getName().equals(view.getClass().getName())) {
                LogUtils.verbose("removeOtherFoxView=" + view.getClass().getName());
                FoxView foxView = (FoxView) view;
                foxView.destory();
            }
        }
    }

    /**
     * Returns null so that a caller can destroy its view and clear the reference in one
     * assignment.
     */
    public static FoxView destoryForStop(FoxView foxView) {
        if (foxView != null) {
            foxView.destory();
        }
        return null;
    }

    public interface FoxViewListener {
        void getFoxView(FoxView foxView);
    }

    /**
     * Sends only the method name. The response text is just logged, and any response triggers the
     * listener's toOpenDialog.
     */
    public static void receiveFoxCoupon(final Context context,final FoxView.ToOpenListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.path.receiveFoxCoupon");
        ApiClient.getInstance().fetchRawString(map).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                UIUtil.showError(context, e);
            }

            @Override
            public void onNext(String s) {
                try {
                    LogUtils.verbose("s=" + s);
                    if(listener!=null){
                        listener.toOpenDialog();
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
