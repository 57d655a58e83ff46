/*
 * Runs the checkout screen. It sends the selected cart rows to the settle-accounts API, shows the
 * returned address, goods, coupon, totals and pay options, and submits a payment request. Data
 * flows from initIntent to requestSettleAccounts to bindSettleAccounts, which stores pay_no, the
 * prices and the server's default channel. updatePayType, checkHuaBei and updateSettleInfo keep
 * the three pay checkboxes, the installment list and the totals line in step through the shared
 * payCheckType, checkedPosition and checkedInstallment. Pickers report back through
 * onActivityResult, and the payment outcome returns as a PayModel on the event bus, so the screen
 * stays registered from onCreate to onDestroy.
 */
package com.belvara.haitao.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.data.models.CashierAlertInfo;
import com.belvara.haitao.data.models.CouponEntity;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.data.models.HuabeiInstallment;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.PayAlertEntity;
import com.belvara.haitao.data.models.PaymentModel2;
import com.belvara.haitao.data.models.SelectTrolleyEntity;
import com.belvara.haitao.data.models.SettleAccountsModel;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.data.models.StyleTextEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.router.PaymentHelper;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.PayModel;
import com.belvara.haitao.tools.bus.models.RefreshTrolleyModel;
import com.belvara.haitao.tools.bus.models.TrolleyOperationModel;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.TrolleyAdapter;
import com.belvara.haitao.ui.dialog.SettleAccountsDialog;
import com.belvara.haitao.ui.views.NoScrollListView;
import com.belvara.haitao.ui.views.business.ItemCustomesHelperView;
import com.belvara.haitao.ui.views.refresh.utils.ViewUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.DateUtil;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.haitao.wxapi.WeChatUtil;
import com.squareup.otto.Subscribe;
import app.parse.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most clicks are handled in onClick; the pay button instead goes through onPayClicked so that
 * repeated taps are throttled.
 */
public class SettleAccountsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values double as payCheckType values: updatePayType stores them and requestPayment
     * compares payCheckType with them.
     */
    private static final int CHECKED_ALI_PAY = 0;
    /**
     * Because hua_bei is 2, requestPayment's final else maps it to the huabei pay type, along with
     * any value other than 0 or 1.
     */
    private static final int CHECKED_HUA_BEI = 2;
    private static final int CHECKED_WE_CHAT = 1;
    /**
     * These intent extra keys are shared by createIntent and initIntent, so both sides must use
     * the same strings.
     */
    private static final String SETTLEACCOUNTSENTITY = "settleaccountsentity";
    private static final String UNION_ORDER_ID = "union_order_id";
    /**
     * Minimum gap in milliseconds between two accepted pay-button taps, checked by isFastClick.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Public key for the cart selection extra; initIntent reads it back as an ArrayList.
     */
    public static final String SETTLE_ACCOUNTS_SET = "settle_accounts_set";

    /**
     * Cart rows sent as settle_accounts_set; a null or empty list makes requestSettleAccounts
     * close the screen.
     */
    private List<SelectTrolleyEntity> mList;
    /**
     * The address shown and sent with the payment. It is set only through dealAddress and is kept
     * over the server's address on each reload.
     */
    private DeliveryAddressEntity delivery_address;
    private View relative_has_address, relative_no_address;
    private TextView tv_receive_name, tv_receive_phone, tv_receive_address;

    private TrolleyAdapter mAdapter;
    private RecyclerView recycler_trolley;
    private View relative_coupon;
    private TextView tv_coupon_value, tv_coupon_name;

    private TextView tv_agree_rules;
    private View linear_hua_bei;//花呗的整块区域
    private CheckBox cb_hua_bei;
    private TextView tv_hua_bei_unsel_tips;//没选中花呗时
    private TextView tv_hua_bei_sel_tips;//选中花呗时
    private NoScrollListView nslv_hua_bei;

    private View relative_alipay;//支付宝的整块区域
    private CheckBox cb_alipay;

    private View relative_wechat;//微信的整块区域
    private CheckBox cb_wechat_pay;

    private TextView tv_total_price, tv_voucher_amount;

    private Button btn_topay;

    private TextView refund_tips, pay_tips;

    /**
     * Holds one of the CHECKED_ constants; requestPayment turns it into the pay_type parameter.
     */
    private int payCheckType;//选中哪一个

    public String voucher_amount;
    private SourceEntity mSourceEntity;
    private String total_price;
    /**
     * pay_no comes from each settle response and is sent with payment, coupon picking and event
     * logs. union_order_id comes from the launching intent and is forwarded unchanged.
     */
    private String pay_no, union_order_id;

    /**
     * Sent with both the settle and the payment requests. It is filled from the coupon picker's
     * result or from the server's selected coupon.
     */
    private String user_coupon_id;
    private ItemCustomesHelperView item_customes_helper_view;
    /**
     * Retention data from the last settle response; while it is non-null, onBackClick may show
     * SettleAccountsDialog instead of leaving.
     */
    private CashierAlertInfo dialogEntity;
    SettleAccountsDialog dialog;
    /**
     * Tip shown under the hua_bei row only while that option is chosen.
     */
    private String selTips;

    HuabeiInstallmentAdapter huabeiInstallmentAdapter;

    /**
     * Set only by checkHuaBei when an index matches; while it is null, updateSettleInfo falls back
     * to the full-price text.
     */
    private HuabeiInstallment checkedInstallment;//可以为null
    /**
     * The total price plus the selected coupon value as a string, passed to the coupon picker; it
     * stays null when no response has carried a coupon.
     */
    private String total_money;
    /**
     * Id of the first address shown, used by onClick to tell the address picker when the user is
     * changing away from it.
     */
    private String mFirstDeliveryAddressId;

    CouponEntity selected_coupon;

    @Override
    protected void initIntent() {
        // Any failure here, such as a cast error, leaves the remaining fields null; a null mList
        // later makes requestSettleAccounts show a toast and finish.
        try {
            mList = (ArrayList<SelectTrolleyEntity>) getIntent().getSerializableExtra(SETTLE_ACCOUNTS_SET);
            mSourceEntity = (SourceEntity) getIntent().getSerializableExtra(SETTLEACCOUNTSENTITY);
            union_order_id = getIntent().getStringExtra(UNION_ORDER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initViews() {
        tv_toolbar_text.setText(R.string.hh_pay_bill);
        relative_has_address = findViewById(R.id.relative_has_address);
        relative_has_address.setOnClickListener(this);
        relative_no_address = findViewById(R.id.relative_no_address);
        relative_no_address.setOnClickListener(this);

        tv_receive_name = findViewById(R.id.tv_receive_name);
        tv_receive_phone = findViewById(R.id.tv_receive_phone);
        tv_receive_address = findViewById(R.id.tv_receive_address);
        item_customes_helper_view = (ItemCustomesHelperView) find(R.id.item_customes_helper_view);
        item_customes_helper_view.fromSettleAccounts();
        //商品
        recycler_trolley = findViewById(R.id.recycler_trolley);
        // Nested scrolling is disabled and the size is not fixed, so the list grows with its
        // contents.
        recycler_trolley.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler_trolley.setNestedScrollingEnabled(false);
        recycler_trolley.setHasFixedSize(false);
        mAdapter = new TrolleyAdapter(this);
        // Puts the shared cart adapter into its settle-page mode before any rows are set.
        mAdapter.setIsSettleAccountPage(true);
        recycler_trolley.setAdapter(mAdapter);

        relative_coupon = findViewById(R.id.relative_coupon);
        relative_coupon.setOnClickListener(this);
        tv_coupon_value = findViewById(R.id.tv_coupon_value);
        tv_coupon_name = findViewById(R.id.tv_coupon_name);
        tv_agree_rules = findViewById(R.id.tv_agree_rules);

        cb_hua_bei = findViewById(R.id.cb_hua_bei);
        cb_hua_bei.setOnClickListener(this);
        tv_hua_bei_unsel_tips = findViewById(R.id.tv_hua_bei_unsel_tips);
        tv_hua_bei_sel_tips = findViewById(R.id.tv_hua_bei_sel_tips);
        linear_hua_bei = findViewById(R.id.linear_hua_bei);
        linear_hua_bei.setOnClickListener(this);

        cb_alipay = findViewById(R.id.cb_alipay);
        cb_alipay.setOnClickListener(this);
        nslv_hua_bei = findViewById(R.id.nslv_hua_bei);
        relative_alipay = findViewById(R.id.relative_alipay);
        relative_alipay.setOnClickListener(this);

        cb_wechat_pay = findViewById(R.id.cb_wechat_pay);
        cb_wechat_pay.setOnClickListener(this);

        relative_wechat = findViewById(R.id.relative_wechat);
        relative_wechat.setOnClickListener(this);

        pay_tips = findViewById(R.id.pay_tips);
        refund_tips = findViewById(R.id.tv_refund_tips);

        tv_total_price = findViewById(R.id.tv_total_price);
        tv_voucher_amount = findViewById(R.id.tv_voucher_amount);

        btn_topay = findViewById(R.id.btn_topay);
        // The pay button bypasses onClick so that every tap passes the throttle in onPayClicked.
        btn_topay.setOnClickListener(v -> onPayClicked(v));

        //在这里初始化分期Adapter
        huabeiInstallmentAdapter = new HuabeiInstallmentAdapter(this);
        nslv_hua_bei.setAdapter(huabeiInstallmentAdapter);
        // Installment taps reach onInstallmentChosen through this listener.
        huabeiInstallmentAdapter.setListener(this::onInstallmentChosen);
        // Starts with the alipay choice before any data arrives; bindSettleAccounts later applies
        // the server's default channel.
        updatePayType(CHECKED_ALI_PAY);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the coupon picker started by couponClick. Every other result that
        // carries data (codes 1 and 2 from the address screens) is read as an address.
        if (requestCode == 3 && data != null) {
            // The id is stored before the check, so an empty result clears the coupon choice
            // without a reload. A non-empty id re-runs settlement so the prices reflect the new
            // coupon.
            user_coupon_id = data.getStringExtra("user_coupon_id");
            if (!TextUtils.isEmpty(user_coupon_id)) {
                requestSettleAccounts();
            }
        } else if (data != null) {
            Serializable serializable = data.getSerializableExtra("address");
            if (serializable instanceof DeliveryAddressEntity) {
                DeliveryAddressEntity mAddress = (DeliveryAddressEntity) serializable;
                dealAddress(mAddress);
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        // Without retention data from the server, back proceeds normally.
        if (dialogEntity == null) {
            super.onBackClick(v);
            return;
        }

        EventLogger.sendLog(30118, "&" + "pay_no=" + pay_no);
        // Both dialog actions clear dialogEntity, so after one answer the next back press leaves
        // the screen directly.
        dialog = new SettleAccountsDialog(this, dialogEntity, new SettleAccountsDialog.SettleAccountsListener() {
            @Override
            public void onTryAction(NavigatorTargetEntity targetEntity) {
                dialog.dismiss();
                dialogEntity = null;
                // Leaves this screen first and then opens the target the dialog offered.
                SettleAccountsActivity.super.onBackClick(v);
                NavigatorManager.dispatch2(SettleAccountsActivity.this, targetEntity);
                EventLogger.sendLog(30120, "&" + "pay_no=" + pay_no);
            }

            @Override
            public void onAlternativeAction() {
                dialog.dismiss();
                dialogEntity = null;
                EventLogger.sendLog(30119, "&" + "pay_no=" + pay_no);
            }
        });

        //判断是否满足在一天内显示一次条件
        long currentTime = DateUtil.toMillis(new Date());
        long settleLastDialogTime = PrefsWriter.getInstance().getLong("settle_last_dialog_time");
        // -1L is treated as never shown: the time is stored and the dialog is shown right away.
        if (settleLastDialogTime == -1L) {
            //没有现实过
            PrefsWriter.getInstance().saveLong("settle_last_dialog_time", currentTime);
            dialog.show();
            return;
        }


        // Shows the dialog again only when DateUtil.daysBetween reports at least one day since the
        // stored time, then stores the new time. Otherwise back simply leaves, for example when
        // daysBetween returns 0.
        if (DateUtil.daysBetween(settleLastDialogTime, currentTime) >= 1) {
            //一天后再显示
            PrefsWriter.getInstance().saveLong("settle_last_dialog_time", currentTime);
            dialog.show();
        } else {
            super.onBackClick(v);
        }


    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same retention logic, passing a null view.
        onBackClick(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relative_has_address) {
            //选了地址后重新选择地址
            Intent mIntent = new Intent(this, AddressActivity.class);
            // An already chosen address id is passed to the picker. isSecondChange is added once
            // the current address differs from the first one shown.
            if (delivery_address != null && !TextUtils.isEmpty(delivery_address.delivery_address_id)) {
                mIntent.putExtra("delivery_address_id", delivery_address.delivery_address_id);
                if (!TextUtils.isEmpty(mFirstDeliveryAddressId) && !mFirstDeliveryAddressId.equals(delivery_address.delivery_address_id)) {
                    mIntent.putExtra("isSecondChange", true);
                }
            }
            mIntent.putExtra("isSelectModel", true);
            // The result returns to onActivityResult as a DeliveryAddressEntity under the address
            // extra.
            startActivityForResult(mIntent, 2);
        } else if (id == R.id.relative_no_address) {
            //没有选地址时添加地址
            Intent mIntent = new Intent(this, AddressAddActivity.class);
            mIntent.putExtra("goback", true);
            startActivityForResult(mIntent, 1);
        } else if (id == R.id.relative_coupon) {
            //点击使用红包
            couponClick();
        } else if (id == R.id.relative_alipay || id == R.id.cb_alipay) {
            updatePayType(CHECKED_ALI_PAY);
        } else if (id == R.id.relative_wechat || id == R.id.cb_wechat_pay) {
            updatePayType(CHECKED_WE_CHAT);
        } else if (id == R.id.linear_hua_bei || id == R.id.cb_hua_bei) {
            EventLogger.sendLog(30116, "pay_no=" + pay_no);

            // Re-marks the remembered installment before switching, so updatePayType computes the
            // totals from that row's checkedInstallment.
            checkHuaBei(checkedPosition);
            updatePayType(CHECKED_HUA_BEI);
        }
    }

    private void dealAddress(DeliveryAddressEntity mAddress) {
        // A non-null address shows the filled address block and passes the address to the helper
        // view. Null swaps in the add-address block and hides the helper view.
        if (mAddress != null) {
            delivery_address = new DeliveryAddressEntity();
            delivery_address = mAddress;
            // Only the first address is recorded, whether it came from the server or from a
            // picker.
            if (TextUtils.isEmpty(mFirstDeliveryAddressId)) {
                mFirstDeliveryAddressId = delivery_address.delivery_address_id;
            }
            relative_has_address.setVisibility(View.VISIBLE);
            relative_no_address.setVisibility(View.GONE);
            tv_receive_name.setText(delivery_address.receiver);
            tv_receive_phone.setText(delivery_address.mobile);
            String province_name = delivery_address.state;
            String city_name = delivery_address.city;
            String area_name = delivery_address.district;
            String address = delivery_address.address;
            // The address text is state, city, district and street joined without separators.
            String mAddressContent = province_name + city_name + area_name + address;
            tv_receive_address.setText(mAddressContent);
            if (item_customes_helper_view != null) {
                item_customes_helper_view.dealCustomesHelper(delivery_address);
            }
        } else {
            delivery_address = null;
            relative_has_address.setVisibility(View.GONE);
            relative_no_address.setVisibility(View.VISIBLE);
            if (item_customes_helper_view != null) {
                item_customes_helper_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_settleaccounts);
        // The WeChat row appears only when SdkConfig.isIxlavik() is true and the WeChat app is
        // installed.
        relative_wechat.setVisibility(SdkConfig.isIxlavik() && WeChatUtil.getInstance().getWxApi().isWXAppInstalled() ? View.VISIBLE : View.GONE);
        // Settlement starts before bus registration. Payment results can only follow
        // requestPayment, which runs after onCreate has registered the subscriber.
        requestSettleAccounts();
        BusManager.getInstance().register(this);
        EventLogger.logEvent(12011);
    }


    @Override
    protected void onDestroy() {
        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes any open progress dialog when the screen pauses.
        UIUtil.cancelDialogProgress();
        super.onPause();
    }

    /**
     * Splits the error message into a code and a text with UIUtil.splitError. Listed codes get a
     * dedicated dialog that shows that text. Any other code, or an index failure while parsing,
     * falls back to UIUtil.showError.
     */
    private void dealErrorCode(Throwable e) {
        if (e == null) {
            return;
        }
        boolean isDealError = false;
        try {
            String messageOut = e.getMessage();
            String[] messages = UIUtil.splitError(messageOut);
            String messagecode = "";
            String messagetext = "";
            // Missing parts stay as empty strings rather than failing.
            if (messages.length >= 1) {
                messagecode = messages[0];
            }
            if (messages.length >= 2) {
                messagetext = messages[1];
            }
            // Codes are matched as exact strings; each code in this group sends its confirm button
            // to onExitConfirmed.
            if ("339".equals(messagecode)
                    || "324".equals(messagecode) || "325".equals(messagecode)
                    || "326".equals(messagecode) || "327".equals(messagecode)
                    || "328".equals(messagecode) || "315".equals(messagecode)) {
                isDealError = true;
                ///跳结算失败的 返回去 刷新购物车
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(messagetext)
                        .setPositiveButton("确定", (dialog, which) -> onExitConfirmed(dialog, which))
                        .create()
                        .show();

            } else if ("329".equals(messagecode)) {
                ///接口获取失败时给予弹窗 重试
                isDealError = true;
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(messagetext)
                        .setPositiveButton("确定", (dialog, which) -> onRetryConfirmed(dialog, which))
                        .create()
                        .show();
            } else if ("450".equals(messagecode)) {
                isDealError = true;
                // The confirm button here starts the helper view through onHelperConfirmed instead
                // of closing or retrying.
                UIUtil.showDialog(this, messagetext, (dialog, which) -> onHelperConfirmed(dialog, which));
            }
            if (!isDealError) {
                UIUtil.showError(this, e);
            }
        } catch (IndexOutOfBoundsException exception) {
            UIUtil.showError(this, e);
        }

    }

    private void onHelperConfirmed(DialogInterface dialog, int which) {
        if (item_customes_helper_view != null) {
            item_customes_helper_view.manualStart();
        }
    }

    /**
     * 退出提交订单页
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        // Posts a TrolleyOperationModel with 0 on the bus before finishing, so subscribers can
        // react as the screen closes.
        BusManager.getInstance().post(new TrolleyOperationModel(0));
        dialog.dismiss();
        finish();
    }


    private void onRetryConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Re-runs the whole settle request with the current cart, coupon and source.
        requestSettleAccounts();
    }

    private void requestSettleAccounts() {
        if (mList != null && mList.size() > 0) {
            // The progress dialog is closed by the completion callback or by onPause.
            UIUtil.launchDialogProgress(this);
            Map<String, String> params = new HashMap<>();
            params.put("method", "ht.skytower.settleAccounts3");
            params.put("settle_accounts_set", GsonUtil.toJson(mList));
            // May be null on the first call; the coupon then comes from the server's
            // selected_coupon.
            params.put("user_coupon_id", user_coupon_id);
            if (mSourceEntity != null) {
                params.put("source", GsonUtil.toJson(mSourceEntity));
            }
            if (union_order_id != null) {
                params.put("union_order_id", union_order_id);
            }
            // Success goes to bindSettleAccounts and errors go to dealErrorCode; the subscription
            // is kept in mSubscription.
            mSubscription = ApiClient.getInstance().getSettleAccounts(params)
                    .subscribe(this::bindSettleAccounts,
                            this::dealErrorCode, UIUtil::cancelDialogProgress);
        } else {
            // With nothing to settle, the screen closes immediately.
            Toast.makeText(this, "没有选中的商品", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void bindSettleAccounts(SettleAccountsModel mModel) throws Exception {
        // A null model changes nothing on screen.
        if (mModel == null) {
            return;
        }
        mSettleAccountsModel = mModel;
        pay_no = mSettleAccountsModel.pay_no;
        total_price = mSettleAccountsModel.total_price;
        voucher_amount = mSettleAccountsModel.voucher_amount;

        // A locally chosen address wins over the server's, so reloading after a coupon change
        // keeps the user's choice.
        dealAddress(delivery_address != null ? delivery_address : mSettleAccountsModel.delivery_address);

        mAdapter.setList(mSettleAccountsModel.trolley_list);

        //使用红包
        selected_coupon = mSettleAccountsModel.selected_coupon;
        if (selected_coupon != null && !TextUtils.isEmpty(selected_coupon.user_coupon_id)) {
            // The server's chosen coupon becomes the id sent with later settle and payment
            // requests.
            user_coupon_id = selected_coupon.user_coupon_id;
            relative_coupon.setVisibility(View.VISIBLE);
            // A value of "0" shows the no-coupon label. Any other value is shown as a yen
            // deduction together with the coupon name.
            if (selected_coupon.user_coupon_value.equals("0")) {
                TextViewHelper.setTextSafe(tv_coupon_value, "不使用红包 >");
                TextViewHelper.setTextSafe(tv_coupon_name, "红包");
            } else {
                TextViewHelper.setJoinedText(tv_coupon_value, false, "  -\u00a5 ", selected_coupon.user_coupon_value, " >");
                TextViewHelper.setTextSafe(tv_coupon_name, selected_coupon.user_coupon_name);
            }

            // Both values are added as floats and turned into text: a total_price of "90.5" with a
            // coupon of "10" gives "100.5".
            total_money = NumberUtils.parseFloat(mSettleAccountsModel.total_price) + NumberUtils.parseFloat(selected_coupon.user_coupon_value) + "";
        } else {
            relative_coupon.setVisibility(View.GONE);
        }

        tv_hua_bei_unsel_tips.setText(mSettleAccountsModel.hb_unsel_tips);
        selTips = mSettleAccountsModel.hb_sel_tips;
        //在这里绑定花呗信息
        huabeiInstallmentAdapter.setInstallments(mSettleAccountsModel.hb_installment_list);
        if (mSettleAccountsModel.hb_installment_list != null && mSettleAccountsModel.hb_installment_list.size() > 0) {
            // -1 matches no index, so every installment in the new list is unchecked before a
            // default is applied; checkedInstallment keeps its earlier value.
            checkHuaBei(-1);
        }
        // A default_check_channel of "1" picks hua_bei, "3" picks the wechat choice, and anything
        // else picks alipay.
        if ("1".equals(mSettleAccountsModel.default_check_channel)) {
            // Looks for the row whose installment_id equals default_check_hb. If none matches,
            // checkedPosition keeps its previous value, which is 0 at first.
            if (mSettleAccountsModel.hb_installment_list != null && mSettleAccountsModel.hb_installment_list.size() > 0 &&
                    !mSettleAccountsModel.default_check_hb.isEmpty()) {
                //需要设置默认选中
                for (int i = 0; i < mSettleAccountsModel.hb_installment_list.size(); i++) {
                    HuabeiInstallment installment = mSettleAccountsModel.hb_installment_list.get(i);
                    if (installment == null) {
                        continue;
                    }
                    if (mSettleAccountsModel.default_check_hb.equals(installment.installment_id)) {
                        checkedPosition = i;
                        break;
                    }
                }

            }

            //默认使用花呗
            checkHuaBei(checkedPosition);
            // The row is marked before switching, so updatePayType shows the totals for it.
            updatePayType(CHECKED_HUA_BEI);
        } else if ("3".equals(mSettleAccountsModel.default_check_channel)) {
            updatePayType(CHECKED_WE_CHAT);
        } else {
            updatePayType(CHECKED_ALI_PAY);
        }

        // Recomputes the totals once more, passing the installment only when hua_bei ended up
        // selected.
        updateSettleInfo(total_price, voucher_amount, payCheckType == CHECKED_HUA_BEI ? checkedInstallment : null);

        // Stored for onBackClick; a null value lets back leave without the retention dialog.
        dialogEntity = mModel.alert_info;

        tv_agree_rules.setText(StyleTextEntity.getSpannableString(mModel.agree_rules));
        // LinkMovementMethod makes the link spans in the rules text clickable.
        tv_agree_rules.setMovementMethod(LinkMovementMethod.getInstance());


        // A pay_alert blocks checkout. The content is hidden, the dialog cannot be cancelled, and
        // its dismiss listener finishes the screen whichever button is used.
        if (mSettleAccountsModel.pay_alert != null) {
            //先隐藏UI
            findViewById(R.id.nsv_content).setVisibility(View.GONE);
            PayAlertEntity payAlert = mModel.pay_alert;
            // Each button falls back to a fixed label when its action is missing.
            AlertDialog payAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(payAlert.title)
                    .setMessage(payAlert.desc)
                    .setCancelable(false)
                    .setOnDismissListener(dialog -> onPayAlertDismissed(dialog))
                    .setNegativeButton(payAlert.cancle_action != null ? payAlert.cancle_action.action_name : "取消", (dialog, which) -> onPayAlertCancel(payAlert, dialog, which))
                    .setPositiveButton(payAlert.confirm_action != null ? payAlert.confirm_action.action_name : "去看看", (dialog, which) -> onPayAlertConfirm(payAlert, dialog, which))
                    .create();
            payAlertDialog.show();
        }

        if (!(mSettleAccountsModel.pay_tips == null || mSettleAccountsModel.pay_tips.isEmpty())) {
            pay_tips.setVisibility(View.VISIBLE);
            pay_tips.setText(mSettleAccountsModel.pay_tips);
        } else {
            pay_tips.setVisibility(View.GONE);
        }

        if (!(mSettleAccountsModel.refund_tips == null || mSettleAccountsModel.refund_tips.isEmpty())) {
            refund_tips.setVisibility(View.VISIBLE);
            refund_tips.setText(mSettleAccountsModel.refund_tips);
        } else {
            refund_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Dismissing triggers onPayAlertDismissed, which finishes the screen; the confirm target, when
     * present, is opened from mContext.
     */
    private void onPayAlertConfirm(PayAlertEntity payAlert, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (payAlert.confirm_action != null && payAlert.confirm_action.action_target != null) {
            NavigatorManager.dispatch2(mContext, payAlert.confirm_action.action_target);
        }

    }

    /**
     * Same as the confirm handler, but it opens the cancel action's target.
     */
    private void onPayAlertCancel(PayAlertEntity payAlert, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (payAlert.cancle_action != null && payAlert.cancle_action.action_target != null) {
            NavigatorManager.dispatch2(mContext, payAlert.cancle_action.action_target);
        }
    }

    private void onPayAlertDismissed(DialogInterface dialog) {
        finish();
    }

    /**
     * Each branch checks exactly one of the three boxes, records payCheckType and shows the
     * installment list only for hua_bei. The default branch also selects alipay but leaves the
     * totals untouched.
     */
    private void updatePayType(int type) {
        switch (type) {
            case CHECKED_WE_CHAT:
                payCheckType = CHECKED_WE_CHAT;
                cb_alipay.setChecked(false);
                cb_wechat_pay.setChecked(true);
                cb_hua_bei.setChecked(false);
                nslv_hua_bei.setVisibility(View.GONE);
                updateSettleInfo(total_price, voucher_amount, null);
                break;
            case CHECKED_HUA_BEI:
                //检查分期情况
                payCheckType = CHECKED_HUA_BEI;
                cb_alipay.setChecked(false);
                cb_wechat_pay.setChecked(false);
                cb_hua_bei.setChecked(true);
                nslv_hua_bei.setVisibility(View.VISIBLE);
                // Uses whatever checkHuaBei last stored; if that is null, the full-price text is
                // shown.
                updateSettleInfo(total_price, voucher_amount, checkedInstallment);
                huabeiInstallmentAdapter.notifyDataSetChanged();
                break;
            case CHECKED_ALI_PAY:
                payCheckType = CHECKED_ALI_PAY;
                cb_alipay.setChecked(true);
                cb_wechat_pay.setChecked(false);
                cb_hua_bei.setChecked(false);
                nslv_hua_bei.setVisibility(View.GONE);
                updateSettleInfo(total_price, voucher_amount, null);
                break;
            default://默认都使用支付宝
                payCheckType = CHECKED_ALI_PAY;
                cb_alipay.setChecked(true);
                cb_wechat_pay.setChecked(false);
                cb_hua_bei.setChecked(false);
                nslv_hua_bei.setVisibility(View.GONE);
                break;
        }
        // The selected tip replaces the unselected one, shortened to two lines, only when hua_bei
        // is chosen and a tip exists.
        if (payCheckType == CHECKED_HUA_BEI && !TextUtils.isEmpty(selTips)) {
            tv_hua_bei_sel_tips.setVisibility(View.VISIBLE);
            ViewUtils.setMaxEllipsize(tv_hua_bei_sel_tips, 2, selTips);
            tv_hua_bei_unsel_tips.setVisibility(View.GONE);
        } else {
            tv_hua_bei_sel_tips.setVisibility(View.GONE);
            tv_hua_bei_unsel_tips.setVisibility(View.VISIBLE);
        }

    }

    //这里根据选中的分期显示结算金额，如果没有，则显示全款
    private void updateSettleInfo(String total_price, String voucher_amount, HuabeiInstallment installment) {

        // Without an installment, the full total and the default pay label are shown. The voucher
        // line is hidden when the amount is empty, "0" or "0.00": "5" shows it, "0.00" hides it.
        if (installment == null) {
            TextViewHelper.setJoinedText(tv_total_price, false, "合计: \u00a5 ", total_price);
            if (TextUtils.isEmpty(voucher_amount) || "0".equals(voucher_amount) || "0.00".equals(voucher_amount)) {
                tv_voucher_amount.setVisibility(View.GONE);
            } else {
                TextViewHelper.setJoinedText(tv_voucher_amount, true, "已优惠: \u00a5 ", voucher_amount);
                tv_voucher_amount.setVisibility(View.VISIBLE);
            }
            btn_topay.setText("支付");
        } else {
            //从installment那里取值显示
            if (TextUtils.isEmpty(installment.settlement_first)) {
                TextViewHelper.setJoinedText(tv_total_price, false, "合计: \u00a5 ", total_price);
            } else {
                tv_total_price.setText(installment.settlement_first);
            }

            if (TextUtils.isEmpty(installment.settlement_last)) {
                if (TextUtils.isEmpty(voucher_amount) || "0".equals(voucher_amount) || "0.00".equals(voucher_amount)) {
                    tv_voucher_amount.setVisibility(View.GONE);
                } else {
                    TextViewHelper.setJoinedText(tv_voucher_amount, true, "已优惠: \u00a5 ", voucher_amount);
                    tv_voucher_amount.setVisibility(View.VISIBLE);
                }
            } else {
                tv_voucher_amount.setText(installment.settlement_last);
                tv_voucher_amount.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(installment.btn_title)) {
                btn_topay.setText("支付");
            } else {
                btn_topay.setText(installment.btn_title);
            }
        }

    }

    /**
     * Requires an address with an id; otherwise it shows a toast and sends nothing.
     */
    private void requestPayment() {
        Map<String, String> params = new HashMap<>();
        params.put("pay_no", pay_no);
        if (delivery_address != null && !TextUtils.isEmpty(delivery_address.delivery_address_id)) {
            params.put("delivery_address_id", delivery_address.delivery_address_id);
        } else {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        String pay_type;
        // payCheckType maps to alipay, to wechat, or to huabei for any other value.
        if (payCheckType == CHECKED_ALI_PAY) {
            pay_type = "alipay";
        } else if (payCheckType == CHECKED_WE_CHAT) {
            pay_type = "wechat";
        } else {//花呗分期上来的
            pay_type = "huabei";
        }

        params.put("pay_type", pay_type);
        params.put("user_coupon_id", user_coupon_id);
        // installment_id is sent only for huabei and only when an installment has been marked.
        if ("huabei".equals(pay_type) && checkedInstallment != null) {
            params.put("installment_id", checkedInstallment.installment_id);
        }
        UIUtil.launchDialogProgress(this);
        final String payType = pay_type;
        mSubscription = ApiClient.getInstance().getPayment(params)
                .subscribe((PaymentModel2 mModel) -> {
                            if (mModel == null) {
                                return;
                            }
                            // A payment_status of "0" hands the signs to PaymentHelper, and the
                            // outcome comes back through payCallback. Any other status shows
                            // payment_tips when present.
                            if ("0".equals(mModel.payment_status)) {
                                PaymentHelper.dispatchPay(this,
                                        pay_no, payType,
                                        mModel.alipay_sign,
                                        mModel.wechat_sign, null);
                            } else if (!TextUtils.isEmpty(mModel.payment_tips)) {
                                UIUtil.cancelDialogProgress();
                                Toast.makeText(this, mModel.payment_tips, Toast.LENGTH_SHORT).show();
                            }
                        }, this::dealErrorCode
                );
        // Logged as soon as the request is issued, before any response arrives.
        EventLogger.logEvent(12020);
    }

    @Subscribe
    public void payCallback(PayModel mModel) {
        LogUtils.verbose("first payCallback.payCallback");
        if (mModel == null) {
            return;
        }
        if (mModel.isSuccess) {
            LogUtils.verbose("payCallback");
            BusManager.getInstance().post(new RefreshTrolleyModel(true));
            LogUtils.verbose("ht.seattle.payment  success");
            ActionUtils.goToOrderAfterPay(this, delivery_address);
        }
    }

    /**
     * A null source or order id is left out, so initIntent reads null and requestSettleAccounts
     * omits that parameter.
     */
    public static Intent createIntent(Context context, ArrayList<SelectTrolleyEntity> mList, SourceEntity mSourceEntity, String agent_union_order_id) {
        Intent mIntent = new Intent(context, SettleAccountsActivity.class);
        mIntent.putExtra(SETTLE_ACCOUNTS_SET, mList);
        if (mSourceEntity != null) {
            mIntent.putExtra(SETTLEACCOUNTSENTITY, mSourceEntity);
        }
        if (agent_union_order_id != null) {
            mIntent.putExtra(UNION_ORDER_ID, agent_union_order_id);
        }

        return mIntent;
    }

    /**
     * Sets localChecked on the item at position, clears it on all others and stores the marked
     * item as checkedInstallment. A position outside the list clears every mark but leaves
     * checkedInstallment as it was. For example, position 1 in a three-item list marks only item
     * 1.
     */
    private void checkHuaBei(int position) {
        List<HuabeiInstallment> installments = huabeiInstallmentAdapter.getInstallments();
        for (int i = 0; installments != null && i < installments.size(); i++) {
            HuabeiInstallment installment = installments.get(i);
            if (position == i) {
                installment.localChecked = true;
                checkedInstallment = installment;
            } else {
                installment.localChecked = false;
            }
        }
        huabeiInstallmentAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the coupon picker with request code 3 so that onActivityResult can tell it apart from
     * the address screens.
     */
    private void couponClick() {
        Intent mIntent = new Intent(this, LuckyMoneyActivity.class);
        mIntent.putExtra("user_coupon_id", user_coupon_id);
        mIntent.putExtra("coupon_status", "1");
        mIntent.putExtra("total_money", total_money);
        mIntent.putExtra("pay_no", pay_no);
        startActivityForResult(mIntent, 3);
        //需要统计
        EventLogger.sendLog(22804, "pay_no=" + pay_no);
    }


    /**
     * Static, so the throttle spans every instance of this screen; it starts at 0, so the first
     * tap passes.
     */
    private static long lastClickTime;

    private void onPayClicked(View v) {
        try {
            if (isFastClick()) {
                return;
            }
            requestPayment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when fewer than FAST_CLICK_DELAY_TIME ms have passed since the previous call,
     * and updates the time even for rejected taps. After a tap accepted at 0, taps at 500 and 1200
     * are rejected (gaps of 500 and 700), and a tap at 2300 passes.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;

    }

    /**
     * The last settle response, replaced on every successful reload.
     */
    private SettleAccountsModel mSettleAccountsModel;

    /**
     * Records the position so that a later tap on the hua_bei row restores it, then redraws the
     * marks and the totals for the chosen row.
     */
    private void onInstallmentChosen(int position, HuabeiInstallment huabeiInstallment) {
        checkedPosition = position;
        checkHuaBei(position);
        updateSettleInfo(total_price, voucher_amount, huabeiInstallment);
        EventLogger.sendLog(30117, "pay_no=" + pay_no + "&number_of_periods_id=" + huabeiInstallment.installment_id);
    }

    /**
     * Index reused by the hua_bei row click and by bindSettleAccounts when no default installment
     * id matches.
     */
    int checkedPosition = 0;//默认选中第一个

    /**
     * Implemented here by onInstallmentChosen through a method reference.
     */
    public interface HuabeiInstallmentClickListener {
        /**
         * 分期item被点击
         */
        void onInstallmentPicked(int position, HuabeiInstallment installment);
    }

    /**
     * Inner adapter that draws the installment rows from the server list. The HuabeiInstallment
     * items themselves hold the localChecked flag that checkHuaBei sets.
     */
    public class HuabeiInstallmentAdapter extends BaseAdapter {

        private List<HuabeiInstallment> installments;
        private Context context;

        private HuabeiInstallmentClickListener listener;

        public HuabeiInstallmentAdapter(Context context) {
            this.context = context;
        }

        /**
         * Passes the item at position to the listener; with no listener set, the tap does nothing.
         */
        private void notifyItemClicked(int position, View v) {
            if (listener != null) {
                listener.onInstallmentPicked(position, installments.get(position));
            }
        }

        public List<HuabeiInstallment> getInstallments() {
            return installments;
        }

        /**
         * Keeps the list it is given, so checkHuaBei's changes to its items show up on the next
         * redraw.
         */
        public void setInstallments(List<HuabeiInstallment> installments) {
            this.installments = installments;
            notifyDataSetChanged();
        }


        public void setListener(HuabeiInstallmentClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so the list view asks for no row views.
            return CollectionUtils.isNotEmpty(installments) ? installments.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return installments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InstallmentViewHolder installmentViewHolder;
            // A recycled row view reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hh_item_huabei_installment, null, false);
                installmentViewHolder = new InstallmentViewHolder(convertView);
                convertView.setTag(installmentViewHolder);
            } else {
                installmentViewHolder = (InstallmentViewHolder) convertView.getTag();
            }
            installmentViewHolder.titleView.setText(installments.get(position).title);
            // The tag is visible only for items whose isFree() returns true.
            installmentViewHolder.tagView.setVisibility(installments.get(position).isFree() ? View.VISIBLE : View.GONE);
            installmentViewHolder.messageView.setText(installments.get(position).message);
            installmentViewHolder.checkBox.setChecked(installments.get(position).localChecked);
            // The listener is set on every bind, so a recycled view reports its current position.
            convertView.setOnClickListener(v -> notifyItemClicked(position, v));
            return convertView;
        }

        /**
         * Caches the four row views, found once for each inflated row.
         */
        public class InstallmentViewHolder {
            public TextView titleView, tagView, messageView;
            public CheckBox checkBox;

            public InstallmentViewHolder(View itemView) {
                titleView = itemView.findViewById(R.id.tv_huabei_item_title);
                tagView = itemView.findViewById(R.id.tv_huabei_item_tag);
                messageView = itemView.findViewById(R.id.tv_huabei_item_message);
                checkBox = itemView.findViewById(R.id.cb_huabei_item);
            }
        }
    }
}
