/*
 * Lists the user's delivery addresses, either to manage them or, when launched with
 * "isSelectModel", to pick one. initIntent reads the launch settings and initViews builds the
 * adapter and status view from them. The list is fetched through requestDeliveryAddresses on each
 * onResume and onNewIntent, on a retry, and on a return from the add screen; each call replaces
 * any pending request. The empty and error states of MultiStatusView lead back into adding or
 * reloading.
 */
package com.belvara.haitao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.network.response.DeliveryAddressResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.AddressAdapter;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class AddressActivity extends BaseActivity implements MultiStatusView.OnStatusClickListener {
    /**
     * Request code for the add screen in select mode; a non-cancelled result is passed on to this
     * screen's caller.
     */
    private static final int INTENT_SELECT_MODEL = 0;
    /**
     * Request code for the add screen in manage mode; any return triggers a reload.
     */
    private static final int INTENT_ADD_REFRESH = 1;
    private static final String PAGE_URL = WebConfig.mobileHost + "/receivedAddress.html";
    private AddressAdapter mAddressAdapter;
    private boolean mIsSelectModel;
    private boolean mIsSecondChange;
    private String delivery_address_id;
    /**
     * True only until the first onResume, so that first resume skips the progress dialog.
     */
    private boolean mIsFrist;
    private MultiStatusView mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_address);
        mIsFrist = true;
    }

    @Override
    protected void initIntent() {
        mIsSelectModel = getIntent().getBooleanExtra("isSelectModel", false);
        delivery_address_id = getIntent().getStringExtra("delivery_address_id");
        mIsSecondChange = getIntent().getBooleanExtra("isSecondChange", false);
    }

    @Override
    protected void initViews() {
        if (mIsSelectModel) {
            tv_toolbar_text.setText(R.string.hh_address_select);
        } else {
            tv_toolbar_text.setText(R.string.hh_address_manage);
        }
        mStatusView = (MultiStatusView) find(R.id.status);
        mStatusView.setOnStatusClickListener(this);

        mAddressAdapter = new AddressAdapter(this, mIsSelectModel);

        // A preselected id is applied only when one was passed, and mIsSecondChange goes to the
        // adapter with it.
        if (!TextUtils.isEmpty(delivery_address_id) && mAddressAdapter != null) {
            mAddressAdapter.setSelected(delivery_address_id, mIsSecondChange);
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(mAddressAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In select mode a non-cancelled return from the add screen is forwarded with result 1,
        // and this screen closes.
        switch (requestCode) {
            case INTENT_SELECT_MODEL:
                if (resultCode != RESULT_CANCELED) {
                    setResult(1, data);
                    finish();
                }
                break;
            // Any result, including a cancel, reloads the list behind a progress dialog.
            case INTENT_ADD_REFRESH:
                UIUtil.launchDialogProgress(this);
                requestDeliveryAddresses();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onAddNewClick(View v) {
        Intent intent = new Intent(AddressActivity.this, AddressAddActivity.class);
        if (mIsSelectModel) {
            // The "goback" extra is set only in select mode, together with the request code whose
            // result is forwarded.
            intent.putExtra("goback", true);
            startActivityForResult(intent, INTENT_SELECT_MODEL);
        } else {
            startActivityForResult(intent, INTENT_ADD_REFRESH);
        }
    }

    @Override
    public void onEmptyClick() {
        // An empty list leads to the same screen as the add button; onAddNewClick never reads the
        // view, so null is accepted.
        onAddNewClick(null);
    }

    @Override
    public void onErrorClick() {
        requestDeliveryAddresses();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read; only the list is refreshed.
        requestDeliveryAddresses();
    }

    private void requestDeliveryAddresses() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.deliveryAddress");
        // Disposing the previous subscription first keeps a late reply to an older request from
        // overwriting the list fetched by this one.
        if (mSubscription != null) {
            mSubscription.dispose();
        }
        mSubscription = ApiClient.getInstance().getDeliveryAddress(params)
                .subscribe(new Consumer<DeliveryAddressResponse.DeliveryAddress>() { // 成功
                               @Override
                               public void accept(DeliveryAddressResponse.DeliveryAddress dm) throws Exception {
                                   // Replies that arrive after the screen has started finishing,
                                   // or that have no body, are dropped.
                                   if (isFinishing() || null == dm) {
                                       return;
                                   }
                                   UIUtil.cancelDialogProgress();
                                   // A non-empty list hides the status overlay; an empty or null
                                   // list shows the empty state, whose click opens the add screen.
                                   if (CollectionUtils.isNotEmpty(dm.delivery_address_list)) {
                                       mStatusView.setVisibility(View.GONE);
                                   } else {
                                       mStatusView.showEmpty();
                                   }

                                   // The adapter gets the list even when it is empty, so rows from
                                   // an earlier load are replaced.
                                   mAddressAdapter.setAddresses(dm.delivery_address_list);
                               }
                           },
                        new Consumer<Throwable>() { // 失败
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // The error state's click handler sends the same request again.
                                mStatusView.showError();
                                UIUtil.showError(AddressActivity.this, e);
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume, which follows onCreate; later resumes, such as a return
        // from another screen, show the progress dialog while reloading.
        if (!mIsFrist) {
            UIUtil.launchDialogProgress(this);
            mIsFrist = false;
        }
        mIsFrist = false;
        requestDeliveryAddresses();
    }

}
