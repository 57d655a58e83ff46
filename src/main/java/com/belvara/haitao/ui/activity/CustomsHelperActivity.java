/*
 * Shows a delivery address received through the intent, lets the user attach ID card photos
 * through an IdCardPhoto view, and saves the address when the toolbar's right button is tapped,
 * handing it back to the caller. createIntent stores the entity under KEY_ADDRESS and initIntent
 * reads it back. initViews binds the label/value rows, and initData fills them, so initData relies
 * on mEntity and those views already being assigned. Saving runs onRightClick → uploadAddress →
 * AddressCheckUtil.modifyDeliveryAddress, and on success dealAddressData sets RESULT_OK with the
 * entity under "address" and finishes.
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

import com.belvara.haitao.R;
import com.belvara.haitao.business.AddressCheckUtil;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.network.response.ModifyDeliveryAddressResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.business.IdCardPhoto;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.TextViewHelper;

public class CustomsHelperActivity extends BaseActivity {
    /**
     * Shared by createIntent and initIntent; initIntent reads it with getSerializableExtra, so the
     * entity travels as a Serializable extra.
     */
    private static final String KEY_ADDRESS = "key_address";

    private TextView mTvReceiver;
    private TextView mTvIdcardNum;
    private IdCardPhoto idcard_photo;
    private TextView mTvMobile;
    private TextView mTvStateCityDistrict;
    private TextView mTvAddress;

    /**
     * Starts as the entity from the intent; uploadAddress replaces it with the one held by
     * idcard_photo before saving.
     */
    private DeliveryAddressEntity mEntity;

    public static Intent createIntent(Context context, DeliveryAddressEntity entity) {
        Intent intent = new Intent(context, CustomsHelperActivity.class);
        intent.putExtra(KEY_ADDRESS, entity);
        return intent;
    }

    @Override
    protected void initIntent() {
        mEntity = (DeliveryAddressEntity) getIntent().getSerializableExtra(KEY_ADDRESS);
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("快速通关助手");
        tv_toolbar_right.setVisibility(View.VISIBLE);
        tv_toolbar_right.setText("保存");

        // getItemView returns [label, value] for a row; only the value view is kept in a field,
        // while the label gets fixed text here.
        TextView[] views = getItemView(findViewById(R.id.view_receiver));
        views[0].setText("收货人");
        mTvReceiver = views[1];
        views = getItemView(findViewById(R.id.view_idcardnum));
        views[0].setText("身份证");
        mTvIdcardNum = views[1];
        idcard_photo = find(R.id.idcard_photo);
        idcard_photo.setSubscription(mSubscription);
        views = getItemView(findViewById(R.id.view_mobile));
        views[0].setText("手机号");
        mTvMobile = views[1];
        views = getItemView(findViewById(R.id.view_state_city_district));
        views[0].setText("地区");
        mTvStateCityDistrict = views[1];
        views = getItemView(findViewById(R.id.view_address));
        views[0].setText("地址");
        mTvAddress = views[1];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_customeshelper);
        initData();
    }

    private void initData() {
        // With no address in the intent the rows stay empty and idcard_photo receives no entity.
        if (mEntity == null) {
            return;
        }
        mTvReceiver.setText(mEntity.receiver);
        mTvIdcardNum.setText(mEntity.card_id);
        mTvMobile.setText(mEntity.mobile);
        TextViewHelper.setJoinedText(mTvStateCityDistrict, false, mEntity.state, mEntity.city, mEntity.district);
        mTvAddress.setText(mEntity.address);

        // The photo view keeps this entity, and uploadAddress takes it back through
        // getDeliveryAddress, so photo fields set by the view reach the save request.
        idcard_photo.setDeliveryAddress(mEntity);
    }

    private void uploadAddress() {
        mEntity = idcard_photo.getDeliveryAddress();
        AddressCheckUtil.modifyDeliveryAddress(mCompositeSubscription, this, mEntity, new AddressCheckUtil.ModifyAddressListener() {
            @Override
            public void modifyAddressSuccess(ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel data) {
                // Only a non-empty id from the server overwrites the entity's id; a null model or
                // empty id keeps whatever id the entity already had.
                if (data != null && !TextUtils.isEmpty(data.delivery_address_id)) {
                    mEntity.delivery_address_id = data.delivery_address_id;
                }
                dealAddressData();
            }

            @Override
            public void modifyAddressFailure(Throwable e) {
                // On failure the screen stays open, so the user can tap save again.
                UIUtil.showError(CustomsHelperActivity.this, e);
            }
        });
    }

    // Marks whether both ID card photos are present and returns the address to the caller
    private void dealAddressData() {
        if (mEntity != null) {
            // Both card_front and card_back must be non-empty for "YES"; for example, a front
            // photo alone gives "NO".
            if (TextUtils.isEmpty(mEntity.card_back) || TextUtils.isEmpty(mEntity.card_front)) {
                mEntity.idcard_uploaded = "NO";
            } else {
                mEntity.idcard_uploaded = "YES";
            }
        }

        Intent data = new Intent();
        // The caller reads the saved entity back under the "address" key.
        data.putExtra("address", mEntity);
        CustomsHelperActivity.this.setResult(RESULT_OK, data);
        CustomsHelperActivity.this.finish();
        UIUtil.cancelDialogProgress();
        Toast.makeText(this, R.string.hh_save_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects the row to contain tv_name and tv_value; a missing row view fails with a
     * NullPointerException on the first findViewById.
     */
    private TextView[] getItemView(View item) {
        TextView[] textViews = new TextView[2];
        textViews[0] = (TextView) item.findViewById(R.id.tv_name);
        textViews[1] = (TextView) item.findViewById(R.id.tv_value);
        return textViews;
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // While a photo upload is in progress, the dialog lets the user keep waiting (dismiss
        // only) or save immediately with the photo fields the view holds at that moment.
        if (idcard_photo.mIsUpLoad) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
                    .setTitle("提示").setMessage("身份证照片正在上传中, 需要等待上传完成吗?")
                    .setPositiveButton("再等等", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("不等了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            uploadAddress();
                        }
                    });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        } else {
            uploadAddress();
        }


    }


}
