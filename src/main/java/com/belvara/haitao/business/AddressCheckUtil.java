/*
 * Validates a delivery address form and sends address changes to the backend. checkAddress runs
 * its field checks in a fixed order and stops at the first failure, showing one toast.
 * modifyDeliveryAddress does no validation itself, so checking is a separate step that callers run
 * first. It shows a progress dialog, posts the entity as JSON under the ginza modify method, and
 * reports the result through ModifyAddressListener.
 */
package com.belvara.haitao.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.network.IxlavikApi;
import com.belvara.haitao.network.response.ModifyDeliveryAddressResponse;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.VerifyUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class AddressCheckUtil {

    /**
     * Returns true only if every check passes. Each failure shows a single short toast and returns
     * at once, so the user sees one message at a time. isStateSelected is supplied by the caller
     * because the province/city/district choice is not read from the entity.
     */
    public static boolean checkAddress(Context context, DeliveryAddressEntity entity, boolean isStateSelected) {
        //验证收件人
        if (!VerifyUtils.isRightReceiver(entity.receiver)) {
            //真实姓名错误，必须和身份证姓名一致
            CustomToast.makeCustomToast(context, "请输入身份证对应的真实姓名", Toast.LENGTH_SHORT).show();
            return false;
        }

        //验证身份证
        if (TextUtils.isEmpty(entity.card_id) || !VerifyUtils.isRealIdCard(entity.card_id)) {
            //身份证ID错误
            CustomToast.makeCustomToast(context, "请输入合法的身份证号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        //验证手机号码
        if (!VerifyUtils.phoneNumberIsRight(entity.mobile)) {
            //       手机号码是否正确
            CustomToast.makeCustomToast(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        //验证省市区
        if (!isStateSelected) {
            //省市县，必须选择
            CustomToast.makeText(context, R.string.hh_state_select, Toast.LENGTH_SHORT).show();
            return false;
        }
        //验证详细地址
        if (TextUtils.isEmpty(entity.address)) {//地址为空
            CustomToast.makeText(context, R.string.hh_addressdetail_is_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (entity.address.length() < 5) {//地址长度太短
            CustomToast.makeText(context, R.string.hh_addressdetail_min, Toast.LENGTH_SHORT).show();
            return false;
        } else if (entity.address.length() > 60) {//地址长度太长
            CustomToast.makeText(context, R.string.hh_addressdetail_max, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The progress dialog is launched before the request, but this method does not dismiss it.
     */
    public static void modifyDeliveryAddress(Disposable compositeSubscription, Activity activity, DeliveryAddressEntity entity, final ModifyAddressListener listener) {
        UIUtil.launchDialogProgress(activity);
        Map<String, String> params = new HashMap<>();
        // Sending the method name as a parameter is how the backend routes the call; the value
        // comes from APIList.
        params.put("method", APIList.GINZA_MODIFYDELIVERYADDRESS);
        // Sends the whole entity as JSON, so every serialized field goes to the server.
        params.put("delivery_address", GsonUtil.toJson(entity));
        // Both subscribe callbacks call listener with no null check, so a null listener throws
        // when the result arrives.
        Disposable disposable = IxlavikApi.getIns().modifyDeliveryAddress(params)
                .subscribe(new Consumer<ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel>() {
                    @Override
                    public void accept(ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel modifyDeliveryAddressResponse) throws Exception {
                        listener.modifyAddressSuccess(modifyDeliveryAddressResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        listener.modifyAddressFailure(throwable);
                    }
                });
        // The subscription is tracked only when the passed Disposable is a CompositeDisposable.
        // Any other value is ignored, and disposing it will not cancel this request.
        if (compositeSubscription instanceof CompositeDisposable) {
            ((CompositeDisposable) compositeSubscription).add(disposable);
        }
    }

    /**
     * Receives exactly one of the two callbacks for each modifyDeliveryAddress call, depending on
     * whether the stream succeeds or fails.
     */
    public interface ModifyAddressListener {
        void modifyAddressSuccess(ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel response);

        void modifyAddressFailure(Throwable throwable);
    }
}
