/*
 * Shows the details of one order, fetched by order number and type and drawn on a single scrolling
 * page. request sends the query, and handleDetailResponse picks one of two paths by the response
 * type: the global path (dealGlobalDetail) or the group/bonded path (dealGroupDetail). Each path
 * fills the shared header fields, the logistics and goods sections and the bottom action bar. The
 * global path can also start a countdown timer, list gifts and post a one-time customs-assist
 * overlay. mIsGlobal is set before either path runs, and the customs, express and navigation
 * helpers read it afterwards.
 */
package com.belvara.haitao.ui.activity;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.data.models.BonedOrderDetailEntity;
import com.belvara.haitao.data.models.BonedOrderEntity;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.data.models.GiftEntity;
import com.belvara.haitao.data.models.GlobalOrderDetailEntity;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.PackageEntity;
import com.belvara.haitao.data.models.ShoppingMallOrderEntity;
import com.belvara.haitao.data.models.SupportEntity;
import com.belvara.haitao.network.response.OrderMergedDetailResponse;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.dialog.SupportInfoDialog;
import com.belvara.haitao.ui.listener.NavigatorListener;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.Navigator;
import com.belvara.haitao.ui.views.OrderDetailExpressView;
import com.belvara.haitao.ui.views.OrderDetailGoodsListView;
import com.belvara.haitao.ui.views.OrderExpNavigator;
import com.belvara.haitao.ui.views.business.FeesView;
import com.belvara.haitao.ui.views.business.ItemCustomesHelperView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.CountdownTimer;
import com.belvara.haitao.utils.DateUtil;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the chat entry. It also handles retry taps from the status
 * view, which re-sends the request.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, MultiStatusView.OnStatusClickListener {

    private static final String PAGE_URL = WebConfig.mobileHost + "/orderDetail";

    private RelativeLayout rl_union_order;
    private TextView tv_union_order_tips;
    private TextView tv_union_order_time;

    // 商场订单号
    private LinearLayout linear_mall_no;
    private TextView tv_mall_detail_no;
    private ImageView iv_mall_no_support;

    /**
     * Set on each response: true for type "0" (global), false otherwise. It decides the
     * customs-assist visibility and alert, and the "is_global" flag sent to the express page.
     */
    private boolean mIsGlobal;

    /**
     * Both values come from the launching intent and are sent unchanged as request parameters.
     */
    private String mOrderNo;
    private String mType;
    /**
     * The union-order countdown. It is cancelled and cleared before a new one starts and again in
     * onDestroy, so no old timer keeps writing to tv_union_order_time.
     */
    private CountdownTimer timer;

    private MultiStatusView mStatusView;
    private TextView tv_detail_no;
    private TextView tv_detail_time;
    private TextView tv_hua_bei;
    private TextView tv_detail_receiver;
    private TextView tv_detail_address;
    private TextView tv_detail_pin_status;
    private TextView tv_package_tips;
    private TextView tv_package_tips_title;
    LinearLayout view_goods;
    LinearLayout view_express;

    LinearLayout rl_exp_navigator;

    ScrollView sv_order_detail;
    LinearLayout ll_order_detail;

    RelativeLayout rl_chat;
    /**
     * Becomes true after the first chat launch in this activity instance, so the stored unread
     * count is zeroed only once.
     */
    private boolean mIsRead = false;
    TextView tv_count;

    private View v_seprate;

    private ItemCustomesHelperView ichv_customes_assist;
    /**
     * These three overlay views are looked up only in renderCustomsAssistMask, so they stay null
     * until the overlay has been shown once.
     */
    private RelativeLayout rl_order_detail_mask;
    private TextView tv_customs_assist_mask_shadow;
    private ItemCustomesHelperView item_customes_helper_view_mask;

    /**
     * Filled by dealOverseaOrderNo from the mall order. The support dialog shows whatever value it
     * holds when the icon is tapped.
     */
    private SupportEntity order_no_support;

    LinearLayout ll_order_gift;
    ListView gift_list;
    TextView tv_no_copy;

    private void showSupportDialog(View view) {
        SupportInfoDialog dialog = new SupportInfoDialog(OrderDetailActivity.this, order_no_support);
        dialog.show();
    }

    /**
     * Puts mOrderNo on the clipboard as plain text with no label. It shows a toast only if the
     * clipboard reports that it now holds a clip.
     */
    private void copyOrderNo(View view) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, mOrderNo));
        if (clip.hasPrimaryClip()) {
            Toast.makeText(self(), "订单号已复制到粘贴板", Toast.LENGTH_SHORT).show();
            clip.getPrimaryClip().getItemAt(0).getText();
        }
    }

    /**
     * 获取七鱼通知未读数
     */
    private void getQYUnreadCount() {
        // The count is stored in preferences under "unread_msg_count" and read back before it is
        // shown. The badge then follows the stored value, which chatWithQY resets to 0.
        int unreadCount = SobotHelper.get().getUnreadMsg();
        PrefsWriter.getInstance().saveInt("unread_msg_count", unreadCount);
        unreadCount = PrefsWriter.getInstance().getInt("unread_msg_count");
        if (unreadCount > 0) {
            tv_count.setVisibility(View.VISIBLE);

            // Counts above 99 show as "99+" in a smaller font. For example, 150 gives "99+" at
            // size 8, while 5 gives "5" at size 10.
            if (unreadCount > 99) {
                tv_count.setTextSize(8);
                tv_count.setText("99+");
            } else {
                tv_count.setTextSize(10);
                tv_count.setText(unreadCount + "");
            }

        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initIntent() {
        // request() sends both values as the "order_no" and "type" parameters. A missing extra is
        // sent as null.
        mOrderNo =  getIntent().getStringExtra("order_no");
        mType =  getIntent().getStringExtra("type");
    }

    // 初始化控件
    @Override
    protected void initViews() {
        rl_union_order = find(R.id.rl_union_order);
        tv_union_order_tips = find(R.id.tv_union_order_tips);
        tv_union_order_time = find(R.id.tv_union_order_time);
        // 商城订单号
        linear_mall_no = find(R.id.linear_mall_no);
        tv_mall_detail_no = find(R.id.tv_mall_detail_no);
        iv_mall_no_support = find(R.id.iv_mall_no_support);

        // These views use findViewById with casts, and the earlier ones use find(). Both give the
        // same kind of view reference.
        tv_detail_no = (TextView) findViewById(R.id.tv_detail_no);
        tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
        tv_hua_bei = (TextView) findViewById(R.id.tv_hua_bei);
        tv_detail_receiver = (TextView) findViewById(R.id.tv_detail_receiver);
        tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
        tv_detail_pin_status = (TextView) findViewById(R.id.tv_detail_pin_status);
        tv_package_tips = (TextView) findViewById(R.id.tv_package_tips);
        tv_package_tips_title = (TextView) findViewById(R.id.tv_package_tips_title);

        view_goods = (LinearLayout) findViewById(R.id.view_goods);
        view_express = (LinearLayout) findViewById(R.id.view_express);
        rl_exp_navigator = (LinearLayout) findViewById(R.id.rl_exp_navigator);
        sv_order_detail = (ScrollView) findViewById(R.id.sv_order_detail);
        ll_order_detail = (LinearLayout) findViewById(R.id.ll_order_detail);
        tv_no_copy = (TextView) findViewById(R.id.tv_no_copy);

        rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
        rl_chat.setOnClickListener(this);
        tv_count = (TextView) findViewById(R.id.tv_count);

        v_seprate = findViewById(R.id.v_seprate);

        ichv_customes_assist = (ItemCustomesHelperView) findViewById(R.id.item_customes_helper_view);

        mStatusView = (MultiStatusView) findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        // The copy control always copies mOrderNo, the intent value, not the order number shown in
        // the text.
        tv_no_copy.setOnClickListener(v -> {copyOrderNo(v);});

        ll_order_gift = find(R.id.ll_order_gift);
        gift_list = find(R.id.list_gift);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before request(), because the response handler writes into views
        // from this layout.
        setContentView(R.layout.hh_activity_orderdetail);

        tv_toolbar_text.setText(R.string.hh_order_detail);

        request();

        // The badge is refreshed here and again in onResume, so returning from the chat screen
        // updates the count.
        getQYUnreadCount();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getQYUnreadCount();
    }

    private void doError(Throwable throwable) {
        // Shows the error to the user and switches the status view to its error state. From there
        // onErrorClick can retry.
        UIUtil.showError(this, throwable);
        mStatusView.showError();
        throwable.printStackTrace();
    }

    // 全局购
    private void dealGlobalDetail(GlobalOrderDetailEntity orderDetail) {
        // A null detail leaves every section untouched.
        if (orderDetail == null) {
            return;
        }

        // 订单联盟提示
        if (TextUtils.isEmpty(orderDetail.union_order_tips)) {
            rl_union_order.setVisibility(View.GONE);
        } else {
            rl_union_order.setVisibility(View.VISIBLE);

            TextViewHelper.setTextSafe(tv_union_order_tips, orderDetail.union_order_tips);
            // A previous countdown, for example from an earlier load, is stopped so two timers
            // never update the same label.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (TextUtils.isEmpty(orderDetail.union_order_time)) {
                tv_union_order_time.setVisibility(View.GONE);
            } else {
                tv_union_order_time.setVisibility(View.VISIBLE);
                try {
                    // union_order_time is parsed as milliseconds remaining, since the timer takes
                    // it with a 1000 ms tick. If parsing fails, the catch below hides the
                    // countdown label and keeps the tip.
                    long remain = NumberUtils.parseLong(orderDetail.union_order_time);
                    TextViewHelper.setJoinedText(tv_union_order_time, true, "倒计时:", DateUtil.formatCompactDuration(remain));
                    // Each tick re-formats the time left. When the count ends, the label is
                    // hidden.
                    timer = new CountdownTimer(remain, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TextViewHelper.setJoinedText(tv_union_order_time, true, "倒计时:", DateUtil.formatCompactDuration(millisUntilFinished));
                        }
                        @Override
                        public void onFinish() {
                            tv_union_order_time.setVisibility(View.GONE);
                        }
                    };
                    timer.start();
                } catch (Exception e) {
                    tv_union_order_time.setVisibility(View.GONE);
                }
            }
        }

        // 订单号
        ShoppingMallOrderEntity shopping_mall = orderDetail.shopping_mall;
        // Without a mall order, nothing from the order number onward is filled: address,
        // logistics, goods, prices, actions and gifts are all skipped.
        if (shopping_mall == null) {
            return;
        }

        TextViewHelper.setJoinedText(tv_detail_no, false, "订单号: ", shopping_mall.order_no);

        // 是否需要处理商城订单
        dealOverseaOrderNo(shopping_mall);

        // 下单时间
        TextViewHelper.setJoinedText(tv_detail_time, false, "下单时间: ", shopping_mall.order_time);
        // 花呗分期支付
        if (TextUtils.isEmpty(shopping_mall.hua_bei)) {
            tv_hua_bei.setVisibility(View.GONE);
        } else {
            tv_hua_bei.setVisibility(View.VISIBLE);
            TextViewHelper.setJoinedText(tv_hua_bei, false, "花呗分期: ", shopping_mall.hua_bei);
        }
        // 收货地址
        if (orderDetail.delivery_address != null) {
            TextViewHelper.setJoinedText(tv_detail_receiver, false, "收货人: ",
                    orderDetail.delivery_address.receiver, "  ", orderDetail.delivery_address.mobile);
            TextViewHelper.setJoinedText(tv_detail_address, false, "收货地址: ",
                    orderDetail.delivery_address.state, orderDetail.delivery_address.city,
                    orderDetail.delivery_address.district, orderDetail.delivery_address.address);
        }
        // 拼团状态
        tv_detail_pin_status.setVisibility(View.GONE);

        // 包裹提示
        if (TextUtils.isEmpty(orderDetail.tv_package_tips)) {
            tv_package_tips.setVisibility(View.GONE);
            tv_package_tips_title.setVisibility(View.GONE);
        } else {
            tv_package_tips.setVisibility(View.VISIBLE);
            tv_package_tips_title.setVisibility(View.VISIBLE);
            tv_package_tips.setText(orderDetail.tv_package_tips);
            tv_package_tips_title.setText(orderDetail.tv_package_tips_title);
        }

        // 物流信息
        OrderDetailExpressView expView = new OrderDetailExpressView(mContext, view_express);
        expView.isGlobalOrder();

        expView.fill(orderDetail.package_list, orderDetail.key_express_node_list, orderDetail.shopping_mall.name, orderDetail.delivery_address);
        expView.setListener(this::gotoExpressActivity);

        // 清关协助
        if (orderDetail.delivery_address != null) {
            setupCustomsAssist(orderDetail.delivery_address);
        }

        // 商品信息
        OrderDetailGoodsListView listView = new OrderDetailGoodsListView(mContext, view_goods);
        listView.fillGlobal(orderDetail.package_list, orderDetail.shopping_mall.name, orderDetail.shopping_mall.express_status);

        // 价格信息汇总
        setupPriceInfo(orderDetail.shopping_mall);

        // 更多操作
        setupExpNavigator(orderDetail.exp_navigator);

        // 清关提示框
        if (showCustomsAssistAlert(orderDetail.delivery_address)) {
            CustomsAssistMaskTask task = new CustomsAssistMaskTask(this);
            sv_order_detail.post(task);
        }

        // 赠品汇总
        List<GiftEntity> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orderDetail.package_list)) {
            for (PackageEntity packageEntity : orderDetail.package_list) {
                if (packageEntity != null && CollectionUtils.isNotEmpty(packageEntity.gift_list)) {
                    list.addAll(packageEntity.gift_list);
                }
            }
        }
        if (!list.isEmpty()) {

            ll_order_gift.setVisibility(View.VISIBLE);
            gift_list.setAdapter(new GiftListAdapter(list));
        } else {
            ll_order_gift.setVisibility(View.GONE);
        }


    }

    /**
     * Queued by dealGlobalDetail and run later on the UI thread. The weak reference keeps the
     * pending task from holding the activity alive.
     */
    private static final class CustomsAssistMaskTask implements Runnable{
        private final WeakReference<OrderDetailActivity> activityRef;
        protected CustomsAssistMaskTask(OrderDetailActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void run(){
            renderCustomsAssistMask(activityRef.get());
        }
    }

    /**
     * Shows the customs overlay and lines up a copy of the assist card, plus a shadow, over the
     * real card. The page is scrolled so the bottom of the address text is at the top. The card's
     * offset from there, real_y, is then used as the top margin.
     */
    private static void renderCustomsAssistMask(OrderDetailActivity orderDetailActivity) {
        orderDetailActivity.rl_order_detail_mask = (RelativeLayout) orderDetailActivity.findViewById(R.id.rl_order_detail_mask);
        orderDetailActivity.item_customes_helper_view_mask = (ItemCustomesHelperView) orderDetailActivity.findViewById(R.id.item_customes_helper_view_mask);
        orderDetailActivity.tv_customs_assist_mask_shadow = (TextView) orderDetailActivity.findViewById(R.id.tv_customs_assist_mask_shadow);

        orderDetailActivity.rl_order_detail_mask.setVisibility(View.VISIBLE);

        // 控件的Y坐标
        int sv_y = (int) orderDetailActivity.ichv_customes_assist.getY();
        int tv_y = (int) orderDetailActivity.tv_detail_address.getY() + orderDetailActivity.tv_detail_address.getHeight();

        orderDetailActivity.sv_order_detail.scrollTo(0, tv_y);

        // Example: the card is at y=900 and the address ends at 700, so after scrolling to 700 the
        // card sits 200 px below the visible top.
        int real_y = sv_y - tv_y;

        // The copy is 20dp narrower than the real card, with 10dp margins on each side. It is 5dp
        // shorter and placed 10dp below the card's offset plus the toolbar height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(orderDetailActivity.ichv_customes_assist.getWidth() - ScreenUtil.dpToPx(orderDetailActivity, 20), orderDetailActivity.ichv_customes_assist.getHeight() - ScreenUtil.dpToPx(orderDetailActivity, 5));

        layoutParams.setMargins(ScreenUtil.dpToPx(orderDetailActivity, 10), real_y + orderDetailActivity.mToolbarHeight + ScreenUtil.dpToPx(orderDetailActivity, 10), ScreenUtil.dpToPx(orderDetailActivity, 10), 0);
        orderDetailActivity.item_customes_helper_view_mask.setLayoutParams(layoutParams);

        // The shadow is 4dp narrower and 10dp taller than the card, and starts 2dp in from the
        // left and 2dp below the same offset, so it frames the copy.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(orderDetailActivity.ichv_customes_assist.getWidth() - ScreenUtil.dpToPx(orderDetailActivity, 4), orderDetailActivity.ichv_customes_assist.getHeight() + ScreenUtil.dpToPx(orderDetailActivity, 10));
        layoutParams2.setMargins(ScreenUtil.dpToPx(orderDetailActivity, 2), real_y + orderDetailActivity.mToolbarHeight + ScreenUtil.dpToPx(orderDetailActivity, 2), 0, 0);
        orderDetailActivity.tv_customs_assist_mask_shadow.setLayoutParams(layoutParams2);
    }

    // 保税订单
    private void dealGroupDetail(BonedOrderDetailEntity orderDetail) {
        // Without the group order record nothing is drawn.
        if(orderDetail == null || orderDetail.group_order == null){
            return;
        }

        rl_union_order.setVisibility(View.GONE);

        BonedOrderEntity orderEntity = orderDetail.group_order;
        // 订单号
        TextViewHelper.setJoinedText(tv_detail_no, false, "订单号: ", orderEntity.order_id);
        // 下单时间
        TextViewHelper.setJoinedText(tv_detail_time, false, "下单时间: ", orderEntity.create_time);
        // 花呗分期支付
        if (TextUtils.isEmpty(orderEntity.hua_bei)) {
            tv_hua_bei.setVisibility(View.GONE);
        } else {
            tv_hua_bei.setVisibility(View.VISIBLE);
            TextViewHelper.setJoinedText(tv_hua_bei, false, "花呗分期: ", orderEntity.hua_bei);
        }

        // 收货地址
        if (orderDetail.delivery_address != null) {
            TextViewHelper.setJoinedText(tv_detail_receiver, false, "收货人: ",
                    orderDetail.delivery_address.receiver, "  ", orderDetail.delivery_address.mobile);
            TextViewHelper.setJoinedText(tv_detail_address, false, "收货地址: ",
                    orderDetail.delivery_address.state, orderDetail.delivery_address.city,
                    orderDetail.delivery_address.district, orderDetail.delivery_address.address);
        }

        // 拼团状态
        int curTime = !TextUtils.isEmpty(orderDetail.curr_time)?(NumberUtils.parseInt(orderDetail.curr_time)): 0;
        int endTime = 0;
        if(orderEntity.group_info != null){
            endTime = NumberUtils.parseInt(orderEntity.group_info.end_time);
        }
        int remain = endTime - curTime;
        if (orderEntity.group_info != null && !TextUtils.isEmpty(orderEntity.group_info.status) && !TextUtils.isEmpty(orderEntity.group_goods_cashier.status)) {
            int group_goods_status = NumberUtils.parseInt(orderEntity.group_goods_cashier.status);

            // A group status of "2" combined with a cashier status from 1 to 3 is rewritten to
            // "3". Any value other than "1" or "2" then falls through to the failure label.
            if ("2".equals(orderEntity.group_info.status) && group_goods_status >=1 && group_goods_status <= 3) {
                orderEntity.group_info.status = "3";
            }

            // "1" means success. "2" means in progress only while remain > 0. For example, status
            // "2" with remain 600 and cashier status 0 shows in progress, while remain 0 shows
            // failure.
            String statusName = "1".equals(orderEntity.group_info.status)?"拼团成功":"2".equals(orderEntity.group_info.status) && remain > 0 ? "正在进行中...": "拼团失败";
            TextViewHelper.setJoinedText(tv_detail_pin_status, false, "拼团状态: ", statusName);
        } else {
            tv_detail_pin_status.setVisibility(View.GONE);
        }

        // 物流信息
        if (orderDetail.express_node_list != null && orderDetail.express_node_list.size() > 0) {
            OrderDetailExpressView orderDetailExpressView = new OrderDetailExpressView(mContext, view_express);
            PackageEntity packageEntity = new PackageEntity();
            packageEntity.express_status = orderDetail.group_order.express_status;
            packageEntity.express_node_list = orderDetail.express_node_list;
            orderDetailExpressView.fill(new ArrayList<PackageEntity>(){{
                add(packageEntity);
            }}, orderDetail.key_express_node_list, "", orderDetail.delivery_address);
            orderDetailExpressView.setListener(this::gotoExpressActivity);
        } else {
            //保税的不显示
            v_seprate.setVisibility(View.GONE);
        }

        // 清关协助
        setupCustomsAssist(null);

        OrderDetailGoodsListView listView = new OrderDetailGoodsListView(mContext, view_goods);
        listView.fillBoned(orderDetail.group_order);

        // 更多操作
        setupExpNavigator(orderDetail.exp_navigator);
    }

    /**
     * Shows the overseas mall order number line only when the mall order has one. Otherwise it
     * hides the line and leaves order_no_support unchanged.
     */
    private void dealOverseaOrderNo(ShoppingMallOrderEntity shoppingMallOrderEntity) {
        if (shoppingMallOrderEntity == null || TextUtils.isEmpty(shoppingMallOrderEntity.oversea_order_no)) {
            linear_mall_no.setVisibility(View.GONE);
            return;
        }

        linear_mall_no.setVisibility(View.VISIBLE);
        // The label joins the mall name, a caption and the number. For example, a mall name, the
        // caption and the number appear together as one string.
        TextViewHelper.setJoinedText(tv_mall_detail_no, true, shoppingMallOrderEntity.name, "商城订单号: ", shoppingMallOrderEntity.oversea_order_no);
        order_no_support = shoppingMallOrderEntity.order_no_support;

        // The info icon is visible only when support details exist. Its listener is set in both
        // cases, but a hidden icon cannot be tapped.
        iv_mall_no_support.setVisibility(order_no_support != null ? View.VISIBLE : View.GONE);
        iv_mall_no_support.setOnClickListener(v -> {showSupportDialog(v);});
    }

    /**
     * Returns true only for a global order with an address whose idcard_uploaded is non-empty and
     * not "yes" in any case, and only while the "customs_assist_alert" flag has not been saved. An
     * empty idcard_uploaded gives false here, even though setupCustomsAssist shows the card in
     * that case.
     */
    private boolean showCustomsAssistAlert(DeliveryAddressEntity deliveryAddressEntity) {
        if (!mIsGlobal) {
            return false;
        }

        if (deliveryAddressEntity == null) {
            return false;
        }

        if (!TextUtils.isEmpty(deliveryAddressEntity.idcard_uploaded) && !deliveryAddressEntity.idcard_uploaded.equalsIgnoreCase("yes")) {
            return !PrefsWriter.getInstance().getBoolean("customs_assist_alert");
        }

        return false;
    }

    /**
     * Zeroes the stored unread count on the first launch in this instance, then opens the customer
     * chat. The badge itself changes when onResume reads the stored value again.
     */
    public void chatWithQY() {
        if (!mIsRead) {
            PrefsWriter.getInstance().saveInt("unread_msg_count", 0);
            mIsRead = true;
        }
        SobotHelper.get().openSobotChat(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped before the activity is torn down, so no tick can touch its
        // views afterwards.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result that carries an "address" extra changes the assist card. An
        // uploaded ID ("YES" in any case) hides it, and any other value shows it.
        if (resultCode == RESULT_OK && data != null) {
            DeliveryAddressEntity address = (DeliveryAddressEntity) data.getSerializableExtra("address");
            if (address != null) {
                if (!TextUtils.isEmpty(address.idcard_uploaded) && address.idcard_uploaded.equalsIgnoreCase("YES")) {
                    ichv_customes_assist.setVisibility(View.GONE);
                } else {
                    ichv_customes_assist.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void handleDetailResponse(OrderMergedDetailResponse.OrderMergedDetailOperation operation) throws Exception {

        // Responses that arrive after the user has left the page are dropped.
        if (isFinishing()) {
            return;
        }

        // A null detail shows the empty state. A non-null detail hides the status view for good,
        // including on later retries.
        if (operation.order_merged_detail == null) {
            mStatusView.showEmpty();
            return;
        }
        mStatusView.setVisibility(View.GONE);

        OrderMergedDetailResponse.OrderMergedDetail result = operation.order_merged_detail;

        // mIsGlobal must be set before the fill methods run, because setupCustomsAssist and
        // showCustomsAssistAlert read it while filling the page.
        if (result.type.equals("0")) {
            mIsGlobal = true;
            dealGlobalDetail(result.global_order_detail);
        } else {
            mIsGlobal = false;
            dealGroupDetail(result.boned_order_detail);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_chat) {
            chatWithQY();

        }
    }

    /**
     * Opens the express page for one package. It passes the package, the order type as "YES" or
     * "NO", a start-for-result flag and the order number.
     */
    public void gotoExpressActivity(PackageEntity packageEntity) {
        // 物流信息
        Intent intent = new Intent(this, ExpressActivity.class);

        Bundle args = new Bundle();
        args.putSerializable("package_entity", packageEntity);
        intent.putExtras(args);

        intent.putExtra("is_global", mIsGlobal ? "YES" : "NO");
        intent.putExtra("start_for_result", true);
        intent.putExtra("order_no", mOrderNo);

        startActivityForResult(intent, 4);
    }

    @Override public void onEmptyClick() {
    }

    /**
     * Retrying shows the loading state and sends the same request again with the same intent
     * values.
     */
    @Override public void onErrorClick() {
        mStatusView.showLoading();
        request();
    }

    /**
     * The server method name goes in the map together with the order number and type. The
     * subscription is kept in the inherited field, with results sent to handleDetailResponse and
     * errors to doError.
     */
    private void request() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.skytower.orderMergedDetail3");
        map.put("order_no", mOrderNo);
        map.put("type", mType);

        mSubscription = ApiClient.getInstance()
                .getOrderMergedDetail(map)
                .subscribe(this::handleDetailResponse, this::doError);
    }

    public Context self() {
        return this;
    }

    /**
     * Saves the flag that turns the alert off for good, then hides the overlay. It relies on
     * renderCustomsAssistMask having already looked up rl_order_detail_mask.
     */
    public void onCustomsAssistMask(View view) {
        PrefsWriter.getInstance().saveBoolean("customs_assist_alert", true);
        rl_order_detail_mask.setVisibility(View.GONE);
    }

    /**
     * Works like onCustomsAssistMask but also starts the assist flow on the real card.
     */
    public void onPassButton(View view) {
        PrefsWriter.getInstance().saveBoolean("customs_assist_alert", true);
        rl_order_detail_mask.setVisibility(View.GONE);
        ichv_customes_assist.manualStart();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setupExpNavigator(NavigatorEntity expNavigator) {
        // The bottom padding keeps content clear of the chat button, using its measured height
        // plus 20dp. When the action bar is shown, its measured height plus 15dp is added. Both
        // heights are read as measured at this moment.
        int padding = rl_chat.getMeasuredHeight() + ScreenUtil.dpToPx(mContext, 20);
        // A navigator without action_before counts as absent: the bar is hidden and only the chat
        // padding applies.
        if (expNavigator == null || (expNavigator != null &&  expNavigator.action_before == null)) {
            rl_exp_navigator.setVisibility(View.GONE);
            ll_order_detail.setPadding(0, 0, 0, padding);
        } else {
            Navigator navigator = new OrderExpNavigator(rl_exp_navigator);
            navigator.setNavigatorEntity(expNavigator);
            ((TextView)navigator.getNavigatorButton()).setText(expNavigator.action_before.action_name);
            ((TextView)navigator.getNavigatorTips()).setText(Html.fromHtml(expNavigator.action_before.action_tips));

            // touch_enable "yes" (any case) gives the red enabled style. Any other value gives the
            // grey disabled style, though the listener is still attached.
            if(expNavigator.action_before.touch_enable.equalsIgnoreCase("yes")) {
                navigator.getNavigatorButton().setBackground(mContext.getResources().getDrawable(R.drawable.hh_order_detail_exp_navigator_red));
                ((TextView)navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color.hh_c_ffffff));
            } else {
                navigator.getNavigatorButton().setBackground(mContext.getResources().getDrawable(R.drawable.hh_order_detail_exp_navigator_disable));
                ((TextView)navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color.hh_c_d6d6d6));
            }

            navigator.setListener(new NavigatorListener() {
                @Override
                public void onClick(Navigator navigator) {
                    NavigatorManager.runActionBefore(mContext, navigator);
                }

                @Override
                public void actionDidComplete(Navigator navigator) {
                    // After the action completes, its action_after fields update the button. "no"
                    // greys it out, and a non-empty name or tip replaces the current text. Empty
                    // values leave the current text as it was.
                    NavigatorEntity navigatorEntity = navigator.getNavigatorEntity();
                    if (navigatorEntity.action_after == null) {
                        return;
                    }

                    if (navigatorEntity.action_after.touch_enable.equalsIgnoreCase("no")) {
                        navigator.getNavigatorButton().setBackground(mContext.getResources().getDrawable(R.drawable.hh_order_detail_exp_navigator_disable));
                        ((TextView)navigator.getNavigatorButton()).setTextColor(mContext.getResources().getColor(R.color.hh_c_d6d6d6));
                    }

                    if (!TextUtils.isEmpty(navigatorEntity.action_after.action_name)) {
                        ((TextView)navigator.getNavigatorButton()).setText(navigatorEntity.action_after.action_name);
                    }

                    if (!TextUtils.isEmpty(navigatorEntity.action_after.action_tips)) {
                        ((TextView)navigator.getNavigatorTips()).setText(Html.fromHtml(navigatorEntity.action_after.action_tips));
                    }
                }
            });

            int height = rl_exp_navigator.getMeasuredHeight();
            ll_order_detail.setPadding(0, 0, 0, padding + height + ScreenUtil.dpToPx(mContext, 15));
        }
    }

    /**
     * Supplement fees go to the fee list, and the paid price is shown with a ¥ prefix. For
     * example, pay_price "12.50" shows "¥12.50".
     */
    private void setupPriceInfo(ShoppingMallOrderEntity shoppingMallOrderEntity) {
        FeesView view = (FeesView) findViewById(R.id.ll_item_fees);
        view.setDatas(shoppingMallOrderEntity.supplement_list);

        TextViewHelper.setJoinedText((TextView) findViewById(R.id.tv_detail_real_value), false, "¥", shoppingMallOrderEntity.pay_price);
    }

    /**
     * For global orders the card is shown unless idcard_uploaded equals "yes" in any case, so an
     * empty value also shows it. For other orders it is always hidden.
     */
    private void setupCustomsAssist(DeliveryAddressEntity deliveryAddressEntity) {
        ichv_customes_assist.dealCustomesHelper(deliveryAddressEntity);

        if (mIsGlobal) {
            if (TextUtils.isEmpty(deliveryAddressEntity.idcard_uploaded) || !deliveryAddressEntity.idcard_uploaded.equalsIgnoreCase("yes")) {
                ichv_customes_assist.setVisibility(View.VISIBLE);
            } else {
                ichv_customes_assist.setVisibility(View.GONE);
            }
        } else {
            ichv_customes_assist.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the merged gifts. Each row shows a gift title and its image, loaded from gift_img.
     */
    private class GiftListAdapter extends BaseAdapter {

        private List<GiftEntity> giftList;

        public GiftListAdapter(List<GiftEntity> list) {
            this.giftList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return giftList == null ? 0 : giftList.size();
        }

        @Override
        public Object getItem(int position) {
            return giftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.hh_order_detail_gift_item, null);
            TextView tv_gift_title = (TextView) view.findViewById(R.id.tv_gift_title);
            ImageView iv_gift_img = (ImageView) view.findViewById(R.id.iv_gift_img);

            GiftEntity giftEntity = (GiftEntity) getItem(position);
            tv_gift_title.setText(giftEntity.gift_title);
            ImageLoader.display(iv_gift_img, giftEntity.gift_img);
            return view;
        }
    }

}
