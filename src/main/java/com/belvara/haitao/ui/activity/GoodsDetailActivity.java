/*
 * Shows one product's page. On create it adds an info fragment and a detail fragment inside a
 * DragLayout, then loads the product detail and the recommended brands in parallel and zips the
 * two results before handing both to the fragments. The chosen SKU and quantity come back from the
 * SKU picker through onActivityResult and are kept in selectedSkuSeq and selectedBuyCount; the
 * add-to-cart and buy-now handlers read them, and open the picker instead when nothing is chosen
 * yet. trolleyCount holds the cart badge number, set from the detail response and raised locally
 * after each successful add. The toolbar's right icon opens a share dialog, and views and taps are
 * reported through TrackUtils and MobclickAgent.
 */
package com.belvara.haitao.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.AnimRes;
import com.belvara.haitao.DrawableRes;
import com.belvara.haitao.IdRes;
import com.belvara.haitao.LayoutRes;
import com.belvara.haitao.StringRes;
import com.belvara.haitao.bus.ShareCallback;
import com.belvara.haitao.data.AppConfig;
import com.belvara.haitao.data.CartState;
import com.belvara.haitao.data.UserManager;
import com.belvara.haitao.models.DAndVEntity;
import com.belvara.haitao.models.DimensionEntity;
import com.belvara.haitao.models.GoodsDetail2Model;
import com.belvara.haitao.models.RecommendBrandModel;
import com.belvara.haitao.models.ShareModel;
import com.belvara.haitao.models.ShortGoodsEntity;
import com.belvara.haitao.network.ApiClient;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.dialog.ShareDialog;
import com.belvara.haitao.ui.fragment.GoodsDetailFragment;
import com.belvara.haitao.ui.fragment.GoodsInfoFragment;
import com.belvara.haitao.ui.fragment.GoodsInfoListener;
import com.belvara.haitao.ui.views.slide.DragLayout;
import com.belvara.haitao.utils.DeviceUtil;
import com.belvara.haitao.utils.DialogUtils;
import com.belvara.haitao.utils.LogUtil;
import com.belvara.haitao.utils.PriceUtils;
import com.belvara.haitao.utils.ToastUtils;
import com.belvara.haitao.utils.TrackUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    DragLayout dragLayout;
    View progressView;
    GoodsDetailFragment goodsDetailFragment;
    GoodsInfoFragment goodsInfoFragment;
    ShareDialog shareDialog;
    Button addCartButton;
    ImageView shopcarIcon, chatIcon;
    TextView trolleyCountView;
    /**
     * trolleyCount keeps the full badge number as decimal text, even when the badge itself shows
     * "..."; updateTrolleyCount adds to it.
     */
    String goodsId, clientId, requestTimestamp, trolleyCount;
    private String skuSeq;
    /**
     * Set only by updateSkuSelection, from the picker's result; both stay null until the user
     * picks a SKU.
     */
    private String selectedSkuSeq, selectedBuyCount;
    /**
     * Each flag makes its tracking call run at most once per activity instance: firstResume for
     * page start, firstLoad for page end.
     */
    private boolean firstResume = true;
    boolean firstLoad = true;
    GoodsDetail2Model detailModel;
    RecommendBrandModel recommendBrandModel;

    /*
    * 添加购物车
    * @param buy_count 购买数量
    *
    * */
    private void addToShoppingCart(@NonNull String sku_seq, final String buy_count) {
        // The loading dialog is dismissed in onNext after the server accepts the item.
        DialogUtils.showLoading(this);
        Map<String, String> map = new HashMap<>();
        // The API call is chosen by the "method" parameter; the other entries are its arguments.
        map.put("method", "ht.ginza.addToShoppingCart");
        map.put("goods_id", goodsId);
        map.put("sku_seq", sku_seq);
        map.put("buy_count", buy_count);

        final GoodsDetailActivity activity = this;

        // The badge is moved by the buy_count that was sent, and CartState.changed is set so
        // other screens can see the cart was touched.
        subscription = ApiClient.getInstance().addToShoppingCart(map).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DialogUtils.showError(activity, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                DialogUtils.dismissLoading();
                ToastUtils.makeText(activity, StringRes.hh_buycar_add_success, Toast.LENGTH_SHORT).show();

                CartState.changed = true;
                updateTrolleyCount(buy_count);
            }
        });
    }

    /*
    * 更新购物车
    * @param buy_count 购买数量
    *
    * */
    private void updateTrolleyCount(String buy_count) {
        // Adds buy_count to the current badge number, for example "3" plus "2" shows "5". If
        // either string is not an integer, including trolleyCount still being null because the
        // detail response carried none, the NumberFormatException hides the badge rather than
        // showing a wrong number.
        if (!TextUtils.isEmpty(buy_count)) {
            trolleyCountView.setVisibility(View.VISIBLE);
            try {
                int total = Integer.valueOf(trolleyCount);
                total += Integer.valueOf(buy_count);
                trolleyCount = String.valueOf(total);
                trolleyCountView.setText(trolleyCount);
            } catch (NumberFormatException e) {
                trolleyCountView.setVisibility(View.GONE);
            }
        } else {
            trolleyCountView.setVisibility(View.GONE);
        }
    }

    /*
    * 结算
    * @param buy_count 购买数量
    *
    * */
    private void settleAccount(@NonNull String sku_seq, String buy_count) {
        // Checkout takes a list of ShortGoodsEntity under "shorts"; here it holds exactly one
        // entry for this product.
        Intent intent = new Intent(this, SettleAccountsActivity.class);
        ArrayList<ShortGoodsEntity> shorts = new ArrayList<>();
        ShortGoodsEntity goods = new ShortGoodsEntity();
        goods.goods_id = goodsId;
        goods.sku_seq = sku_seq;
        goods.buy_count = buy_count;
        shorts.add(goods);
        intent.putParcelableArrayListExtra("shorts", shorts);
        startActivity(intent);
    }

    /*
    * 更新添加购物车按钮状态
    *
    * */
    private void updateAddCartButton(@NonNull String status) {
        // An empty status or "0" leaves the button as it is. "1" shows hh_shop_empty, and any
        // other value shows hh_shop_off; both disable the button, and nothing here enables it
        // again.
        if (TextUtils.isEmpty(status) || "0".equals(status)) {
            // 可购买
        } else {
            // 不可购买
            addCartButton.setText("1".equals(status) ? StringRes.hh_shop_empty : StringRes.hh_shop_off);
            addCartButton.setEnabled(false);
        }
    }

    /*
    * 更新已选规格
    *
    * */
    private void updateSkuSelection(@NonNull String skuSeq, String buyCount) {
        // Stored before the checks below, so add-to-cart and buy-now still get the selection even
        // when the model has no dimensions to build text from.
        selectedSkuSeq = skuSeq;
        selectedBuyCount = buyCount;

        String spec = "";

        if (detailModel.goods.sku == null || detailModel.goods.sku.dimensions == null) {
            return;
        }

        // The parts of skuSeq split on "_" line up by index with the SKU dimensions. For example,
        // "2_5" with dimensions Color {2 is Red} and Size {5 is M}, and buyCount "1", gives
        // "Color:Red;Size:M" and then "已选择 Color:Red;Size:M x1". Extra parts, empty parts and null
        // dimensions are skipped, and a value with no match adds only "Color:".
        String[] array = skuSeq.split("_");
        if (array != null && array.length > 0) {
            for (int index = 0; index < array.length; index++) {
                String value = array[index];

                if (index >= detailModel.goods.sku.dimensions.size()) {
                    continue;
                }
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                DimensionEntity entity = detailModel.goods.sku.dimensions.get(index);
                if (entity == null || entity.values == null) {
                    continue;
                }

                spec += entity.display + ":";
                for (int subIndex = 0; subIndex < entity.values.size(); subIndex++) {
                    DAndVEntity subEntity = entity.values.get(subIndex);
                    if (subEntity == null) {
                        continue;
                    }
                    if (value.equals(subEntity.value)) {
                        spec += subEntity.display;
                        break;
                    }
                }

                spec += ";";
            }

            // Removes the ";" left after the last dimension.
            if (!TextUtils.isEmpty(spec)) {
                if (spec.endsWith(";")) {
                    spec = spec.substring(0, spec.length() - 1);
                }
            }

            spec = "已选择 " + spec + " x" + buyCount;
        } else {
            spec = "请选择";
        }

        // The fragment gets the readable text and the raw sequence and count.
        if (goodsInfoFragment != null) {
            goodsInfoFragment.updateSkuText(spec, selectedSkuSeq, selectedBuyCount);
        }
    }

    // 初始化Fragment
    private void initFragments() {
        goodsInfoFragment = new GoodsInfoFragment();
        goodsDetailFragment = new GoodsDetailFragment();
        // Both fragments are added in one transaction. Their data comes later, from
        // loadGoodsDetail's onNext, once the network answers.
        getSupportFragmentManager().beginTransaction().add(IdRes.frame_goods_info, goodsInfoFragment).add(IdRes.frame_goods_detail, goodsDetailFragment).commit();

        DragLayout.ShowNextPageNotifier nextPage = new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {

            }
        };
        dragLayout.setNextPageListener(nextPage);

        goodsInfoFragment.setListener(new GoodsInfoListener() {
            @Override
            public void onShowDetail() {
                // The info fragment's "show detail" request slides the drag layout to its bottom
                // page.
                dragLayout.switchToBottom();
            }
        });
    }

    // 页面数据
    private void loadGoodsDetail() {
        final GoodsDetailActivity activity = this;
        // The progress view stays up until onNext or onError hides it.
        progressView.setVisibility(View.VISIBLE);

        Map<String, String> detailMap = new HashMap<>();
        detailMap.put("method", "ht.panama.goodsDetail2");
        detailMap.put("goods_id", goodsId);
        detailMap.put("sku_seq", skuSeq);
        Map<String, String> brandMap = new HashMap<>();
        brandMap.put("method", "ht.panama.recommendBrand");
        brandMap.put("goods_id", goodsId);

        // Page start is tracked only on the first load, with a fresh device id and timestamp;
        // onCompleted tracks page end in the same way under firstLoad.
        if (firstResume) {
            clientId = DeviceUtil.getDeviceId(this);
            requestTimestamp = String.valueOf(System.currentTimeMillis());
            TrackUtils.trackPageStart(clientId, requestTimestamp, "http://m.shop.example/productDetails.html");
            firstResume = false;
        }

        // 详情和推荐品牌两个请求的结果合并后一起处理
        subscription = Observable.zip(ApiClient.getInstance().getGoodsDetail(detailMap), ApiClient.getInstance().getRecommendBrand(brandMap), new Func2<GoodsDetail2Model, RecommendBrandModel, SparseArray<Object>>() {
            @Override
            public SparseArray<Object> call(GoodsDetail2Model detail, RecommendBrandModel brand) {
                SparseArray<Object> array = new SparseArray<>(2);
                array.put(0, detail);
                array.put(1, brand);
                return array;
            }
        }).subscribe(new Subscriber<SparseArray<Object>>() {
            @Override
            public void onCompleted() {
                if (firstLoad) {
                    clientId = DeviceUtil.getDeviceId(activity);
                    requestTimestamp = String.valueOf(System.currentTimeMillis());
                    TrackUtils.trackPageEnd(clientId, requestTimestamp, "http://m.shop.example/productDetails.html");
                    firstLoad = false;
                }
            }

            @Override
            public void onNext(SparseArray<Object> data) {
                // Results that arrive while the activity is closing are dropped, so views being
                // torn down are not touched.
                if (activity.isFinishing()) {
                    return;
                }
                detailModel = (GoodsDetail2Model) data.get(0);
                // Counts above 99 show "..." to keep the badge short; otherwise the number itself
                // is shown. trolleyCount keeps the exact value either way.
                if (!TextUtils.isEmpty(detailModel.trolley_count)) {
                    trolleyCount = detailModel.trolley_count;
                    int count = Integer.parseInt(detailModel.trolley_count);
                    if (count > 99) {
                        trolleyCountView.setVisibility(View.VISIBLE);
                        PriceUtils.setText(trolleyCountView, "...");
                    } else {
                        trolleyCountView.setVisibility(View.VISIBLE);
                        PriceUtils.setPrice(trolleyCountView, false, detailModel.trolley_count);
                    }
                } else {
                    trolleyCountView.setVisibility(View.GONE);
                }
                recommendBrandModel = (RecommendBrandModel) data.get(1);

                // The fragments get data only when a selected SKU is present; otherwise a toast
                // tells the user loading failed, and the progress view is hidden in both cases.
                if (detailModel != null && detailModel.goods != null && detailModel.goods.selected_sku != null) {
                    goodsInfoFragment.setData(detailModel, recommendBrandModel);
                    goodsDetailFragment.setData(detailModel, recommendBrandModel);
                    // A translate_status of "0" is reported as has_translate=YES, and any other
                    // value as NO.
                    String isHasTranslateStatus = detailModel.goods.translate_status.equals("0")? "YES":"NO";
                    TrackUtils.trackEvent(13002, "product_id=" + goodsId + "&has_translate="+isHasTranslateStatus);
                    updateAddCartButton(detailModel.goods.status);
                } else {
                    ToastUtils.makeText(activity, "商品信息获取失败", Toast.LENGTH_SHORT).show();
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                progressView.setVisibility(View.GONE);
                DialogUtils.showError(activity, e);
            }
        });
    }

    /*
    * 加入购物车
    *
    * */
    public void btnAddShoppingcart(View view) {
        // Users who are not logged in go to the login screen, and nothing is added.
        if (UserManager.getUser() == null) {
            // 未登录
            startActivity(new Intent(this, LoginMainActivity.class));
        } else {
            TrackUtils.trackEvent(13010, "product_id=" + goodsId);
            TrackUtils.trackLabel("GoodsDetail_加入购物车");

            // Taps made before the detail has loaded are ignored after tracking.
            if (detailModel == null || detailModel.goods == null) {
                return;
            }
            // With a SKU already chosen, the item is added directly, with a quantity of "1" when
            // none was chosen. Otherwise the SKU picker opens with request code 0, and its answer
            // comes back to onActivityResult, keyed by result code.
            if (!TextUtils.isEmpty(selectedSkuSeq)) {
                String buyCount = !TextUtils.isEmpty(selectedBuyCount) ? selectedBuyCount : "1";
                addToShoppingCart(selectedSkuSeq, buyCount);
            } else {
                // 选择sku
                Intent intent = new Intent(this, GoodsDetailSkuActivity.class);
                intent.putExtra("sku", detailModel.goods);
                intent.putExtra("need_change_sku_seq", selectedSkuSeq);
                startActivityForResult(intent, 0);
                overridePendingTransition(AnimRes.hh_bottom_enter, 0);
            }
        }
    }

    /*
    * 立即购买
    *
    * */
    public void btnBuyNow(View view) {
        // Works like btnAddShoppingcart but goes to checkout. When it opens the picker, it also
        // passes isBuyNow and the current quantity.
        if (UserManager.getUser() == null) {
            // 未登录
            startActivity(new Intent(this, LoginMainActivity.class));
        } else {
            TrackUtils.trackEvent(13020, "product_id=" + goodsId);
            if (detailModel == null || detailModel.goods == null) {
                return;
            }
            if (!TextUtils.isEmpty(selectedSkuSeq)) {
                String buyCount = !TextUtils.isEmpty(selectedBuyCount) ? selectedBuyCount : "1";
                settleAccount(selectedSkuSeq, buyCount);
            } else {
                // 选择sku
                Intent intent = new Intent(this, GoodsDetailSkuActivity.class);
                intent.putExtra("sku", detailModel.goods);
                intent.putExtra("isBuyNow", true);
                intent.putExtra("need_change_sku_seq", selectedSkuSeq);
                intent.putExtra("need_change_buycount", selectedBuyCount);
                startActivityForResult(intent, 0);

                overridePendingTransition(AnimRes.hh_bottom_enter, 0);
                MobclickAgent.onEvent(this, "ginza_shopdetail_buynow");

                TrackUtils.trackLabel("GoodsDetail_立即购买");
            }
        }
    }

    /*
    * 点击联系客服
    *
    * */
    public void ivChat(View view) {
        // 联系客服
        if (DeviceUtil.isAppInstalled(this, "com.tencent.mobileqq")) {
            // The link from the detail response is opened as an ACTION_VIEW URI. If QQ is
            // installed but there is no link, the tap does nothing beyond tracking.
            if (detailModel != null && !TextUtils.isEmpty(detailModel.support_qq)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailModel.support_qq));
                startActivity(intent);
            }
        } else {
            // qq 未安装
            Toast.makeText(this, "尚未安装QQ", Toast.LENGTH_SHORT).show();
        }
        TrackUtils.trackLabel("GoodsDetail_联系客服");
    }

    public void ivShopcarL(View view) {
        if (UserManager.getUser() == null) {
            // 未登录
            startActivity(new Intent(this, LoginMainActivity.class));
            // Records that this login attempt started from the detail page's cart icon.
            MobclickAgent.onEvent(this, "ginza_login_from", "detail_shopcar");
        } else {
            MobclickAgent.onEvent(this, "ginza_shopdetail_shopcar");
            // 进入购物车
            Intent intent = new Intent(this, TrolleyActivity.class);
            intent.putExtra("new", true);
            startActivity(intent);
        }
    }

    @Override
    protected void readIntentExtras() {
        // The product id is read from the "goodId" key, and the optional preselected SKU from
        // "sku_seq".
        goodsId = getIntent().getStringExtra("goodId");
        skuSeq = getIntent().getStringExtra("sku_seq");

        TrackUtils.trackEvent(13001, "product_id=" + goodsId);
    }

    @Override
    protected void initViews() {
        dragLayout = (DragLayout) findViewById(IdRes.draglayout_detail);
        progressView = findViewById(IdRes.goods_detail_progress);
        addCartButton = (Button) findViewById(IdRes.btn_add_shoppingcart);
        addCartButton.setOnClickListener(this);
        shopcarIcon = (ImageView) findViewById(IdRes.iv_shopcar_l);
        shopcarIcon.setOnClickListener(this);
        trolleyCountView = (TextView) findViewById(IdRes.tv_count);
        // The badge is hidden when no user is logged in or the user id is empty; onNext may show
        // it again once the cart count arrives.
        if (UserManager.getUser() == null || TextUtils.isEmpty(UserManager.getUser().user_id)) {
            trolleyCountView.setVisibility(View.GONE);
        }
        chatIcon = (ImageView) findViewById(IdRes.iv_chat);
        chatIcon.setOnClickListener(this);

        // 分享按钮
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(DrawableRes.hh_share_goods);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.hh_activity_goodsdetail);

        // The fragments must exist before loadGoodsDetail, because its onNext calls setData on
        // both.
        initFragments();
        loadGoodsDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are chosen by resultCode, not requestCode. 1 starts the returned intent as a new
        // screen, 3 adds the returned quantity to the badge, and 4 stores the returned SKU and
        // quantity. Any other code, including RESULT_CANCELED, changes nothing.
        switch (resultCode) {
            case 1:
                startActivity(data);
                break;
            case 3:
                // 数量
                String buyCount = data.getStringExtra("buy_count");
                updateTrolleyCount(buyCount);
                break;
            case 4:
                // 返回已选的sku和数量
                String goodsSkuSeq = data.getStringExtra("need_return_sku_seq");
                String goodsBuyCount = data.getStringExtra("need_return_buycount");
                LogUtil.log("need_return_sku_seq = " + goodsSkuSeq + "  need_return_buycount = " + goodsBuyCount);
                // An empty returned sequence keeps the previous selection.
                if (!TextUtils.isEmpty(goodsSkuSeq)) {
                    updateSkuSelection(goodsSkuSeq, goodsBuyCount);
                }
                break;
        }
    }

    @NonNull
    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // The share tap is tracked even before the detail loads, but the dialog opens only once
        // goods data exists.
        TrackUtils.trackEvent(13040);
        if (null != detailModel && null != detailModel.goods) {
            ShareModel model = new ShareModel();
            model.title = detailModel.goods.title;
            model.desc = detailModel.goods.desc;
            // The shared link is built from AppConfig.baseUrl and the goods id; the image comes
            // from the selected SKU, or is null when there is none.
            model.url = AppConfig.baseUrl + "/hhgProductDetail?goodsId=" + detailModel.goods.goods_id;
            model.image_url = detailModel.goods.selected_sku != null ? detailModel.goods.selected_sku.image_url : null;
            // Each tap creates a new dialog and stores it in shareDialog, which the callbacks
            // below use to dismiss it.
            shareDialog = new ShareDialog(this);
            final GoodsDetailActivity activity = this;
            shareDialog.setShareData(this, model, new ShareCallback() {
                @Override
                public void onShareSuccess(String channel) {
                    LogUtil.log("channel = " + channel);
                    shareDialog.dismiss();
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onShareError(String channel, int errorCode, String errorMsg) {
                    LogUtil.log("channel = " + channel + " errorCode = " + errorCode + "  errorMessage = " + errorMsg);
                    shareDialog.dismiss();
                    // The error toast joins the numeric code and the message with no separator.
                    Toast.makeText(activity, errorCode + errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onShareCancel(String channel) {
                    LogUtil.log("channel = " + channel);
                    shareDialog.dismiss();
                    Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the three click listeners set in initViews. The chat and cart icons also record
        // their own events after their handler runs.
        int id = v.getId();
        if (id == IdRes.iv_chat) {
            ivChat(v);
            TrackUtils.trackEvent(13140);
        } else if (id == IdRes.iv_shopcar_l) {
            ivShopcarL(v);
            TrackUtils.trackEvent(13150);
        } else if (id == IdRes.btn_add_shoppingcart) {
            btnAddShoppingcart(v);
        }
    }
}
