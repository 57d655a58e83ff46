/*
 * Edits the receiver name and ID card details of one order's consignee. On creation it fetches the
 * order's consignee info, shows optional tips and hands the delivery address to the IdCardView.
 * Saving reads the address back from that view, validates it, asks for confirmation, then posts it
 * as JSON with the order number and type. Either outcome of the submit closes the screen and
 * reports true or false to NavigatorManager under navigatorManagerIDF. The order number and type
 * come either from two separate extras or from one map extra, which wins when present.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.data.models.GetConsigneeInfoModel;
import com.belvara.haitao.data.models.ModifyVerifyIdCardModel;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.business.IdCardView;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.VerifyUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @description : 身份证信息修改界面
 */
public class ModifyVerifyIdCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. ORDER_NO and TYPE are also used as request parameter names and as keys
     * inside the MAP_PARAMS map.
     */
    private static final String ORDER_NO = "order_no";
    private static final String TYPE = "type";
    private static final String MAP_PARAMS = "map_params";
    private static final String TAG = "tag";

    /**
     * Filled by initIntent and sent with both requests; either can be null if no launch form
     * supplied it.
     */
    private String mOrderNo, mType;

    /**
     * Holds the address last shown or read back from idcardview_modify; onRightClick overwrites it
     * and the submit request serializes it.
     */
    private DeliveryAddressEntity mDeliveryAddressEntity;

    private View idcard_progress;
    private IdCardView idcardview_modify;
    private TextView tv_tips;

    /**
     * 跳转到修改身份证
     */
    public static Intent createIntent(Context context, String order_no, String type) {
        Intent intent = new Intent(context, ModifyVerifyIdCardActivity.class);
        intent.putExtra(ORDER_NO, order_no);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Builds the map-based launch intent; params should hold order_no and type under those exact
     * keys. The type argument is stored under NavigatorManager.idfKey, not TYPE, so mType then
     * comes only from the map.
     */
    public static Intent createIntent(Context context, HashMap<String,String> params,String type) {
        Intent intent = new Intent(context, ModifyVerifyIdCardActivity.class);
        intent.putExtra(MAP_PARAMS,params);
        intent.putExtra(NavigatorManager.idfKey,type);
        return intent;
    }


    @Override
    protected void initIntent() {
        mOrderNo = getIntent().getStringExtra(ORDER_NO);
        mType = getIntent().getStringExtra(TYPE);

        // When the map extra is present, its values replace whatever the separate extras gave,
        // with null for any key the map lacks.
        Serializable serializable = getIntent().getSerializableExtra(MAP_PARAMS);
        if (serializable != null){
            Map<String,String> params = (HashMap)serializable;
            mOrderNo = params.get( ORDER_NO );
            mType = params.get( TYPE );
        }

    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("身份证信息修改");
        tv_toolbar_right.setVisibility(View.VISIBLE);
        tv_toolbar_right.setText(R.string.hh_save);
        idcard_progress = findViewById(R.id.idcard_progress);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        idcardview_modify = (IdCardView) findViewById(R.id.idcardview_modify);
        idcardview_modify.setSubscription(mSubscription);
    }

    @Override
    public void onClick(View v) {
        // Only the tips view is handled here, and an empty tips text shows no toast.
        if (v.getId() == R.id.tv_tips) {
            if (!TextUtils.isEmpty(tv_tips.getText())) {
                Toast.makeText(this, tv_tips.getText(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取当前订单的收件人信息
     */
    private void requestGetConsigneeInfo() {
        // The progress view is hidden on both end paths: onConsigneeInfoError on failure, and the
        // completion Action via hideProgress after success.
        idcard_progress.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.path.getConsigneeInfo");
        params.put(ORDER_NO, mOrderNo);
        mSubscription = ApiClient.getInstance().getConsigneeInfo(params).subscribe(new Consumer<GetConsigneeInfoModel>() {
            @Override
            public void accept(GetConsigneeInfoModel getConsigneeInfoModel) throws Exception {
                showConsigneeInfo(getConsigneeInfoModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onConsigneeInfoError(throwable);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                hideProgress();
            }
        });
    }

    private void showConsigneeInfo(GetConsigneeInfoModel getConsigneeInfoModel) throws Exception {
        // The result may arrive after the screen started closing, and then nothing is touched; a
        // null model also leaves the views unchanged.
        if (isFinishing() || getConsigneeInfoModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(getConsigneeInfoModel.tips)) {
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(getConsigneeInfoModel.tips);
        } else {
            tv_tips.setVisibility(View.GONE);
        }
        DeliveryAddressEntity deliveryAddressEntity = getConsigneeInfoModel.delivery_address;
        // Without an address the tips still update, but the card view is not filled and
        // mDeliveryAddressEntity keeps its previous value.
        if (deliveryAddressEntity == null) {
            return;
        }
        mDeliveryAddressEntity = deliveryAddressEntity;
        idcardview_modify.setDeliveryAddress(mDeliveryAddressEntity);
    }

    private void onConsigneeInfoError(Throwable throwable) throws Exception {
        idcard_progress.setVisibility(View.GONE);
        UIUtil.showError(this, throwable);
    }

    private void hideProgress() throws Exception {
        idcard_progress.setVisibility(View.GONE);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Takes the user's edits from the view; a null result aborts silently with no toast.
        mDeliveryAddressEntity = idcardview_modify.getDeliveryAddress();
        if (mDeliveryAddressEntity == null) {
            return;
        }
        // Checks stop at the first failure, so only one toast shows. They run in this order:
        // receiver format, then an ID number that is present and valid, then both photo fields
        // non-empty.
        if (!VerifyUtils.isRightReceiver(mDeliveryAddressEntity.receiver)) {
            CustomToast.makeCustomToast(this, "请输入正确的收货人", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mDeliveryAddressEntity.card_id) || !VerifyUtils.isRealIdCard(mDeliveryAddressEntity.card_id)) {
            CustomToast.makeCustomToast(this, "请输入合法的身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mDeliveryAddressEntity.card_front) || TextUtils.isEmpty(mDeliveryAddressEntity.card_back)) {
            CustomToast.makeCustomToast(this, "请上传收货人身份证正反面照片，以确保海关能尽快审核通过！", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog repeats the receiver and ID number so they can be checked before the one
        // submit; the negative button only closes the dialog and keeps the form.
        String message = String.format("收货人 %s\n身份证号 %s", mDeliveryAddressEntity.receiver, mDeliveryAddressEntity.card_id);
        builder.setTitle("请再次确认是否正确哦~").setMessage(message)
                .setPositiveButton("确认无误", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestModifyVerifyIdCard();
                dialog.dismiss();
            }
        }).setNegativeButton("重填", (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * 提交验证身份证信息
     */
    private void requestModifyVerifyIdCard() {
        UIUtil.launchDialogProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.path.modifyVerifyIdCard");
        params.put(ORDER_NO, mOrderNo);
        // The whole address entity goes as one JSON string under delivery_address, alongside the
        // order number and mType.
        params.put("delivery_address", GsonUtil.toJson(mDeliveryAddressEntity));
        params.put(TYPE, mType);
        // With subscribe(next, error, complete), each emitted model goes to onModifyVerifyResult,
        // then either the error or the completion callback fires, never both. Success is signalled
        // by completion, not by the model's contents.
        mSubscription = ApiClient.getInstance().modifyVerifyIdCard(params).subscribe(new Consumer<ModifyVerifyIdCardModel>() {
            @Override
            public void accept(ModifyVerifyIdCardModel modifyVerifyIdCardModel) throws Exception {
                onModifyVerifyResult(modifyVerifyIdCardModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onModifyVerifyError(throwable);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                onModifyVerifySuccess();
            }
        });
    }

    private void onModifyVerifySuccess() throws Exception {
        UIUtil.cancelDialogProgress();
        // Closes this screen and reports true to the navigation flow registered under
        // navigatorManagerIDF.
        finish();
        NavigatorManager.finishNavigatorAction(navigatorManagerIDF, true);
    }

    private void onModifyVerifyError(Throwable throwable) throws Exception {
        // A failed submit also closes the screen and reports false, so the form is not kept for
        // another attempt.
        UIUtil.showError(this, throwable);
        finish();
        NavigatorManager.finishNavigatorAction(navigatorManagerIDF, false);
    }

    private void onModifyVerifyResult(ModifyVerifyIdCardModel modifyVerifyIdCardModel) throws Exception {
        if (isFinishing() || modifyVerifyIdCardModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(modifyVerifyIdCardModel.delivery_address_id)) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_idcardinfomodify);
        // The consignee fetch starts right after the layout is set, so mOrderNo and the views must
        // be ready by then.
        requestGetConsigneeInfo();
    }

}
