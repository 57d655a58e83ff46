/*
 * Shows one delivery address passed in as a serialized "address" extra and lets the user edit it,
 * delete it or make it the default. Editing opens AddressAddActivity with the current entity under
 * request code 0, and onActivityResult takes the returned entity back. Deletion and set-default
 * each send a request; on success they return to AddressActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * a "type" extra, and this screen closes. mAddressData is the state that all these paths read and
 * write.
 */
package com.belvara.haitao.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.network.response.ModifyDeliveryAddressResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the five text views, looked up once in initViews, so setData can refill them after an
     * edit.
     */
    private AddressViewHolder mViewHolder = new AddressViewHolder();
    /**
     * Not null once setData has run: a missing extra is replaced with an empty entity, so the
     * click handlers can write to it.
     */
    private DeliveryAddressEntity mAddressData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_address_edit);
    }

    @Override
    protected void initIntent() {
        mAddressData = (DeliveryAddressEntity) getIntent().getSerializableExtra("address");
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText(R.string.hh_shop_address);
        tv_toolbar_right.setText(R.string.hh_update);
        tv_toolbar_right.setVisibility(View.VISIBLE);
        tv_toolbar_right.setOnClickListener(this);

        findViewById(R.id.removeaddress).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);

        mViewHolder.name = (TextView) findViewById(R.id.name);
        mViewHolder.cardId = (TextView) findViewById(R.id.cardId);
        mViewHolder.mobile = (TextView) findViewById(R.id.mobile);
        mViewHolder.provinceCity = (TextView) findViewById(R.id.provicecity);
        mViewHolder.detail = (TextView) findViewById(R.id.detail);

        // Must run after the view holder is filled, because setData writes into those views.
        setData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // A result with no data or no "address" extra keeps the current entity and
                // display; resultCode is not checked.
                if (data != null) {
                    DeliveryAddressEntity addressEntity = (DeliveryAddressEntity) data.getSerializableExtra("address");
                    if (addressEntity != null) {
                        mAddressData = addressEntity;
                        setData();
                    }
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toolbar_right) {
            Intent intent = new Intent(this, AddressAddActivity.class);
            // This request code 0 is the one matched in onActivityResult.
            intent.putExtra("address", mAddressData);
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.removeaddress) {
            // A confirmation dialog guards deletion; only the positive button sends the delete
            // request, and the negative one just closes the dialog.
            new AlertDialog.Builder(this).setTitle ("删除").setMessage ("确定要删除该收货地址吗?")
                    .setPositiveButton ("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestDeleteDeliveryAddress();
                        }
                    }).setNegativeButton ("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create ().show ();
        } else if (v.getId() == R.id.setting) {
            // The flag is set on the local entity before it is serialized, so the whole address,
            // with is_default "yes", goes into the request as JSON.
            mAddressData.is_default = "yes";
            UIUtil.launchDialogProgress(this);
            Map<String, String> params = new HashMap<>();
            params.put("method", "ht.ginza.modifyDeliveryAddress");
            params.put("delivery_address", GsonUtil.toJson(mAddressData));
            // The lambdas call methods declared with throws Exception, which the RxJava Consumer
            // interface permits.
            mSubscription = ApiClient.getInstance().modifyDeliveryAddress(params).subscribe(
                    dm -> onModifySuccess(dm),
                    e -> onModifyError(e)
            );
        }

    }

    private void onModifySuccess(ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel dm) throws Exception {
        UIUtil.cancelDialogProgress();
        Toast.makeText(this, R.string.hh_setting_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, AddressActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the screens stacked above an existing AddressActivity
        // before it is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", "update");
        startActivity(intent);
        finish();
    }

    private void onModifyError(Throwable e) throws Exception {
        UIUtil.showError(this, e);
    }

    private void requestDeleteDeliveryAddress() {
        UIUtil.launchDialogProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.deleteDeliveryAddress");
        params.put("delivery_address_id", mAddressData.delivery_address_id);
        mSubscription = ApiClient.getInstance().postBaseResponseSimple(params).subscribe(
                response -> onDeleteSuccess(response),
                e -> onDeleteError(e));
    }

    private void onDeleteSuccess(BaseResponse response) throws Exception {
        UIUtil.cancelDialogProgress();
        Toast.makeText(this, R.string.hh_remove_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, AddressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", "delete");
        // Unlike the update path, the delete path also sends the removed entity along with its
        // "delete" type.
        intent.putExtra("address", mAddressData);
        startActivity(intent);
        finish();
    }

    private void onDeleteError(Throwable e) throws Exception {
        UIUtil.showError(this, e);
    }

    private void setData() {
        if(mAddressData != null) {
            mViewHolder.name.setText(mAddressData.receiver);
            mViewHolder.cardId.setText(mAddressData.card_id);
            mViewHolder.mobile.setText(mAddressData.mobile);
            // Province, city and district are joined with no separator, so "A", "B" and "C" show
            // as "ABC"; Java string concatenation renders a null part as "null".
            mViewHolder.provinceCity.setText(mAddressData.state + mAddressData.city + mAddressData.district);
            mViewHolder.detail.setText(mAddressData.address);
        } else {
            mAddressData = new DeliveryAddressEntity();
        }
    }

    /**
     * Plain holder with package-private fields, used only to keep the detail views together.
     */
    class AddressViewHolder {
         TextView name, cardId, mobile, provinceCity, detail;
    }
}
