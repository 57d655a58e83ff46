/*
 * Claims coupons and shows the result on a transparent screen. onCreate picks one of two requests:
 * with a non-empty parameter map from the intent it calls the receive-coupon API, otherwise the
 * freshman-coupon API. Each request opens a progress dialog and stores its subscription in
 * mSubscription. The success handler then either finishes with a toast, or reveals linear_content,
 * fills the adapter and shows the summed value. On the receive path, the navigator action named by
 * navigatorManagerIDF is finished with true only when coupons came back; every other outcome,
 * errors included, reports false.
 */
package com.belvara.haitao.ui.activity;

import app.parse.NumberUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.ReceiveCouponModel;
import com.belvara.haitao.data.models.SingleCouponEntity;
import com.belvara.haitao.network.response.FreshmanCouponResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.ReceiveCouponAdapter;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveCouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the show-list flag. initIntent reads it with a default of true, so
     * intents without it show the list.
     */
    private static final String KEY_SHOW = "show_list";

    private static final String MAP_PARAMS = "map_params";

    private static final String TAG = "tag";

    /**
     * Receive-request parameters copied from the intent in initIntent. requestReceiveCoupon adds a
     * "method" entry to this same map.
     */
    private HashMap<String, String> mRequestHashMap;

    private TextView tv_coupon_value;

    private RecyclerView recycler_coupon;

    private ReceiveCouponAdapter mAdapter;

    private RelativeLayout root_view;

    private LinearLayout linear_content;

    private Button btn_scan;

    private boolean isShow;

    /**
     * Sample JSON in the ReceiveCouponModel shape, parsed by testData. Its coupon_value figures
     * are in hundredths, the unit dealCouponValue divides out.
     */
    private String sampleJson = "{\n" +
            "    \"is_obtained\": \"YES\",\n" +
            "    \"coupon_list\": [\n" +
            "        {\n" +
            "            \"coupon_end_time\": \"2016-06-27\",\n" +
            "            \"coupon_id\": \"21569\",\n" +
            "            \"coupon_introduce\": \"适用于全部商品\",\n" +
            "            \"coupon_name\": \"新人专享红包\",\n" +
            "            \"coupon_status\": \"0\",\n" +
            "            \"coupon_value\": \"2000\",\n" +
            "            \"pick_result\": \"yes\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"coupon_end_time\": \"2016-06-27\",\n" +
            "            \"coupon_id\": \"21570\",\n" +
            "            \"coupon_introduce\": \"适用于全部商品\",\n" +
            "            \"coupon_name\": \"新人专享红包\",\n" +
            "            \"coupon_status\": \"0\",\n" +
            "            \"coupon_value\": \"3000\",\n" +
            "            \"pick_result\": \"yes\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"coupon_end_time\": \"2016-06-27\",\n" +
            "            \"coupon_id\": \"21571\",\n" +
            "            \"coupon_introduce\": \"适用于全部商品\",\n" +
            "            \"coupon_name\": \"新人专享红包\",\n" +
            "            \"coupon_status\": \"0\",\n" +
            "            \"coupon_value\": \"5000\",\n" +
            "            \"pick_result\": \"yes\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";


    /**
     * Adds each coupon_value divided by 100 and shows the total in the header text. For values
     * 2000, 3000 and 5000 this gives 20 + 30 + 50 = 100, formatted by StringUtils.formatPrice.
     */
    private void dealCouponValue(@NonNull List<SingleCouponEntity> coupon_list) {
        double couponValue = 0d;
        for (SingleCouponEntity entity : coupon_list) {
            String coupon_value_string = entity.coupon_value;
            couponValue += NumberUtils.parseDouble(coupon_value_string) / 100;
        }
        String format = String.format("恭喜你, 成功领取总共%s元红包!", StringUtils.formatPrice(couponValue));
        tv_coupon_value.setText(format);
    }

    private void handleFreshmanCoupon(FreshmanCouponResponse.FreshmanCouponModel freshmanCouponModel)
            throws Exception {
        // The progress dialog is cancelled only after this check, so these early returns leave it
        // as it is.
        if (isFinishing() || freshmanCouponModel == null)
            return;
        UIUtil.cancelDialogProgress();
        String is_pick = freshmanCouponModel.is_picked;
        //is_picked 是否已领取过红包
        if (!TextUtils.isEmpty(is_pick) && "NO".equalsIgnoreCase(is_pick)) {
            List<SingleCouponEntity> couponList = freshmanCouponModel.coupon_list;
            // An unclaimed state with no coupons closes the screen with a toast before isShow is
            // consulted, whatever the list setting.
            if (couponList == null || couponList.size() == 0) {
                CustomToast.makeCustomToast(this, "目前没有新人红包可供领取",
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (!isShow) { //不显示列表
                finish();
                return;
            }
            linear_content.setVisibility(View.VISIBLE);
            mAdapter.setList(freshmanCouponModel.coupon_list);
            dealCouponValue(freshmanCouponModel.coupon_list);
        } else {
            CustomToast.makeCustomToast(this, "你已领过新人红包啦",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void handleFreshmanCouponError(Throwable throwable) throws Exception {
        UIUtil.showError(this, throwable);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ReceiveCouponActivity.class);
    }

    private void handleReceiveCoupon(ReceiveCouponModel receiveCouponModel)
            throws Exception {
        // Unlike the freshman handler, this one cancels the dialog before the finishing and null
        // checks, so the dialog closes even when the body is null.
        UIUtil.cancelDialogProgress();
        if (isFinishing() || receiveCouponModel == null)
            return;
        String is_obtained = receiveCouponModel.is_obtained;
        // Anything but "YES" (ignoring case), an empty value included, is treated as already
        // claimed. The navigator action gets false and the screen closes.
        if (TextUtils.isEmpty(is_obtained) || !"YES".equalsIgnoreCase(is_obtained)) {
            CustomToast.makeCustomToast(this, "红包已经在你账户里咯", Toast.LENGTH_SHORT).show();
            NavigatorManager.finishNavigatorAction(navigatorManagerIDF, false);
            finish();
            return;
        }
        //领取过
        List<SingleCouponEntity> couponList = receiveCouponModel.coupon_list;
        // A YES with a missing or empty coupon_list also reports false, so true is sent only when
        // coupons were returned.
        if (!CollectionUtils.isNotEmpty(couponList)) {
            CustomToast.makeCustomToast(this, "目前没有红包可供领取",
                    Toast.LENGTH_SHORT).show();
            NavigatorManager.finishNavigatorAction(navigatorManagerIDF, false);
            finish();
            return;
        }
        // Success is reported before the isShow check, so callers that hide the list still see the
        // action completed as true.
        NavigatorManager.finishNavigatorAction(navigatorManagerIDF, true);
        CustomToast.makeCustomToast(this, "领到红包啦~",
                Toast.LENGTH_SHORT).show();
        if (!isShow) {
            finish();
            return;
        }
        linear_content.setVisibility(View.VISIBLE);
        mAdapter.setList(receiveCouponModel.coupon_list);
        dealCouponValue(receiveCouponModel.coupon_list);
    }

    /**
     * On the receive path a failure also reports false and closes the screen. The freshman error
     * handler only shows the error.
     */
    private void handleReceiveCouponError(Throwable throwable) throws Exception {
        UIUtil.showError(this, throwable);
        NavigatorManager.finishNavigatorAction(navigatorManagerIDF, false);
        finish();
    }

    /**
     * A fresh map holding only the method name, so this request carries no parameters from the
     * intent.
     */
    private void requestFreshmanCoupon() {
        UIUtil.launchDialogProgress(this);
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.dubai.freshmanCoupon");
        mSubscription = ApiClient.getInstance().getFreshmanCoupon(map)
                .subscribe(
                        freshmanCouponModel -> handleFreshmanCoupon(freshmanCouponModel)
                        , throwable -> handleFreshmanCouponError(throwable));
    }

    private void requestReceiveCoupon(@NonNull HashMap<String, String> map) {
        UIUtil.launchDialogProgress(this);
        // Modifies the caller's map in place. When given mRequestHashMap, the field keeps the
        // method entry afterwards.
        map.put("method", "ht.path.receiveCoupon");
        mSubscription = ApiClient.getInstance().receiveCoupon(map)
                .subscribe(
                        receiverCouponModel -> handleReceiveCoupon(receiverCouponModel)
                        , throwable -> handleReceiveCouponError(throwable));
    }

    @Override
    protected void initIntent() {
        // Unchecked cast. createIntent stores the caller's HashMap under MAP_PARAMS, which is how
        // this extra is expected to arrive.
        Serializable serializableExtra = getIntent().getSerializableExtra(MAP_PARAMS);
        if (serializableExtra != null) {
            mRequestHashMap = (HashMap<String, String>) serializableExtra;
        }
        isShow = getIntent().getBooleanExtra(KEY_SHOW, true);
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void initViews() {
        root_view = findViewById(R.id.root_view);
        root_view.setOnClickListener(this);
        linear_content = findViewById(R.id.linear_content);
        // Giving linear_content a listener makes it clickable. Taps inside the content are then
        // consumed by the empty branch in onClick and do not reach root_view, whose click finishes
        // the screen.
        linear_content.setOnClickListener(this);
        tv_coupon_value = findViewById(R.id.tv_coupon_value);
        recycler_coupon = findViewById(R.id.recycler_coupon);
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_coupon.setLayoutManager(layoutManager);
        mAdapter = new ReceiveCouponAdapter(this);
        recycler_coupon.setAdapter(mAdapter);
        // Kept hidden until a handler has coupons to list, so a screen that finishes early never
        // shows empty content.
        linear_content.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linear_content) {
            //啥都不做
        } else if (id == R.id.root_view) {
            finish();
        } else if (id == R.id.btn_scan) {
            Intent intent = new Intent(this, LuckyMoneyActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.hh_TransparentAppCompat);
        setContentView(R.layout.hh_activity_receive_coupon);

        // A null or empty map selects the freshman request. This relies on initIntent having
        // filled mRequestHashMap, since nothing else assigns it.
        if (mRequestHashMap != null && mRequestHashMap.size() > 0) { //领取红包
            requestReceiveCoupon(mRequestHashMap);
        } else { //新人红包
            requestFreshmanCoupon();
        }
    }

    /**
     * A null map leaves MAP_PARAMS unset, so the freshman request runs instead. The identifier
     * lets the handlers report the outcome through NavigatorManager. KEY_SHOW is not set, so the
     * list is shown.
     */
    public static Intent createIntent(Context context, HashMap<String, String> map, String navigatorManagerIDF) {
        Intent intent = new Intent(context, ReceiveCouponActivity.class);
        if (map != null)
            intent.putExtra(MAP_PARAMS, map);
        intent.putExtra(NavigatorManager.idfKey, navigatorManagerIDF);
        return intent;
    }

    /**
     * Also sets KEY_SHOW; passing false makes a successful response close the screen instead of
     * showing the list.
     */
    public static Intent createIntent(Context context, HashMap<String, String> map, String navigatorManagerIDF, boolean isShow) {
        Intent intent = new Intent(context, ReceiveCouponActivity.class);
        if (map != null)
            intent.putExtra(MAP_PARAMS, map);
        intent.putExtra(NavigatorManager.idfKey, navigatorManagerIDF);
        intent.putExtra(KEY_SHOW, isShow);
        return intent;
    }

    private ReceiveCouponModel testData() {
        return GsonUtil.fromJson(sampleJson, ReceiveCouponModel.class);
    }
}
