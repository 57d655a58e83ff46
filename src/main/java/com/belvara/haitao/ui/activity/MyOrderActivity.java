/*
 * initIntent copies the four extras into fields; onCreate then shows the coupon and pop-up dialogs
 * from those fields, and initViews fills the customs helper, builds the three-tab pager and opens
 * the requested tab. Each tab's Order2Fragment gets its position as the string argument type. When
 * onDataFilled is called with loaded orders, the navigator bar above the tabs is shown or hidden,
 * and a result from the customs helper screen replaces the stored address and refreshes the
 * helper.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.ActivityCouponEntity;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.OrderMergedList3Model;
import com.belvara.haitao.data.models.PopViewEntity;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.dialog.ActivityCouponDialog;
import com.belvara.haitao.ui.dialog.PopViewDialog;
import com.belvara.haitao.ui.fragment.Order2Fragment;
import com.belvara.haitao.ui.views.business.ItemCustomesHelperView;
import com.google.android.material.tabs.TabLayout;

/**
 * My orders: one Order2Fragment tab per order type (the extra "index" picks the tab: 0 all,
 * 1 not received, 2 signed; the index is also the type sent to the server). Opened after a payment
 * it also shows the customs helper entry for the delivery address and the pop-up and coupon the
 * pay callback returned.
 */
public class MyOrderActivity extends BaseActivity implements Order2Fragment.OnDataFilledListener {

    /**
     * createIntent never sets this key, so screens opened through it start on the all tab.
     */
    private static final String KEY_INDEX = "index";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_POP_VIEW = "pop_view";
    private static final String KEY_ACTIVITY_COUPON = "activity_coupon";
    /**
     * Its length is the page count, and each title's position is also the type string its fragment
     * gets.
     */
    private static final String[] TITLES = {"全部", "待收货", "已签收"};

    private int mIndex;
    private DeliveryAddressEntity mAddress;
    private PopViewEntity mPopView;
    private ActivityCouponEntity mActivityCoupon;
    private ItemCustomesHelperView mCustomsHelper;
    private TextView tv_order_navigator;

    /**
     * Any of the three may be null: no address hides the customs helper, and a null pop-up or
     * coupon shows no dialog.
     */
    public static Intent createIntent(Context context, DeliveryAddressEntity deliveryAddress, PopViewEntity popView, ActivityCouponEntity activityCoupon) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra(KEY_ADDRESS, deliveryAddress);
        intent.putExtra(KEY_POP_VIEW, popView);
        intent.putExtra(KEY_ACTIVITY_COUPON, activityCoupon);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_my_order);
        tv_toolbar_text.setText("我的订单");
        // Both dialogs can appear together, the coupon dialog first.
        if (mActivityCoupon != null) {
            new ActivityCouponDialog(this, mActivityCoupon).show();
        }
        // The pop-up is shown only when it has an image with a non-empty URL.
        if (mPopView != null && mPopView.image != null && !TextUtils.isEmpty(mPopView.image.image_url)) {
            new PopViewDialog(this, mPopView, 0, 0).show();
        }
    }

    @Override
    protected void initIntent() {
        // A missing index gives 0, the all tab.
        mIndex = getIntent().getIntExtra(KEY_INDEX, 0);
        mAddress = (DeliveryAddressEntity) getIntent().getSerializableExtra(KEY_ADDRESS);
        mPopView = (PopViewEntity) getIntent().getSerializableExtra(KEY_POP_VIEW);
        mActivityCoupon = (ActivityCouponEntity) getIntent().getSerializableExtra(KEY_ACTIVITY_COUPON);
    }

    @Override
    protected void initViews() {
        tv_order_navigator = find(R.id.tv_order_navigator);
        mCustomsHelper = find(R.id.customes_helper);
        if (mAddress != null) {
            mCustomsHelper.dealCustomesHelper(mAddress);
        } else {
            mCustomsHelper.setVisibility(View.GONE);
        }

        ViewPager viewPager = find(R.id.vp_order);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // The type argument is the tab position as a string: "0", "1" or "2".
                args.putString("type", String.valueOf(position));
                Order2Fragment fragment = new Order2Fragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = find(R.id.tab_order);
        tabLayout.setupWithViewPager(viewPager);
        // An index outside 1 to 2 stays on the first tab, which the pager shows by default.
        if (mIndex > 0 && mIndex < TITLES.length) {
            viewPager.setCurrentItem(mIndex);
        }
    }

    /**
     * The first page of all orders may carry a navigator, shown as a bar above the tabs.
     */
    @Override
    public void onDataFilled(OrderMergedList3Model response) {
        final NavigatorActionEntity navigator = response.navigator;
        // Without a name or a target there is nothing to show or dispatch, so the bar is hidden,
        // also hiding one left from an earlier call.
        if (navigator == null || TextUtils.isEmpty(navigator.action_name) || navigator.action_target == null) {
            tv_order_navigator.setVisibility(View.GONE);
            return;
        }
        tv_order_navigator.setVisibility(View.VISIBLE);
        tv_order_navigator.setText(navigator.action_name);
        // A click hands the captured target to NavigatorManager with this activity as the context.
        tv_order_navigator.setOnClickListener(v -> NavigatorManager.dispatchTarget(this, navigator.action_target));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 is the customs helper, which returns the updated address.
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            // A result without an address keeps the current one.
            DeliveryAddressEntity address = (DeliveryAddressEntity) data.getSerializableExtra("address");
            if (address != null) {
                mAddress = address;
                mCustomsHelper.dealCustomesHelper(address);
            }
        }
    }
}
