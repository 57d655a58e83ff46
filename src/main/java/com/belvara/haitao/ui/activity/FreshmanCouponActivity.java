/*
 * Shows a new-user coupon screen over a transparent theme. On create it shows a loading dialog and
 * requests ht.dubai.freshmanCoupon. FreshmanCouponObserver then either finishes the activity or
 * reveals the content, fills the coupon list and writes the total amount. Tapping outside the
 * content closes the screen, and the scan button opens LuckyMoneyActivity. The content layout
 * starts invisible, so nothing shows before the observer has checked the response.
 */
package com.belvara.haitao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.models.SingleCouponEntity;
import com.belvara.haitao.network.ApiClient;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.FreshmanCouponAdapter;
import com.belvara.haitao.utils.DialogUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新人红包
 */

public class FreshmanCouponActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rootView;
    LinearLayout contentLayout;
    TextView couponValueText;//优惠券总金额

    RecyclerView couponRecycler;//优惠券列表
    FreshmanCouponAdapter couponAdapter;

    Button scanButton;


    @Override
    protected void initViews() {
        this.rootView = (RelativeLayout) findViewById(R.id.root_view);
        this.rootView.setOnClickListener(this);
        this.contentLayout = (LinearLayout) findViewById(R.id.linear_content);
        this.contentLayout.setOnClickListener(this);
        this.couponValueText = (TextView) findViewById(R.id.tv_coupon_value);
        this.couponRecycler = (RecyclerView) findViewById(R.id.recycler_coupon);
        this.scanButton = (Button) findViewById(R.id.btn_scan);
        this.scanButton.setOnClickListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.couponRecycler.setLayoutManager(llm);
        this.couponAdapter = new FreshmanCouponAdapter(this);
        this.couponRecycler.setAdapter(this.couponAdapter);

        this.contentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {

    }

    /**
     * Every coupon_value is read by Integer.parseInt as a whole number of cents in decimal text.
     */
    void showCouponValue(@NonNull List<SingleCouponEntity> couponList) {
        int sum = 0;
        for (SingleCouponEntity entity : couponList) {
            // Values are summed in cents and converted to yuan once, so no fractions are dropped.
            // For example, "1050" and "550" give 1600 cents, shown as 16.
            sum += Integer.parseInt(entity.coupon_value);
        }
        // For 1000 cents, stripTrailingZeros alone gives 1E+1, and toPlainString prints it as 10;
        // 1050 cents prints as 10.5.
        String content = String.format("恭喜你! 成功领取%s元新人红包", BigDecimal.valueOf(sum, 2).stripTrailingZeros().toPlainString());
        this.couponValueText.setText(content);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout takes the transparent
        // style.
        setTheme(R.style.hh_TransparentAppCompat);
        setContentView(R.layout.hh_activity_freshman_coupon);

        loadFreshmanCoupon();
    }

    private void loadFreshmanCoupon() {
        // The loading dialog is dismissed first thing in FreshmanCouponObserver.onNext.
        DialogUtils.showLoading(this);
        Map<String, String> apiMap = new HashMap<>();
        apiMap.put("method", "ht.dubai.freshmanCoupon");
        subscription = ApiClient.getInstance().getFreshmanCoupon(apiMap).subscribe(new FreshmanCouponObserver(FreshmanCouponActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:
                finish();
                break;

            // Giving the content its own listener makes it consume taps, so a tap inside the card
            // does not reach root_view and close the screen.
            case R.id.linear_content:
                break;

            // Opens LuckyMoneyActivity without finishing this one, so going back returns here.
            case R.id.btn_scan:
                Intent luckYMoneyIntent = new Intent(this, LuckyMoneyActivity.class);
                startActivity(luckYMoneyIntent);
                break;
        }
    }
}
