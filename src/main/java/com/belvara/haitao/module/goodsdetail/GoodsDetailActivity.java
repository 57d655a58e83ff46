/*
 * Shows a product detail screen and its bottom purchase bar. The launching intent supplies a goods
 * id, sku seq, type, an optional abridged goods entity and a source entity; initIntent passes the
 * id and sku to the presenter, and the presenter's results come back through showData,
 * goodsDetailModule and recommendBrand. showData stores the result in mGoodsDetail3Model, which
 * the click handlers read. dealNext then fills the two hosted fragments and sets up the bottom
 * buttons from goods.status. A countdown timer is built in dealInvalidSku, cancelled in onPause
 * and recomputed and restarted in onResume.
 */
package com.belvara.haitao.module.goodsdetail;

import app.parse.NumberUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.models.GoodsAbridgedVoucherEntity;
import com.belvara.haitao.data.models.GoodsDetail3Model;
import com.belvara.haitao.data.models.GoodsDetailModuleModel;
import com.belvara.haitao.data.models.GoodsEntity;
import com.belvara.haitao.models.GoodsLimitDiscountEntity;
import com.belvara.haitao.data.models.GoodsShareEntity;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.RecommendBrandModel;
import com.belvara.haitao.data.models.SelectGoodsEntity;
import com.belvara.haitao.data.models.SelectTrolleyEntity;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.data.models.SkuMapEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.ui.dialog.SkuSelectDialog;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.ui.activity.SingleTrolleyActivity;
import com.belvara.haitao.ui.views.MessageBox;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.TwoLineTextButton;
import com.belvara.haitao.ui.views.business.ShowOrderView;
import com.belvara.haitao.ui.views.slide.DragLayout;
import com.belvara.haitao.ui.views.slide.SlideScrollViewTop;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.CountdownTimer;
import com.belvara.haitao.utils.DateUtil;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.RecommendDialogHelper;
import com.belvara.haitao.utils.StatusBarUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.sobot.chat.api.model.ConsultingContent;

import java.util.ArrayList;

public class GoodsDetailActivity extends MvpBaseActivity<GoodsDetailBasePresenter> implements GoodsDetailView,
        View.OnClickListener, MultiStatusView.OnStatusClickListener {

    /**
     * Intent extra keys: createIntent and startOverrideActivity write them and initIntent reads
     * them back, so both sides must use the same constants.
     */
    private final static String GOODS_ID = "goods_id";
    private final static String SKU_SEQ = "sku_seq";
    private final static String GOODS_TYPE = "goods_Type";
    private final static String GOODS_ABRIDGED = "goods_abridged";
    /**
     * The entity stored under this key becomes mSourceEntity, which is passed on to
     * SkuSelectDialog and SettleAccountsActivity.
     */
    private final static String ADDSHOPPINGCARTENTITY = "addshoppingcartentity";  //购物车来源Entity


    /**
     * Filled from the intent in initIntent; when an abridged goods entity was passed, its goods_id
     * and selected sku seq replace these.
     */
    private String mGoodsId;
    private String mSkuSeq;
    private String mGoodsType;
    private GoodsAbridgedEntity mGoodsAbridgedEntity;
    private SourceEntity mSourceEntity; // 来源数据 对象
    private GoodsDetailFragment mGoodsDetailFragment;
    private GoodsInfoFragment mGoodsInfoFragment;
    /**
     * Stays null until showData delivers the loaded model; most handlers below check it for null
     * before reading goods or mall.
     */
    private GoodsDetail3Model mGoodsDetail3Model;
    private RecommendBrandModel mRecommendBrandModel;

    //ui
    private MessageBox mb;
    DragLayout draglayout_detail;
    private MultiStatusView multi_status_view;
    private Button btn_buy_now;
    Button btn_add_shoppingcart;
    TwoLineTextButton btn_countdown;
    private RelativeLayout relative_chat;
    private RelativeLayout relative_shoppingcart;
    private RelativeLayout rl_chat;
    TextView tv_count;
    TextView tv_msg_count;
    private LinearLayout linear_bottom_menu;
    private ShowOrderView show_order_view;
    private View divider_line;

    /**
     * Created only in dealInvalidSku, for status "10" with a sale_countdown, so dealCountDown and
     * onPause act only after that case has occurred.
     */
    private CountdownTimer timer;

    /**
     * 是否阅读
     */
    private boolean mIsRead = false;

    /**
     * 切换fragment 到详情
     */
    private void switchDragToBottom() {
        // Triggered from the info fragment through the listener registered in initGoodsDetail.
        draglayout_detail.switchToBottom();
    }

    /**
     * 立即购买 点击
     */
    private void btnBuyNow(View view) {

        // Guests are sent to login before any dialog opens, so the dialog and the log below run
        // only for logged-in users.
        if (ActionUtils.isNotLoggedIn()) {
            startActivity(new Intent(this, LoginMainActivity.class));
            return;
        }

        if (mGoodsDetail3Model != null && mGoodsDetail3Model.goods != null) {
            // The mall id falls back to an empty string when the model has no mall.
            String mallId = "";
            if(mGoodsDetail3Model.mall != null){
                mallId = mGoodsDetail3Model.mall.mall_id;
            }
            // Differs from the add-to-cart dialog only in the fourth flag and the mall id;
            // onSkuConfirmed is empty, so the only feedback here is the new cart count, which goes
            // to dealTrolleyCount.
            new SkuSelectDialog(GoodsDetailActivity.this, false,
                    false, true, mallId, null, mGoodsDetail3Model.goods,  mSourceEntity, new SkuSelectDialog.SkuSelectListener() {
                @Override
                public void onSkuConfirmed(String goodsId, String skuSeq, String count, boolean isOnlyAddTrolley, String orderId) {
                }

                @Override
                public void onCartCountChanged(String cartCount) {
                    dealTrolleyCount(cartCount);
                }
            }).show();
            EventLogger.sendLog(13020, "product_id=" + mGoodsId);
        }
    }

    /**
     * 处理toolbar 背景 颜色变化
     */
    private void dealScrollToolBarColor(int headerHeight, int TitleHeight, SlideScrollViewTop scrollView, int l, int t, int oldl, int oldt) {
        // Only scrollY is compared: the toolbar stays transparent while more of the 320dp header
        // than the 48dp title remains visible. At density 3 these are 960px and 144px, so scrollY
        // 800 leaves 160 > 144 (transparent) and scrollY 820 leaves 140 (opaque white).
        if (headerHeight - scrollView.getScrollY() > TitleHeight) {
            StatusBarUtil.setTranslucentStatusBar(this, true);
            dealToolBarColor(true);
        } else {
            StatusBarUtil.setTranslucentStatusBar(this, false);
            dealToolBarColor(false);
        }
    }


    @Override
    protected int getThemeId() {
        return R.style.hh_transparent_background;
    }


    /**
     * 跳入商品详情界面
     *
     * @param context  上下问
     * @param goodsId  商品ID
     * @param skuSeq   sku的序号
     * @param goodsType 活动类型
     */
    public static Intent createIntent(Context context, String goodsId, String skuSeq, String goodsType, SourceEntity sourceEntity) {
        // The source entity extra is added only when it is non-null, so initIntent reads null for
        // it otherwise.
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(GOODS_ID, goodsId);
        intent.putExtra(SKU_SEQ, skuSeq);
        intent.putExtra(GOODS_TYPE, goodsType);
        if (sourceEntity != null) {
            intent.putExtra(ADDSHOPPINGCARTENTITY, sourceEntity);
        }
        return intent;
    }


    /**
     * 处理倒计时
     */
    private void dealCountDown() {
        // Recomputes the remaining time on each resume, because onPause cancels the timer. The
        // timer exists only if sale_countdown was present when dealInvalidSku ran, and this path
        // reads it again from the current model.
        if (timer != null) {
            GoodsLimitDiscountEntity limitDiscount = mGoodsDetail3Model.goods.sale_countdown;
            // The server time and the start time give the time left when the server replied.
            // current_time is then treated as a local clock reading, so the local time elapsed
            // since then is subtracted. Example: start 12:00:00 and server 11:00:00 give 3,600,000
            // ms; if 90,000 ms have passed locally, the timer gets 3,510,000.
            long system_time = NumberUtils.parseLong(limitDiscount.system_time);
            long startTimestamp = DateUtil.parseToMillis(limitDiscount.start_time);
            long time_to_start = startTimestamp - system_time;  // 开售距今
            long between = System.currentTimeMillis() - limitDiscount.current_time;
            time_to_start -= between;
            // The duration is written straight into the timer before start, so the restart counts
            // from the corrected value.
            timer.millisInFuture = time_to_start;
            timer.start();
        }
    }

    /**
     * Sets the bottom bar from goods.status. For status "10" with sale_countdown it also starts
     * the countdown. It is called from dealNext after the fragments have been filled.
     */
    private void dealInvalidSku(@NonNull GoodsEntity goods) {
        // Same arithmetic as dealCountDown: server-based time to start, minus the local time
        // elapsed since current_time.
        if (goods.sale_countdown != null && mGoodsDetail3Model.goods.status.equals("10")) {
            GoodsLimitDiscountEntity limitDiscount = mGoodsDetail3Model.goods.sale_countdown;
            long system_time = NumberUtils.parseLong(limitDiscount.system_time);
            long startTimestamp = DateUtil.parseToMillis(limitDiscount.start_time);
            long time_to_start = startTimestamp - system_time;  // 开售距今
            long between = System.currentTimeMillis() - limitDiscount.current_time;
            time_to_start -= between;

            // Built only once. onTick writes the remaining time to the top text of btn_countdown
            // every 100 ms, and onFinish turns the button into an enabled start-of-sale button.
            if (timer == null) {
                timer = new CountdownTimer(time_to_start, 100L) {
                    @Override
                    public void onFinish() {
                        btn_countdown.setTextColor(Color.WHITE);
                        btn_countdown.setText(getString(R.string.hh_sale_start));
                        UIUtil.roundCorner(btn_countdown, "#ef0c3c", 2);
                        btn_countdown.setEnabled(true);
                        if (!goods.status.equals("11")) {
                            // Setting status to "11" lets rushToPurchase pass its status check
                            // without reloading the model.
                            goods.status = "11";
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String duration = DateUtil.formatDurationWithMillis(millisUntilFinished);
                        btn_countdown.setTop_text("距开售 " + duration);
                    }
                };
            }
            if (timer != null) {
                // Cancelling first keeps a repeat call from running two countdowns on the same
                // timer.
                timer.cancel();
                timer.start();
            }
        }
        // pay_action supplies the text and colours. Statuses "10" to "13" take their own branch
        // only when it is non-null; without it they fall to the final else and show the off-shelf
        // text.
        NavigatorActionEntity entity = goods.pay_action;
        if (!TextUtils.isEmpty(goods.status)) {
            // Disabled by default; only the "11" branch, or the timer's onFinish, enables it
            // again.
            btn_countdown.setEnabled(false);
            if ("0".equals(goods.status)) {
                btn_add_shoppingcart.setVisibility(View.VISIBLE);
            } else if ("10".equals(goods.status) && entity != null) {
                // Placeholder top text, which the first onTick replaces with the real remaining
                // time.
                btn_countdown.setTop_text("距开售 01:00:00");
                btn_countdown.setBot_text(entity.action_name == null ? getString(R.string.hh_wait_to_sale) : entity.action_name);
                UIUtil.roundCorner(btn_countdown, entity.bg_color == null ? "#68c225" : entity.bg_color, 2);
                btn_countdown.setVisibility(View.VISIBLE);
            } else if ("11".equals(goods.status) && entity != null) {
                // An action_color that is missing or unparseable falls back to white.
                btn_countdown.setTextColor(entity.action_color != null ? NumberUtils.parseColorOr(entity.action_color, Color.WHITE) : Color.WHITE);  // 字体色
                btn_countdown.setEnabled(true);
                btn_countdown.setText(entity.action_name == null ? getString(R.string.hh_sale_start) : entity.action_name);
                UIUtil.roundCorner(btn_countdown, entity.bg_color == null ? "#ef0c3c" : entity.bg_color, 2);
                btn_countdown.setVisibility(View.VISIBLE);
            } else if ("12".equals(goods.status) && entity != null) {
                btn_countdown.setText(entity.action_name == null ? getString(R.string.hh_wait_someone_to_pay) : entity.action_name);
                UIUtil.roundCorner(btn_countdown, entity.bg_color == null ? "#ededed" : entity.bg_color, 2);
                btn_countdown.setVisibility(View.VISIBLE);
            } else if ("13".equals(goods.status) && entity != null) {
                btn_countdown.setText(entity.action_name == null ? getString(R.string.hh_sale_stop) : entity.action_name);
                UIUtil.roundCorner(btn_countdown, entity.bg_color == null ? "#ededed" : entity.bg_color, 2);
                btn_countdown.setVisibility(View.VISIBLE);
            } else {
                // Status "1" gets the hh_shop_empty text and any other value hh_shop_off; in both
                // cases the add-to-cart button is greyed and disabled.
                btn_add_shoppingcart.setText("1".equals(goods.status) ? R.string.hh_shop_empty : R.string.hh_shop_off);
                btn_add_shoppingcart.setBackgroundResource(R.color.color_cccccc);
                btn_add_shoppingcart.setEnabled(false);
                btn_add_shoppingcart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders a freshly loaded model. With no model it does nothing, so the status view is not
     * hidden either.
     */
    private void dealNext() {

        if (mGoodsDetail3Model == null) {
            return;
        }

        //显示数据
        GoodsAbridgedEntity goods = mGoodsDetail3Model.goods;

        // Without a selected sku, a toast replaces the fragment rendering and the status handling.
        // The sale tips, the brand load and hiding the status view below still run.
        if (goods != null && goods.selected_sku != null) {
            // 加载多少
            dealTrolleyCount(mGoodsDetail3Model.trolley_count);
            mGoodsInfoFragment.dealDataToDisplayGoodsDetail2(false, mGoodsDetail3Model);
            mGoodsDetailFragment.dealDataToDisplay(mGoodsDetail3Model);
            // 处理 是否有翻译
            String translate = mGoodsDetail3Model.goods.translate_status;
            // Only translate_status "0" or "1" logs YES; any other value, including null, logs NO.
            String hasTranslate = "NO";
            if("0".equals(translate) || "1".equals(translate)) {
                hasTranslate = "YES";
            }
            EventLogger.sendLog(13002, "product_id=" + mGoodsId + "&has_translate=" + hasTranslate);
            // 处理非法sku
            dealInvalidSku(mGoodsDetail3Model.goods);
        } else {
            CustomToast.show("商品信息获取失败");
        }
        show_order_view.setData(mGoodsDetail3Model.sale_tips_list);

        // 加载推荐品牌
        mPresenter.loadRecommendBrand();

        // Hides the loading or error overlay once a model has been processed, on both branches
        // above.
        multi_status_view.setVisibility(View.GONE);
    }


    /**
     * 处理toolbar 字体和颜色
     */
    private void dealToolBarColor(boolean alpha) {
        // alpha true means transparent. The title and divider are made INVISIBLE rather than GONE,
        // so the toolbar layout keeps its size.
        if (alpha) {
            tv_toolbar_text.setVisibility(View.INVISIBLE);
            divider_line.setVisibility(View.INVISIBLE);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.hh_transparent));
        } else {
            tv_toolbar_text.setVisibility(View.VISIBLE);
            divider_line.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 购物车个数处理
     */
    private void dealTrolleyCount(String count) {
        // Examples: "150" shows "...", "5" shows "5", and "0", a negative count, null or "" hide
        // the badge.
        if (!TextUtils.isEmpty(count)) {
            int intCount = NumberUtils.parseInt(count);
            // Counts above 99 show the badge with "...".
            if (intCount > 99) {
                tv_count.setVisibility(View.VISIBLE);
                TextViewHelper.setTextSafe(tv_count, "...");
            } else if (intCount > 0) {
                tv_count.setVisibility(View.VISIBLE);
                TextViewHelper.setJoinedText(tv_count, false, count);
            } else {
                tv_count.setVisibility(View.GONE);
            }
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the sku chosen in the info fragment into the shared model, so later chat, share and
     * rush-to-purchase use it. The change is dropped when no model or goods is loaded.
     */
    private void dealSelectedSku(SkuMapEntity skuMapEntity) {
        if (mGoodsDetail3Model != null && mGoodsDetail3Model.goods != null) {
            mGoodsDetail3Model.goods.selected_sku = skuMapEntity;
            skuMapEntity.local_is_change_color = true;
        }
    }

    /**
     * 七鱼-获取未读消息
     */
    private void getQYUnreadCount() {
        // The SDK's unread count is stored in prefs and read back from there, which is the same
        // value onClick clears. Example: 120 shows "99+" at size 8, 7 shows "7" at size 10, and 0
        // hides the badge.
        PrefsWriter.getInstance().saveInt("unread_msg_count", SobotHelper.get().getUnreadMsg());
        int count = PrefsWriter.getInstance().getInt("unread_msg_count");
        if (count > 0) {
            tv_msg_count.setVisibility(View.VISIBLE);
            if (count > 99) {
                tv_msg_count.setTextSize(8);
                tv_msg_count.setText("99+");
            } else {
                tv_msg_count.setTextSize(10);
                tv_msg_count.setText(count + "");
            }
        } else {
            tv_msg_count.setVisibility(View.GONE);
        }
    }


    /**
     * The fragments must exist before preLoadData registers its callback and before the load is
     * started, because the load result is rendered into them.
     */
    private void initData(Bundle savedInstanceState) {
        initGoodsDetail(savedInstanceState);
        preLoadData();
        mPresenter.loadGoodsDetail();

        // 七鱼-获取未读消息
        getQYUnreadCount();
    }

    /**
     * fragmentManager 控制
     */
    private void initGoodsDetail(Bundle savedInstanceState) {

        // On a fresh start both fragments are created and added under fixed tags. After a restore
        // the fragment manager has already recreated them, so they are found by the same tags
        // instead of being added a second time.
        if(savedInstanceState == null){
            mGoodsInfoFragment = new GoodsInfoFragment();
            mGoodsDetailFragment = new GoodsDetailFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_goods_info, mGoodsInfoFragment, "goodsInfo")
                    .add(R.id.frame_goods_detail, mGoodsDetailFragment, "goodsDetail")
                    .commit();
        }else{
            if(getSupportFragmentManager()!=null){
                Fragment goodsInfo = getSupportFragmentManager().findFragmentByTag("goodsInfo");
                if(goodsInfo!=null && goodsInfo instanceof GoodsInfoFragment){
                    mGoodsInfoFragment = (GoodsInfoFragment) getSupportFragmentManager().findFragmentByTag("goodsInfo");
                }

                Fragment detail = getSupportFragmentManager().findFragmentByTag("goodsDetail");
                if(detail!=null && detail instanceof GoodsDetailFragment){
                    mGoodsDetailFragment = (GoodsDetailFragment) getSupportFragmentManager().findFragmentByTag("goodsDetail");
                }
            }
        }

        // Needs draglayout_detail to be bound already. Dragging to the next page loads the product
        // module 300 ms later and forces the opaque toolbar. Pull-status changes are forwarded
        // only for page index 1.
        draglayout_detail.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                draglayout_detail.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 商品介绍
                        mPresenter.loadGoodsDetailModule();
                    }
                }, 300);
                dealToolBarColor(false);
            }

            @Override
            public void canToNext(int index, boolean canToNext) {
                if (index == 1 && mGoodsInfoFragment != null) {
                    mGoodsInfoFragment.changePullStatus(canToNext);
                }
            }
        });

        mGoodsInfoFragment.setSwitchToBttomListener(() -> switchDragToBottom());

        // Both sizes are converted to pixels once here and captured by the scroll lambda below.
        int mHeaderHeight = ScreenUtil.dpToPx(this, 320);
        int mTitleHeight = ScreenUtil.dpToPx(this, 48); // 使用 SlideScrollViewTop 进行 top 距离  距离

        mGoodsInfoFragment.setGoodsInforScrollViewListener((scrollView, l, t, oldl, oldt) -> {
            dealScrollToolBarColor(mHeaderHeight, mTitleHeight, scrollView, l, t, oldl, oldt);
        });


        mGoodsInfoFragment.setSkuChangeLinstener(skuMapEntity -> {
            dealSelectedSku(skuMapEntity);
        });
    }


    private void preLoadData() {
        if (mGoodsInfoFragment != null)
            mGoodsInfoFragment.setFragmentCreateDoneListener(new GoodsInfoFragment.FragmentCreateDoneListener() {
                @Override
                public void onFragmentCreated(boolean isCreated) {
                    if (isCreated && mGoodsAbridgedEntity != null && mGoodsInfoFragment != null && mGoodsDetail3Model != null) {
                    }
                }
            });
    }

    /**
     * 购物车点击
     */
    private void relativeShoppingcart() {
        // The cart button checks only for a user object, unlike the chat button, which also
        // requires a non-empty user_id.
        if (UserSession.getUser() == null) {
            Intent intent = new Intent(this, LoginMainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SingleTrolleyActivity.class);
            intent.putExtra("new", true);
            startActivity(intent);
        }
    }


    /**
     * Unlike createIntent, this starts the activity itself and passes the abridged entity, from
     * which initIntent takes the goods id and sku seq.
     */
    public static void startOverrideActivity(Context context, GoodsAbridgedEntity goodsAbridgedEntity, SourceEntity bean) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(GOODS_ABRIDGED, goodsAbridgedEntity);
        if (bean != null) {
            intent.putExtra(ADDSHOPPINGCARTENTITY, bean);
        }
        context.startActivity(intent);
    }


    /**
     * 加入购物车 处理
     */
    public void btnAddShoppingcart(View view) {

        // The add-to-cart log below is sent after the login check even when no model is loaded,
        // while the dialog needs the model.
        if (ActionUtils.isNotLoggedIn()) {
            startActivity(new Intent(this, LoginMainActivity.class));
            return;
        }

        EventLogger.sendLog(13010, "product_id=" + mGoodsId);
        if (mGoodsDetail3Model != null && mGoodsDetail3Model.goods != null) {
            new SkuSelectDialog(GoodsDetailActivity.this, false, false,
                    false, null, null,
                    mGoodsDetail3Model.goods,  mSourceEntity, new SkuSelectDialog.SkuSelectListener() {
                @Override
                public void onSkuConfirmed(String goodsId, String skuSeq, String count, boolean isOnlyAddTrolley, String orderId) {
                }

                @Override
                public void onCartCountChanged(String cartCount) {
                    dealTrolleyCount(cartCount);
                }
            }).show();

        }
    }


    /**
     * 咨询七鱼
     */
    public void chatWithQY() {

        // Each missing piece, and any exception while building the consulting card, falls back to
        // opening a plain chat with no product card.
        if(mGoodsDetail3Model != null){
            GoodsAbridgedVoucherEntity goodsEntity = mGoodsDetail3Model.goods;
            if(goodsEntity != null){
                try {
                    String id = goodsEntity.goods_id;
                    String skuSeq = mSkuSeq;
                    String fromUrl;
                    // The link gets sku_seq only when the intent's mSkuSeq is non-empty; it does
                    // not use the sku currently selected.
                    if(TextUtils.isEmpty(skuSeq)) {
                        fromUrl = WebConfig.mobileHost + "/productDetails.html?goodsId=" + id;
                    } else {
                        fromUrl = WebConfig.mobileHost + "/productDetails.html?goodsId=" + id + "&sku_seq=" + skuSeq;
                    }
                    ConsultingContent consultingContent = new ConsultingContent();
                    consultingContent.setSobotGoodsTitle(mGoodsDetail3Model.goods.title);
                    consultingContent.setSobotGoodsFromUrl(fromUrl);
                    SkuMapEntity skuMapEntity = mGoodsDetail3Model.goods.selected_sku;
                    // Image and price label are added only when a sku is selected.
                    if(skuMapEntity != null) {
                        consultingContent.setSobotGoodsImgUrl(skuMapEntity.image_url);
                        consultingContent.setSobotGoodsLable("¥ " + mGoodsDetail3Model.goods.selected_sku.price_rmb);
                    }
                    if(!TextUtils.isEmpty(mGoodsDetail3Model.goods.desc)) {
                        consultingContent.setSobotGoodsDescribe(mGoodsDetail3Model.goods.desc);
                    }
                    SobotHelper.get().openSobotChat(this, consultingContent);
                } catch (Exception e) {
                    SobotHelper.get().openSobotChat(this);
                }

            } else {
                SobotHelper.get().openSobotChat(this);
            }
        } else {
            SobotHelper.get().openSobotChat(this);
        }
    }

    /**
     * 立即抢购
     */
    public void rushToPurchase() {

        // Only status "11" proceeds, whether it came from the server or was set by the countdown's
        // onFinish; this runs before the login check.
        if(!mGoodsDetail3Model.goods.status.equals("11"))
            return;

        if (ActionUtils.isNotLoggedIn()) {
            startActivity(new Intent(this, LoginMainActivity.class));
            return;
        }

        // Builds a checkout list with one mall and one goods item: count "1", type "0", and the
        // selected sku's seq.
        ArrayList<SelectTrolleyEntity> list = new ArrayList<>();  // 所有Mall  选中商品
        SelectTrolleyEntity itemDate = new SelectTrolleyEntity();
        itemDate.mall_id = mGoodsDetail3Model.mall.mall_id;
        itemDate.select_goods_list = new ArrayList<>();
        SelectGoodsEntity goodsEntity = new SelectGoodsEntity();             // 单Mall 单商品
        goodsEntity.buy_count = "1";
        goodsEntity.goods_id = mGoodsDetail3Model.goods.goods_id;
        goodsEntity.sku_seq = mGoodsDetail3Model.goods.selected_sku.seq;
        goodsEntity.type = "0";
        itemDate.select_goods_list.add(goodsEntity);
        list.add(itemDate);
        if (CollectionUtils.isNotEmpty(list)) {
            Intent intent = SettleAccountsActivity.createIntent(mContext, list, mSourceEntity, null);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Click dispatch for the five views registered in initViews.
        int id = view.getId();
        if (id == R.id.relative_chat) {
            // 七鱼消息 标记已读
            if (!mIsRead) {
                // The stored count is cleared on the first tap even if the user is then sent to
                // login.
                PrefsWriter.getInstance().saveInt("unread_msg_count", 0);
                mIsRead = true;
            }
            if (UserSession.getUser() == null || TextUtils.isEmpty(UserSession.getUser().user_id)) {
                startActivity(new Intent(this, LoginMainActivity.class));
            } else {
                chatWithQY();
                EventLogger.logEvent(13140);
            }
        } else if (id == R.id.relative_shoppingcart) {
            // 购物车
            relativeShoppingcart();
            EventLogger.logEvent(13150);
        } else if (id == R.id.btn_add_shoppingcart) {
            btnAddShoppingcart(view);
        } else if (id == R.id.btn_buy_now) {
            btnBuyNow(view);
        } else if (id == R.id.btn_countdown) {
            rushToPurchase();
        }
    }

    @Override
    public void showData(GoodsDetail3Model model, boolean fromLoadMore) {
        // The model is stored first because dealNext and every later handler read it from the
        // field.
        mGoodsDetail3Model = model;
        dealNext();
        RecommendDialogHelper.showRecommendIfNeeded(this);
    }

    @Override
    public void onError(Throwable e) {
        UIUtil.showError(this, e);
    }

    @Override
    public void onErrorClick() {
        // Shows loading again and repeats the load; dealNext hides the overlay once a model
        // arrives.
        multi_status_view.showLoading();
        mPresenter.loadGoodsDetail();
    }

    @Override
    public void onEmptyClick() {

    }

    /**
     * 显示商品介绍
     */
    @Override
    public void goodsDetailModule(GoodsDetailModuleModel goodsModel) {
        // The module is dropped if the detail fragment could not be created or found.
        if (mGoodsDetailFragment != null) {
            mGoodsDetailFragment.dealModuleToDisplay(goodsModel);
        }
    }

    // 商品介绍出错
    @Override
    public void goodsDetailModuleError(Throwable e) {
        UIUtil.showError(this, e);
    }

    // 推荐品牌
    @Override
    public void recommendBrand(RecommendBrandModel mRecommendBrandModel) {
        this.mRecommendBrandModel = mRecommendBrandModel;
    }

    @Override
    public void recommendError(Throwable e) {
        UIUtil.showError(this, e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_goodsdetail);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The timer stops while the screen is hidden; onResume restarts it with a recomputed
        // duration.
        super.onPause();
        if(timer!=null)
            timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume refreshes the unread badge and the countdown, since both can change while
        // the screen is hidden.
        getQYUnreadCount();
        dealCountDown();
    }

    @Override
    protected void initIntent() {
        mGoodsId = getIntent().getStringExtra(GOODS_ID);
        mSkuSeq = getIntent().getStringExtra(SKU_SEQ);
        mGoodsType = getIntent().getStringExtra(GOODS_TYPE);
        // Both serializable extras may be absent, leaving these fields null.
        mGoodsAbridgedEntity = (GoodsAbridgedEntity) getIntent().getSerializableExtra(GOODS_ABRIDGED);
        mSourceEntity = (SourceEntity) getIntent().getSerializableExtra(ADDSHOPPINGCARTENTITY);

        // The abridged entity takes priority over the plain extras; its selected_sku is read
        // directly, so it must be set when this entity is passed.
        if (mGoodsAbridgedEntity != null) {
            mGoodsId = mGoodsAbridgedEntity.goods_id;
            mSkuSeq = mGoodsAbridgedEntity.selected_sku.seq;
        }

        // Hands the id and sku to the presenter, which loadGoodsDetail and the other loads use.
        mPresenter.goodsId = mGoodsId;
        mPresenter.skuSeq = mSkuSeq;
        EventLogger.sendLog(13001, "product_id=" + mGoodsId + "&goods_type=" + mGoodsType);
    }

    @Override
    protected void initViews() {
        // Binds views and registers this activity as the click listener for the chat, cart,
        // add-to-cart, buy-now and countdown views.
        mb = (MessageBox) findViewById(R.id.message_box);
        mb.setup(false, true);
        draglayout_detail = (DragLayout) findViewById(R.id.draglayout_detail);
        multi_status_view = (MultiStatusView) findViewById(R.id.multi_status_view);
        multi_status_view.setOnStatusClickListener(this);
        btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
        btn_buy_now.setOnClickListener(this);
        btn_add_shoppingcart = (Button) findViewById(R.id.btn_add_shoppingcart);
        btn_add_shoppingcart.setOnClickListener(this);
        btn_countdown = (TwoLineTextButton) findViewById(R.id.btn_countdown);
        btn_countdown.setOnClickListener(this);
        relative_chat = (RelativeLayout) findViewById(R.id.relative_chat);
        relative_chat.setOnClickListener(this);
        relative_shoppingcart = (RelativeLayout) findViewById(R.id.relative_shoppingcart);
        relative_shoppingcart.setOnClickListener(this);

        tv_count = (TextView) findViewById(R.id.tv_count);
        // Guests do not see the cart badge; dealTrolleyCount can show it again later.
        if (UserSession.getUser() == null || TextUtils.isEmpty(UserSession.getUser().user_id)) {
            tv_count.setVisibility(View.GONE);
        }

        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        linear_bottom_menu = (LinearLayout) find(R.id.linear_bottom_menu);

        show_order_view = (ShowOrderView) findViewById(R.id.show_order_view);

        // 商品详情
        tv_toolbar_text.setText("商品详情");
        // Starts hidden to match the transparent toolbar at the top of the page; dealToolBarColor
        // toggles it while scrolling.
        tv_toolbar_text.setVisibility(View.INVISIBLE);

        iv_toolbar_right.setVisibility(View.VISIBLE);
        int ivImgPadding = ScreenUtil.dpToPx(this, 6);
        int ivImgPaddingLR = ScreenUtil.dpToPx(this, 5);
        // Padding of 5dp left and right and 6dp top and bottom around the share icon.
        iv_toolbar_right.setPadding(ivImgPaddingLR, ivImgPadding, ivImgPaddingLR, ivImgPadding);
        iv_toolbar_right.setImageResource(R.drawable.hh_detail_share);

        divider_line = find(R.id.divider_line);
        // The status bar state is reset before the toolbar is adjusted for the status bar.
        StatusBarUtil.resetStatusBarState();
        StatusBarUtil.adjustToolbarForStatusBar(this, mToolbar, true);
    }

    @Override
    protected GoodsDetailBasePresenter getPresenter() {
        return new GoodsDetailPresenter(this);
    }

    @Override
    public void onRightClick(View view) {
        EventLogger.logEvent(13040);
        // Sharing needs a loaded model. A server-provided share entity takes priority; otherwise
        // title, description, a URL built from goods_id and the selected sku image are used.
        if (mGoodsDetail3Model != null && mGoodsDetail3Model.goods != null) {
            ShareEntity shareEntity = new ShareEntity();
            GoodsEntity goodsEntity = mGoodsDetail3Model.goods;
            GoodsShareEntity shareInfo = goodsEntity.share_entity;  // 处理自定义分享内容
            if (shareInfo != null) {
                shareEntity.title = shareInfo.share_title;
                shareEntity.desc = shareInfo.share_desc;
                shareEntity.url = shareInfo.share_url;
                // Share images pass through appendSizeSuffix with 100 on both branches.
                shareEntity.image = ImageLoader.appendSizeSuffix(shareInfo.share_image_url, 100);
            } else {
                shareEntity.title = goodsEntity.title;
                shareEntity.desc = goodsEntity.desc;
                shareEntity.url = AppConfig.expandUrl + "/hhgProductDetail?goodsId=" + mGoodsDetail3Model.goods.goods_id;
                SkuMapEntity sku = mGoodsDetail3Model.goods.selected_sku;
                if (sku != null) {
                    shareEntity.image = ImageLoader.appendSizeSuffix(sku.image_url, 100);
                }
            }
            ActionUtils.showShareDialog(GoodsDetailActivity.this, shareEntity);
        }
    }
}
