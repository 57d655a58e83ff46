/*
 * Lists the user's coupons in a RecyclerView, loaded with the ht.skytower.getCouponList2 request,
 * in one of two modes set by coupon_status from the intent. With "1" it works as a picker: a
 * "不使用红包" entry with id "-1" is put first, the entry matching the passed user_coupon_id is marked
 * selected, and tapping an item returns its id with result code 3 and closes the screen. Any other
 * status just opens the tapped coupon's action. The toolbar button opens a redeem dialog fed with
 * the rules from the latest response, and a successful redeem reloads the list.
 */
package com.belvara.haitao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.CouponEntity;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.network.response.GetCouponListResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.dialog.RedeemDialog;
import com.belvara.haitao.ui.adapter.LuckyMoneyAdapter;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuckyMoneyActivity extends BaseActivity implements MultiStatusView.OnStatusClickListener {

    /**
     * "1" selects the checkout picker mode; the default "0" and any other value give the plain
     * list.
     */
    private String coupon_status = "0";
    private String user_coupon_id;
    private String total_money = "";
    /**
     * Never reassigned, so every request sends mall_type 1.
     */
    private String mall_type = "1";
    private String pay_no;
    /**
     * Null until the first successful response, so the redeem dialog receives null if it is opened
     * before then.
     */
    private List<String> redeem_rule_list;


    private LuckyMoneyAdapter mLuckyMoneyAdapter;
    private RecyclerView rv_luckymoney;


    private MultiStatusView mStatusView;

    @Override
    protected void initIntent() {
        // Each extra replaces its default only when non-empty; otherwise user_coupon_id and pay_no
        // stay null, and pay_no then goes into the request map as null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("user_coupon_id"))) {
            user_coupon_id = getIntent().getStringExtra("user_coupon_id");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("coupon_status"))) {
            coupon_status = getIntent().getStringExtra("coupon_status");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("total_money"))) {
            total_money = getIntent().getStringExtra("total_money");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("pay_no"))) {
            pay_no = getIntent().getStringExtra("pay_no");
        }
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("我的红包");
        mStatusView = (MultiStatusView) find(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        rv_luckymoney = (RecyclerView) findViewById(R.id.rv_luckymoney);
        mLuckyMoneyAdapter = new LuckyMoneyAdapter(this, new ArrayList<CouponEntity>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_luckymoney.setLayoutManager(layoutManager);
        rv_luckymoney.setAdapter(mLuckyMoneyAdapter);

        mLuckyMoneyAdapter.setOnLuckMoneyItemClickListener(new LuckyMoneyAdapter.OnLuckyMoneyItemClickListener() {
            @Override
            public void onItemClick(CouponEntity couponEntity) {
                if (couponEntity == null)
                    return;
                if ("1".equals(coupon_status)) {
                    // Marks only the tapped entry as selected before returning the result; tapping
                    // "不使用红包" returns id "-1".
                    dealSelected(couponEntity.user_coupon_id, mLuckyMoneyAdapter.getList());
                    mLuckyMoneyAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(LuckyMoneyActivity.this, SettleAccountsActivity.class);
                    intent.putExtra("user_coupon_id", couponEntity.user_coupon_id);
                    // Result code 3, with the chosen user_coupon_id in the intent, is what the
                    // calling screen receives.
                    LuckyMoneyActivity.this.setResult(3, intent);
                    LuckyMoneyActivity.this.finish();
                } else
                    NavigatorManager.dispatch2(mContext, couponEntity.action);
            }
        });
        tv_toolbar_right.setVisibility(View.VISIBLE);
        tv_toolbar_right.setText("兑换码");
        tv_toolbar_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hh_redeem, 0, 0, 0);
        tv_toolbar_right.setCompoundDrawablePadding(ScreenUtil.dpToPx(mContext, 2.0F));
    }


    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        RedeemDialog redeemDialog = new RedeemDialog(LuckyMoneyActivity.this, redeem_rule_list, new RedeemDialog.RedeemListener() {
            @Override
            public void onRedeemed() {
                // Reloads with the same parameters so a newly redeemed coupon appears.
                requestLuckyMoney();
            }
        });
        redeemDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_luckymoney);
        requestLuckyMoney();
        NavigatorManager.finishNavigatorAction(navigatorManagerIDF, true);
    }

    private void requestLuckyMoney() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.skytower.getCouponList2");
        params.put("coupon_status", coupon_status);
        params.put("total_money", total_money);
        params.put("mall_type", mall_type);
        params.put("pay_no", pay_no);

        mSubscription = ApiClient.getInstance().getCouponList(params).subscribe(
                couponModel -> handleCouponList(couponModel),
                throwable -> handleCouponListError(throwable)
        );
    }

    private void handleCouponList(GetCouponListResponse.CouponModel couponModel) throws Exception {
        if (couponModel != null) {
            redeem_rule_list = couponModel.redeem_rule_list;
            if ("1".equals(coupon_status)) {
                //如果是结算页面获取的红包列表，需要添加一个未选中的红包到第一条，代表取消使用优惠券
                if (couponModel.coupon_list == null) {
                    couponModel.coupon_list = new ArrayList<>();
                }
                CouponEntity noUsedCoupon = new CouponEntity();
                noUsedCoupon.user_coupon_id = "-1";
                noUsedCoupon.user_coupon_value = "0";
                noUsedCoupon.user_coupon_name = "不使用红包";
                couponModel.coupon_list.add(0, noUsedCoupon);
            }
            // E.g. the server returns two coupons in picker mode: the list becomes three entries
            // with "-1" first, and if user_coupon_id was "-1" the placeholder is the selected one.
            if (CollectionUtils.isNotEmpty(couponModel.coupon_list)) {
                mStatusView.setVisibility(View.GONE);
                dealSelected(user_coupon_id, couponModel.coupon_list);
                mLuckyMoneyAdapter.setList(couponModel.coupon_list);
                return;
            }
        }
        // Reached when the response is null or, outside picker mode, has no coupons.
        mStatusView.showEmpty();
    }

    /*
    更改当前的选中状态
     */
    private void dealSelected(String user_coupon_id, List<CouponEntity> list) {
        // An empty id leaves every flag as it was; otherwise each entry is set true or false, so
        // every entry with a matching id is selected and all others are cleared.
        if (TextUtils.isEmpty(user_coupon_id))
            return;
        for (CouponEntity couponEntity : list) {
            couponEntity.local_selected = user_coupon_id.equals(couponEntity.user_coupon_id);
        }
    }

    private void handleCouponListError(Throwable error) throws Exception {
        UIUtil.showError(this, error);
        // Retrying from the error view lands in onErrorClick.
        mStatusView.showError();
    }

    @Override
    public void onEmptyClick() {
        // The empty state leads back to the first tab of the main screen.
        LuckyMoneyActivity.this.finish();
        ActionUtils.openMainTabClearTop(this, 0);
    }

    @Override
    public void onErrorClick() {
        requestLuckyMoney();
    }
}
