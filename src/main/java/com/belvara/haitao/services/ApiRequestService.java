/*
 * Starts a coupon-claim request in a background service and reports the outcome to the user as a
 * toast. The static starters build an intent with action "RECEIVE_COUPON", the optional parameter
 * map and the caller's class name under NavigatorManager.idfKey. superOnStartCommand sends that
 * action to handleReceiveCoupon. handleReceiveCoupon adds the API method name to the map,
 * subscribes to ApiClient.receiveCoupon and maps the returned model to a toast. The service stops
 * itself when the map is missing, after a handled result, or on error.
 */
package com.belvara.haitao.services;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BaseService;
import com.belvara.haitao.data.models.ReceiveCouponModel;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;

import java.io.Serializable;
import java.util.HashMap;

public class ApiRequestService extends BaseService {

    /**
     * 创建意图
     *
     * @param context
     * @param map
     * @param fullClassName
     */
    public static void startReceiveCoupon(Context context, HashMap<String, String> map, String fullClassName) {
        Intent intent = new Intent(context, ApiRequestService.class);
        intent.setAction("RECEIVE_COUPON");
        // A null map adds no extra, so handleReceiveCoupon finds nothing and stops the service
        // without sending a request.
        if (map != null) {
            intent.putExtra("map_params", map);
        }
        intent.putExtra(NavigatorManager.idfKey, fullClassName);
        // The intent goes to the BaseService helper together with this package name, not to
        // Context.startService directly.
        startServiceSafely(context, intent, "com.belvara.haitao.services");

    }


    public static void startActionReceiveCoupon(Context context, HashMap<String, String> map, String fullClassName) {
        startReceiveCoupon(context, map, fullClassName);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through started intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int superOnStartCommand(Intent intent, int flags, int startId) {
        // A null intent and any action other than "RECEIVE_COUPON" skip the handler but are still
        // passed on to the superclass.
        if (intent != null) {
            String action = intent.getAction();
            if ("RECEIVE_COUPON".equals(action)) {
                handleReceiveCoupon(intent);
            }
        }
        return super.superOnStartCommand(intent, flags, startId);
    }

    private void handleReceiveCoupon(Intent intent) {
        Serializable serializable = intent.getSerializableExtra("map_params");
        // With no parameters there is nothing to send, so the service ends at once.
        if (serializable == null) {
            stopSelf();
            return;
        }
        HashMap<String, String> mapParams = (HashMap<String, String>) serializable;
        // This overwrites any "method" key the caller already put in the map.
        mapParams.put("method", "ht.path.receiveCoupon");
        ApiClient.getInstance().receiveCoupon(mapParams).subscribe(new Observer<ReceiveCouponModel>() {
            // The Disposable is not kept, so this request cannot be cancelled from here.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ReceiveCouponModel receiveCouponModel) {
                try {
                    // There are three outcomes. "YES" in any case with a non-empty coupon_list
                    // shows the success toast. For example, is_obtained "yes" with an empty list
                    // shows the "nothing to claim" toast. Any other value, including null or
                    // empty, shows the "already in your account" toast.
                    if (!TextUtils.isEmpty(receiveCouponModel.is_obtained) && "YES".equalsIgnoreCase(receiveCouponModel.is_obtained)) {
                        if (CollectionUtils.isNotEmpty(receiveCouponModel.coupon_list)) {
                            CustomToast.makeCustomToast(getApplicationContext(), "领到红包啦~", Toast.LENGTH_SHORT).show();
                        } else {
                            CustomToast.makeCustomToast(getApplicationContext(), "目前没有红包可供领取", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        CustomToast.makeCustomToast(getApplicationContext(), "红包已经在你账户里咯", Toast.LENGTH_SHORT).show();
                    }
                    stopSelf();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                UIUtil.showError(getApplicationContext(), e);
                stopSelf();
            }

            // stopSelf is called only from onNext and onError.
            @Override
            public void onComplete() {

            }
        });
    }
}
