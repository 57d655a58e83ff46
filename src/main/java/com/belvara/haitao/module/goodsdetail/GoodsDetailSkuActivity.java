/*
 * Shows a sheet where the user picks one value for each SKU dimension and a quantity, then either
 * returns the edit to the caller, opens checkout, or posts an add-to-cart request. goods comes
 * from the intent in initIntent. onCreate binds the views and shows the preselected sku.
 * loadDimensionViews emits one row view per dimension, fills skuMap from the goods' sku_map, and
 * on completion marks values without stock as disabled. Taps on values go through onClick. It
 * keeps at most one selection per dimension and builds a regex such as "2_.*" from the selections.
 * That regex is matched against skuMap keys to pick the image, stock and price. valueItems, skuMap
 * and dimensionCount are shared by every pattern helper, so value taps are ignored until
 * dimensionsLoaded is set.
 */
package com.belvara.haitao.module.goodsdetail;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.AddToShoppingCartModel;
import com.belvara.haitao.data.models.DAndVEntity;
import com.belvara.haitao.models.DimensionEntity;
import com.belvara.haitao.data.models.GoodsEntity;
import com.belvara.haitao.data.models.RangePriceEntity;
import com.belvara.haitao.data.models.SelectGoodsEntity;
import com.belvara.haitao.data.models.SelectTrolleyEntity;
import com.belvara.haitao.data.models.ShoppingGoodsEntity;
import com.belvara.haitao.data.models.SkuEntity;
import com.belvara.haitao.data.models.SkuMapEntity;
import com.belvara.haitao.data.models.SkuSizeEntity;
import com.belvara.haitao.global.CartFlags;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.PreviewActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.utils.CustomToast;
import app.image.ImageLoader;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import app.parse.NumberUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.belvara.haitao.utils.TextViewUtils;
import com.belvara.haitao.utils.EventLogger;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableObserver;

/**
 * 货品详情选择规格Activity
 */

public class GoodsDetailSkuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * sku UI组件集合
     */
    private class SkuViews {
        ImageView image;
        TickerView priceView;
        /**
         * countView's text is the buy count itself. The plus, minus and confirm handlers parse it
         * back instead of keeping a separate number.
         */
        TextView stockView, limitView, countView;
        View reduceButton, increaseButton, divider;
        ViewGroup itemContainer;
        Button addButton;
    }

    /**
     * sku规格选项
     */
    class SkuValueItem {
        /**
         * Whether this value is chosen is stored only as valueView's selected state. There is no
         * separate flag, so code that deselects the view also drops the choice.
         */
        TextView valueView;
        /**
         * Position of the owning dimension among the rows that were built. It is also the position
         * of this value's part in an underscore-joined seq.
         */
        int dimensionIndex;
        String dimensionName;
        /**
         * display is the label shown to the user, while value is the fragment that goes into a
         * seq.
         */
        String display;
        String value;

        // 规格尺码列表
        List<SkuSizeEntity> sizeList;
        // 规格尺码
        LinearLayout sizeContainer;

        SkuValueItem(int dimensionIndex, TextView valueView) {
            this.dimensionIndex = dimensionIndex;
            this.valueView = valueView;
        }
    }

    /**
     * Set by updateSelectedSku. The plus and minus handlers read their limits from it, so they
     * rely on at least one prior call.
     */
    private SkuMapEntity currentSku;//当前选中的sku

    private GoodsEntity goods;//商品

    /**
     * Counts only dimensions that have both a display name and a value list. It stays 0 until the
     * dimension load has run, and every pattern builder loops up to it.
     */
    private int dimensionCount;//规格维度数量

    /**
     * Keyed by each sku_map entry's seq, e.g. "3_7". When two entries share a seq, the later one
     * replaces the earlier one.
     */
    private HashMap<String, SkuMapEntity> skuMap = new HashMap<>();//seq到sku的映射

    /**
     * One entry per ordinary value, appended row by row, so the order is dimension order first and
     * value order second. Size-chart entries are not in it.
     */
    private ArrayList<SkuValueItem> valueItems = new ArrayList<>();//选项view

    /**
     * Set only when the load completes without error. After an error it stays false and value taps
     * keep doing nothing.
     */
    private boolean dimensionsLoaded;//规格视图及sku映射是否加载完成

    private SkuViews views = new SkuViews();//UI组件集合

    /**
     * In edit mode the sheet edits an existing cart line and returns the change through setResult
     * instead of calling the cart API.
     */
    private boolean editMode;//编辑模式
    /**
     * The seq the goods had when the sheet opened. It is sent back as old_sku_seq and stays null
     * when the goods carry no selected_sku.
     */
    private String originalSeq;//初始sku_seq

    /**
     * When true in edit mode, confirming with nothing changed adds one to the count.
     */
    private boolean addOne;//是否点击了加1按钮
    private boolean buyNow;//是否立即购买

    /**
     * The cart line's buy_count as a string. It is null outside edit mode, and updateSelectedSku
     * treats null as "0".
     */
    private String editBuyCount;//原始购买数量
    /**
     * Written by updateSelectedSku with the count it shows. It is not changed by the plus or minus
     * taps.
     */
    private String currentBuyCount;//当前修改购买数量
    private String mallId;

    /**
     * 初始化intent
     */
    @Override
    protected void initIntent() {
        // Flags and mall id come from intent extras and default to false or null when the caller
        // omits them.
        editMode = getIntent().getBooleanExtra("isEditMode", false);
        addOne = getIntent().getBooleanExtra("isAddOne", false);
        buyNow = getIntent().getBooleanExtra("isBuyNow", false);
        mallId = getIntent().getStringExtra("mall_id");
        // 编辑模式下的购物车详情
        if (editMode) {
            // In edit mode the "sku" extra must be a ShoppingGoodsEntity. Its buy_count is read
            // right away, so the extra is required here.
            ShoppingGoodsEntity shoppingGoods = (ShoppingGoodsEntity) getIntent()
                    .getSerializableExtra("sku");

            // This assignment compiles only because ShoppingGoodsEntity is a GoodsEntity. The rest
            // of the class works on goods alone.
            goods = shoppingGoods;// 购物车商品也需要强转转化

            editBuyCount = shoppingGoods.buy_count;// 当前修改购买数量
        } else {
            // Outside edit mode the same "sku" extra is cast to GoodsEntity and may be absent, in
            // which case onCreate binds nothing.
            goods = (GoodsEntity) getIntent().getSerializableExtra("sku");
        }
        // 原始sku属性的唯一key
        if (goods != null && goods.selected_sku != null) {
            // Kept as a separate string so that later changes to goods.selected_sku do not affect
            // the seq reported back.
            originalSeq = goods.selected_sku.seq;
        }
    }

    @Override
    protected void initViews() {
    }

    /**
     * isSizeDimension lowercases the dimension name but not these entries, so only lowercase
     * keywords can match.
     */
    private String[] sizeKeywords;

    /**
     * 显示sku
     *
     * @param savedInstanceState 保存信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent theme is applied before setContentView so that the inflated layout uses
        // it.
        setTheme(R.style.hh_TransparentAppCompat);
        setContentView(R.layout.hh_shopdetail_sku);

        // Loaded before any row is built, because createDimensionRow calls isSizeDimension with
        // these keywords.
        sizeKeywords = getResources().getStringArray(R.array.hh_sizecompare_alltype);

        // When goods is null no view is bound, so the views fields stay null.
        if (goods != null) {//显示初始化
            bindViews(goods.sku);
            // displaySku starts as the preselected sku until a value tap matches another sku with
            // a different image.
            displaySku = goods.selected_sku;
            if (displaySku != null) {
                // The image view's content description doubles as the current image URL.
                // updateSelectedSku, updateImageForSeq and the edit result read it back, so it
                // must be set before the first updateSelectedSku call.
                views.image.setContentDescription(displaySku.image_url);
                // The first display uses the goods' range price. onClick passes null instead once
                // every dimension is chosen, so that single sku's price shows.
                updateSelectedSku(goods.selected_sku, goods.range_price);
            }
        }
    }

    /**
     * 绑定视图
     *
     * @param sku goods属性
     */
    private void bindViews(SkuEntity sku) {
        views.image = (ImageView) findViewById(R.id.shopimg);
        views.priceView = (TickerView) findViewById(R.id.shop_price);
        // Gives the ticker a digit character list to animate through when the price text changes.
        views.priceView.setCharacterLists(com.robinhood.ticker.TickerUtils.provideNumberList());

        views.stockView = (TextView) findViewById(R.id.tv_stroge);
        views.limitView = (TextView) findViewById(R.id.buy_limit);
        views.countView = (TextView) findViewById(R.id.count);
        views.reduceButton = findViewById(R.id.reduce);
        views.increaseButton = findViewById(R.id.increase);
        views.itemContainer = (ViewGroup) findViewById(R.id.itemContainer);
        views.divider = findViewById(R.id.view_line);
        views.addButton = (Button) findViewById(R.id.btn_add_shoppingcart);
        // Buy-now mode only relabels the button. The branching happens in onBuyOkClick.
        if (buyNow) {
            views.addButton.setText("立即购买");
        }
        // 商品维度存在（布局）
        if (sku.dimensions != null) {
            // Without dimensions no rows are built and skuMap stays empty. dimensionsLoaded also
            // stays false, so value taps never take effect.
            loadDimensionViews(sku);
        }
    }

    /**
     * 加载维度规格视图
     *
     * @param sku goods属性
     */
    private void loadDimensionViews(final SkuEntity sku) {
        // The rows are produced inside the observable and added to the container in onNext. Any
        // exception thrown while building them, including a missing selected_sku, is turned into
        // onError.
        mSubscription = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(ObservableEmitter<View> emitter) {
                try {
                    if (sku.dimensions != null) {
                        int dimensionIndex = 0;
                        // The preselected seq is split so that row i gets part i. For example,
                        // "3_7" gives "3" to the first row and "7" to the second, and any third
                        // row gets "-1", which matches no value.
                        String[] dimValue = goods.selected_sku.seq.split("_");

                        for (DimensionEntity dimension : sku.dimensions) {
                            // A skipped dimension does not advance dimensionIndex, so indices
                            // count only the rows that were built.
                            if (dimension.display == null || dimension.values == null) {
                                continue;
                            }

                            String seq = "-1";
                            if (dimValue.length > dimensionIndex) {
                                seq = dimValue[dimensionIndex];
                            }
                            emitter.onNext(createDimensionRow(dimension.display, dimensionIndex, dimension, seq));

                            dimensionIndex++;
                        }

                        // Written only after all rows are emitted. Until then dimensionCount is 0
                        // and every pattern built from it is empty.
                        dimensionCount = dimensionIndex;

                        // skuMap is filled after the rows. The stock checks in onComplete
                        // therefore see the full map.
                        if (sku.sku_map != null) {
                            for (SkuMapEntity skuMapEntity : sku.sku_map) {
                                skuMap.put(skuMapEntity.seq, skuMapEntity);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Returning here skips onComplete, so dimensionsLoaded is never set after a
                    // failure.
                    emitter.onError(e);
                    return;
                }
                emitter.onComplete();
            }
        }).compose(SchedulersCompat.<View>applyNewSchedulers())
                .subscribeWith(new DisposableObserver<View>() {
                    @Override
                    public void onComplete() {
                        // The flag is set first so that value taps are accepted from this point.
                        // Availability is then computed against the filled skuMap.
                        dimensionsLoaded = true;
                        refreshEnabledState();
                        // Refreshes the stock text now that dimensionCount is known. With no value
                        // selected yet, this lists the dimensions still to choose.
                        updatePriceAndStock(goods.selected_sku, goods.range_price);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        CustomToast.show("出错了");
                    }

                    @Override
                    public void onNext(View item) {
                        // Rows are appended in emission order, which is the order of
                        // goods.sku.dimensions.
                        views.itemContainer.addView(item);
                    }
                });
    }

    /**
     * 拼接sku属性说明
     *
     * @param seq sku唯一识别码
     * @return sku属性说明
     */
    private String describeSku(@NonNull String seq) {
        // Maps each seq part to the display of the value at the same index in
        // goods.sku.dimensions, quoting each one and adding a space after it. For example, "1_4"
        // with values Red and L gives "\"Red\" \"L\" ". Empty parts and parts beyond the dimension
        // list are skipped.
        String selectedSkuString = "";
        if (TextUtils.isEmpty(seq)) {
            return selectedSkuString;
        }
        if (goods != null && goods.sku != null && goods.sku.dimensions != null) {
            String[] parts = seq.split("_");
            // 商品规格属性
            if (parts.length > 0) {

                for (int partIndex = 0; partIndex < parts.length; ++partIndex) {
                    String part = parts[partIndex];
                    if (partIndex < goods.sku.dimensions.size() && !TextUtils.isEmpty(part)) {
                        DimensionEntity dimension = goods.sku.dimensions.get(partIndex);

                        if (dimension != null && dimension.values != null) {

                            for (int valueIndex = 0; valueIndex < dimension.values.size(); ++valueIndex) {
                                DAndVEntity dimensionValue = dimension.values.get(valueIndex);
                                if (dimensionValue != null && part.equals(dimensionValue.value)) {
                                    selectedSkuString = selectedSkuString + "\"" + dimensionValue.display + "\"";
                                    break;
                                }
                            }

                            // The space is added even when no value matched. An unmatched part
                            // therefore still makes the result non-empty.
                            selectedSkuString = selectedSkuString + " ";
                        }
                    }
                }
            }

        } else {
            return selectedSkuString;
        }
        return selectedSkuString;
    }

    /**
     * 更新价格和库存
     *
     * @param sku        显示的sku
     * @param rangePrice 范围价格
     */
    private void updatePriceAndStock(SkuMapEntity sku, RangePriceEntity rangePrice) {
        // 这里是商品价格
        if (rangePrice != null && !TextUtils.isEmpty(rangePrice.range_fixed_price)) {
            // A range price always takes precedence over the sku's own fixed price. When neither
            // is set, the ticker keeps its previous text.
            views.priceView.setText(String.format("\u00A5%s", rangePrice.range_fixed_price));
        // 改变单个价格
        } else if (!TextUtils.isEmpty(sku.fixed_price)) {
            views.priceView.setText(String.format("\u00A5%s", sku.fixed_price));
        }

        // Before the dimension load, dimensionCount is 0 and this list is empty. The else branch
        // then shows stock for the given sku.
        List<SkuValueItem> unselectedItems = getUnselectedItems();
        // 规格说明
        if (CollectionUtils.isNotEmpty(unselectedItems)) {
            String selectedReminder = "\n请选择 ";
            for (SkuValueItem item : unselectedItems) {
                if (item != null && !TextUtils.isEmpty(item.dimensionName)) {
                    selectedReminder += item.dimensionName + " ";
                }
            }

            // Stock text is replaced only when at least one dimension name was appended. Otherwise
            // the old text stays.
            if (!"\n请选择 ".equals(selectedReminder)) {
                TextViewUtils.setText(views.stockView, selectedReminder);
            }
        } else {
            // The branch for every dimension being chosen: it shows stock, plus the chosen labels
            // when describeSku finds any.
            String skuDescription = describeSku(sku.seq);

            if (!TextUtils.isEmpty(skuDescription)) {// 库存及已选规格描述
                TextViewUtils.setText(views.stockView, false, "库存", sku.stroge, "件\n", "已选: ", skuDescription);
            } else {
                TextViewUtils.setText(views.stockView, false, "库存", sku.stroge, "件");//剩余库存件数
            }
        }
    }

    /**
     * 更新选中的SKU,以及按钮是否通过设置上下限来判断
     *
     * @param sku        选中sku映射
     * @param rangePrice 价格范围
     */
    private void updateSelectedSku(SkuMapEntity sku, RangePriceEntity rangePrice) {
        // The sku whose limits the plus and minus handlers use from now on.
        currentSku = sku;//当前的sku规格
        // Reloads the image from the URL kept in the content description. In onClick,
        // updateImageForSeq runs first, so the image matches the latest selection.
        final String imgUrl = views.image.getContentDescription().toString();
        ImageLoader.displaySized(views.image, imgUrl, 0, 0);// 更换商品大图片

        // Updates the price and stock text for this sku.
        updatePriceAndStock(sku, rangePrice);// Sku描述以及价格

        //限购提示
        if (NumberUtils.toInt(sku.stroge) <= 10) {
            // Only one hint shows, checked in order: low stock (10 or fewer), then a purchase cap
            // of 10 or fewer, then a minimum above 1. For example, stock "5" shows the stock hint
            // even when upper_limit is "2".
            String stroge = getString(R.string.hh_storage_limit);
            views.limitView.setText(String.format(stroge, sku.stroge));
        } else if (NumberUtils.toInt(sku.upper_limit) <= 10) {
            String limit = getString(R.string.hh_buy_limit);
            views.limitView.setText(String.format(limit, sku.upper_limit));
        } else if (TextUtils.isEmpty(sku.lower_limit) || NumberUtils.toInt(sku.lower_limit) <= 1) {
            views.limitView.setText("");
        } else {
            String limit = getString(R.string.hh_lowerbuy_limit);
            views.limitView.setText(String.format(limit, sku.lower_limit));
        }

        // Writes back into the sku entity itself, so the default minimum of "1" stays on that
        // shared object.
        sku.lower_limit = TextUtils.isEmpty(sku.lower_limit) ? "1" : sku.lower_limit;
        // buy_count is overwritten on every call. Outside edit mode it is always reset to "0".
        sku.buy_count = editBuyCount == null ? "0" : editBuyCount;

        // The count shown is the larger of the minimum and the cart count, and the minimum wins on
        // a tie. For example, lower "2" with cart "5" gives "5", and lower "1" with "0" gives "1".
        String buyCount = NumberUtils.compare(sku.lower_limit, sku.buy_count) < 0 ? sku.buy_count : sku.lower_limit;

        //购买数量
        views.countView.setText(buyCount);
        // Because the count is recomputed here, a count adjusted with plus or minus returns to
        // this value whenever another value is tapped.
        currentBuyCount = buyCount;

        //加减号高亮 置灰状态
        views.reduceButton.setEnabled(NumberUtils.compare(buyCount, sku.lower_limit) > 0);
        views.increaseButton.setEnabled(NumberUtils.compare(buyCount, sku.upper_limit) < 0);
    }

    /**
     * 点击关闭按钮
     *
     * @param view 视图
     */
    public void onCloseClick(View view) {
        finish();
    }

    /**
     * 点击减号按钮
     *
     * @param view 减号
     */
    public void onReduceClick(View view) {
        // Works from the displayed text. Text that is not a number gives -1 and the tap is
        // ignored.
        int count = parseIntOrDefault(views.countView.getText().toString());
        if (count == -1) {
            return;
        }

        // A missing or non-numeric lower_limit parses to -1 here.
        int lowerLimit = parseIntOrDefault(currentSku.lower_limit);

        // Example: with count 3 and lower 2, the count becomes 2 and minus turns off. With count 2
        // and lower 2, 1 is below the limit, so only minus is disabled and the text stays.
        if (--count >= lowerLimit) {
            views.countView.setText(String.valueOf(count));
            views.increaseButton.setEnabled(true);

            if (count == lowerLimit) {
                views.reduceButton.setEnabled(false);
            }
        } else {
            views.reduceButton.setEnabled(false);
        }
    }

    /**
     * 点击加号按钮
     *
     * @param view 加号
     */
    public void onIncreaseClick(View view) {
        // Same parsing as the minus handler: non-numeric text ends the tap with no change.
        int count = parseIntOrDefault(views.countView.getText().toString());
        if (count == -1) {
            return;
        }

        // A missing or non-numeric upper_limit parses to -1, so the next check fails and plus is
        // disabled.
        int upperLimit = parseIntOrDefault(currentSku.upper_limit);
        // Example: with count 4 and upper 5, the count becomes 5 and plus turns off. With count 5,
        // 6 exceeds the cap, so only plus is disabled.
        if (++count <= upperLimit) {
            views.countView.setText(String.valueOf(count));
            views.reduceButton.setEnabled(true);

            if (count == upperLimit) {
                views.increaseButton.setEnabled(false);
            }
        } else {
            views.increaseButton.setEnabled(false);
        }
    }

    /**
     * 验证sku规格数量
     *
     * @return 是否选中
     */
    private boolean validateSelection() {
        // When no user is logged in, the login screen opens and the method returns false, so
        // confirming does nothing else.
        if (UserSession.getUser() == null) {
            startBottomEnterActivity(new Intent(this, LoginMainActivity.class));
        } else {
            // Names the first unchosen dimension in a toast. The method returns true only when
            // logged in and every dimension has a choice.
            SkuValueItem item = findFirstUnselectedItem();
            if (item != null) {
                CustomToast.makeText(this, String.format(getString(R.string.hh_select_sku), item.dimensionName), Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * 构建sku_seq
     *
     * @return sku码字符串
     */
    private StringBuilder buildSkuSeq() {
        // Joins the chosen values with "_" in valueItems order, which is dimension order, e.g.
        // "3_7".
        StringBuilder seq = new StringBuilder();
        // 选项view的列表
        for (SkuValueItem valueItem : this.valueItems) {
            // Uses the views' selected state, so values that refreshEnabledState deselected for
            // lack of stock are left out.
            if (valueItem.valueView.isSelected()) {
                seq.append(seq.length() == 0 ? valueItem.value : "_" + valueItem.value);
            }
        }

        // With nothing chosen, for example goods without dimensions, the preselected seq is sent
        // instead.
        if (TextUtils.isEmpty(seq)) {
            seq.append(goods.selected_sku.seq);
        }
        return seq;
    }

    /**
     * 添加到购物车
     *
     * @param seq 唯一sku_seq
     */
    private void addToShoppingCart(StringBuilder seq) {
        // The progress dialog is shown before the request. Per the comment in onNext, it is
        // dismissed only on a usable response.
        UIUtil.launchDialogProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.addToShoppingCart");
        params.put("goods_id", goods.goods_id);
        params.put("sku_seq", seq.toString());
        params.put("buy_count", views.countView.getText().toString());// 购买数量
        // The subscription is kept in mSubscription, replacing the one from the dimension load.
        mSubscription = ApiClient.getInstance()
                .addToShoppingCart(params).subscribeWith(new DisposableObserver<AddToShoppingCartModel>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        UIUtil.showError(GoodsDetailSkuActivity.this, e);
                    }

                    @Override
                    public void onNext(AddToShoppingCartModel model) {
                        // The loading indicator is dismissed only here. A finishing activity or a
                        // null model returns before that, and errors go to
                        // UIUtil.showError.
                        if (isFinishing() || model == null) {
                            return;
                        }
                        UIUtil.cancelDialogProgress();
                        CustomToast.show(getResources().getString(R.string.hh_buycar_add_success));// 加入成功

                        // Outside edit mode, marks the cart as needing a refresh.
                        if (!editMode) {
                            CartFlags.needRefresh = true;
                        }

                        Intent data = new Intent();
                        data.putExtra("shoppingcart_count", model.shoppingcart_count);
                        // Result code 3 returns the new cart count to the caller before the sheet
                        // closes.
                        setResult(3, data);

                        GoodsDetailSkuActivity.this.finish();
                    }
                });
    }

    /**
     * 确认添加到购物车按钮或者 编辑模式
     *
     * @param view 确认按钮
     */
    public void onBuyOkClick(View view) {
        // Nothing below runs unless the user is logged in and every dimension is chosen.
        if (validateSelection()) {
            EventLogger.sendLog(13011, "product_id=" + goods.goods_id);

            // The seq and count are read once here and reused by whichever of the three modes
            // applies.
            StringBuilder newSkuSeq = buildSkuSeq();
            String newBuyCount = this.views.countView.getText().toString();

            // 编辑模式(单独处理购物车详情模块)
            if (editMode) {
                // Edit mode returns the change to the caller instead of calling the cart API.
                String newSeq = newSkuSeq.toString();

                // An add-one request with nothing changed raises the count by one. For example,
                // cart "2" becomes "3". A count that fails to parse is left as it is.
                if (this.addOne && this.originalSeq.equals(newSeq) && newBuyCount.equals(this.editBuyCount)) {
                    try {
                        newBuyCount = String.valueOf(Integer.parseInt(newBuyCount) + 1);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // When neither seq nor count differs from the cart line, no result is set before
                // finishing.
                if (goods.selected_sku.seq.equals(newSeq) && newBuyCount.equals(this.editBuyCount)) {
                    //No data
                    Intent intent = new Intent();
                    intent.putExtra("directAddOne", true);
                } else {
                    // Result code 2 carries the new and old seq, the count, the add-one flag and
                    // the current image URL, taken from the content description.
                    String imgUrl = views.image.getContentDescription().toString();
                    Intent data = new Intent();
                    data.putExtra("image_url", imgUrl);
                    data.putExtra("goods_id", goods.goods_id);
                    data.putExtra("sku_seq", newSkuSeq.toString());
                    data.putExtra("old_sku_seq", this.originalSeq);
                    data.putExtra("isAddOne", this.addOne);
                    data.putExtra("buy_count", newBuyCount);
                    setResult(2, data);
                }

                // finish also plays the exit animation set in the override below.
                finish();
            } else if (buyNow) {
                // Buy now builds one trolley with one goods entry of type "0" and opens checkout.
                // This sheet stays open because finish is not called.
                ArrayList<SelectTrolleyEntity> listTrolley = new ArrayList<>();
                SelectTrolleyEntity entity = new SelectTrolleyEntity();
                entity.mall_id = mallId;

                entity.select_goods_list = new ArrayList<>();
                SelectGoodsEntity goodsEntity = new SelectGoodsEntity();
                goodsEntity.buy_count = views.countView.getText().toString();
                goodsEntity.goods_id = goods.goods_id;
                goodsEntity.sku_seq = newSkuSeq.toString();
                goodsEntity.type = "0";
                entity.select_goods_list.add(goodsEntity);

                listTrolley.add(entity);

                if (CollectionUtils.isNotEmpty(listTrolley)) {
                    // Checkout receives only the trolley list. The two remaining arguments are
                    // null.
                    startActivity(SettleAccountsActivity.createIntent(this, listTrolley, null, null));
                }

            } else {
                //添加到购物车
                addToShoppingCart(newSkuSeq);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including setResult returns and the close button, slides the sheet
        // out with hh_bottom_exit and no enter animation.
        overridePendingTransition(0, R.anim.hh_bottom_exit);
    }

    /**
     * 创建尺寸规格行
     *
     * @param name     显示名称
     * @param index    所在位置
     * @param dimValue 规格维度
     * @param shopSeq  seq唯一码
     * @return 当前{规格行布局}
     */
    private View createDimensionRow(String name, int index, DimensionEntity dimValue, String shopSeq) {
        // Inflated without a parent, so the row gets default layout params when it is added to
        // itemContainer.
        View dimensionPanel = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item, null);
        TextView nameText = (TextView) dimensionPanel.findViewById(R.id.display_name);
        nameText.setText(dimValue.display);// 维度即是尺码，颜色等

        // Only a size dimension of goods with a size chart URL gets the extra entry. A dimension
        // counts as a size dimension when its lowercased name contains one of the size keywords.
        if (!TextUtils.isEmpty(goods.size_chart_url) && isSizeDimension(dimValue.display)) {
            // 尺码维度追加尺码对照入口，值用"#"标记
            DAndVEntity value = new DAndVEntity();
            value.display = getResources().getString(R.string.hh_size_compare);
            value.value = "#";

            // The entry is appended to the model's own value list, so later code that walks
            // dimension.values sees it too. Its value "#" marks it for addValueViews.
            dimValue.values.add(value);
        }

        // name and dimValue.display come from the same field at the only call site.
        addValueViews(name, index, (ViewGroup) dimensionPanel.findViewById(R.id.items), dimValue.values, shopSeq);
        return dimensionPanel;
    }

    /**
     * 是否含有某种尺寸
     *
     * @param type 维度名称
     * @return 是否含有
     */
    private boolean isSizeDimension(String type) {
        // Substring test against each keyword. The caller never passes a null name, because
        // dimensions without a display are skipped.
        if (this.sizeKeywords != null) {
            for (String keyword : this.sizeKeywords) {
                if (type.toLowerCase().contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加带值项View
     *
     * @param name           属性名称{尺码，颜色}
     * @param index          属性索引
     * @param parent         项容器
     * @param displayAndList 值列表
     * @param shopSeq        当前维度已选的seq值
     */
    private void addValueViews(String name, int index, final ViewGroup parent, ArrayList<DAndVEntity> displayAndList, String shopSeq) {
        // 选项item容器(实际显示区域)
        LinearLayout contentLayout = new LinearLayout(this);

        // 选项间距
        float itemGap = getResources().getDimension(R.dimen.dp15);
        // 选项最小宽度
        float minWidth = getResources().getDimension(R.dimen.dp45);
        // 一行可用宽度：屏幕宽度减去10dp
        float maxWidth = ScreenUtil.getScreenWidth(this) - getResources().getDimension(R.dimen.dp10);

        // 规格尺码容器，带背景色
        LinearLayout sizeContainer = createRowLayout();

        // 当前行已占宽度
        float valueWidth = 0f;
        // Wraps values into rows by adding up item widths. For example, with maxWidth 1050 and
        // items 200 wide, five fit (1000) and the sixth makes 1200 and starts a new row. Every row
        // gets its own hidden size container placed under it.
        boolean firstRowFlag = true;

        // Items of one row share that row's size container, which is where a chosen value's size
        // table appears.
        for (DAndVEntity entity : displayAndList) {
            View convertView;
            TextView valueView;
            SkuValueItem valueItem = null;
            float desiredWidth;
            // 普通规格值
            if (!"#".equals(entity.value)) {
                // Ordinary values become selectable items, and this activity handles their taps in
                // onClick.
                convertView = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item_value, null);
                valueView = (TextView) convertView.findViewById(R.id.value);
                valueView.setText(entity.display);

                valueItem = new SkuValueItem(index, valueView);
                // Value项所隶属的属性类别:{尺码，颜色}
                valueItem.dimensionName = name;
                // 显示值：例如：L,XL,红色,绿色
                valueItem.display = entity.display;
                // 用于拼接seq的值
                valueItem.value = entity.value;
                // 该选项的尺码说明列表
                valueItem.sizeList = entity.size_list;
                // The item starts on the current row's container. The wrap branch below moves it
                // when the item opens a new row.
                valueItem.sizeContainer = sizeContainer;
                valueView.setTag(valueItem);
                valueView.setOnClickListener(this);
                valueItems.add(valueItem);
                // The seq part preselects a value only in edit mode. Otherwise the rows start with
                // nothing chosen.
                if (editMode && shopSeq.equals(entity.value)) {// 编辑模式下选中原有规格
                    valueView.setSelected(true);
                }
                TextPaint paint = valueView.getPaint();
                // Text width is measured with the view's own paint so that the wrap math matches
                // what will be drawn.
                desiredWidth = Layout.getDesiredWidth(entity.display, 0, entity.display.length(), paint);
            // "#"表示尺码对照入口
            } else {
                convertView = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item_size, null);
                valueView = (TextView) convertView.findViewById(R.id.value);
                valueView.setText(entity.display);
                valueView.setOnClickListener(new SizeChartClickListener());
                TextPaint paint = valueView.getPaint();
                // The size-chart entry gets 5dp more width. It has no tag and never enters
                // valueItems.
                desiredWidth = Layout.getDesiredWidth(entity.display, 0, entity.display.length(), paint)
                        + getResources().getDimension(R.dimen.dp5);
            }

            // 选项占用宽度，不足最小宽度时按最小宽度计算
            float itemWidth;
            // Narrow labels count as the 45dp minimum plus the gap. Wider ones add left padding
            // twice plus the gap.
            if (desiredWidth < minWidth) {
                itemWidth = minWidth + itemGap;
            } else {
                itemWidth = desiredWidth + valueView.getPaddingLeft() * 2 + itemGap;
            }

            // 单个选项超过一行可用宽度时限制其最大宽度
            if (itemWidth >= maxWidth) {
                // An item as wide as a whole row is capped to the row width.
                valueView.setMaxWidth((int) maxWidth);
            }

            // Running width of the current row, including the item being placed.
            valueWidth += itemWidth;
            // 当前行放得下
            if (valueWidth < maxWidth) {
                // Strictly less than maxWidth: an exact fit still wraps.
                contentLayout.addView(convertView);
            } else {
                // Flushes the filled row together with its size container. Only the very first row
                // is added without a top margin.
                addRowToGroup(parent, contentLayout, firstRowFlag, sizeContainer);
                firstRowFlag = false;
                // A fresh container for the new row, so that size tables show under the row the
                // tapped value sits in.
                sizeContainer = createRowLayout();

                //重设sizeContainer
                if (valueView.getTag() != null && valueView.getTag() instanceof SkuValueItem) {
                    // Only ordinary values carry a SkuValueItem tag. The size-chart entry is
                    // skipped here.
                    SkuValueItem item = (SkuValueItem) valueView.getTag();
                    item.sizeContainer = sizeContainer;
                    valueView.setTag(item);
                }

                contentLayout = new LinearLayout(this);
                contentLayout.addView(convertView);
                // The new row starts with just this item's width.
                valueWidth = itemWidth;
            }

            // 编辑模式下显示已选项的尺码说明
            if (editMode && !TextUtils.isEmpty(shopSeq) && !TextUtils.isEmpty(entity.value)) {
                // Shows and fills the size table of the preselected value in edit mode. For the
                // size-chart entry valueItem is null, and both helpers ignore null.
                if (shopSeq.equals(entity.value)) {
                    showSizeList(valueItem);
                    fillSizeList(valueItem);
                }
            }
        }

        // 添加最后一行
        if (valueWidth > 0) {
            // Adds the last, partly filled row. An empty value list adds nothing.
            addRowToGroup(parent, contentLayout, firstRowFlag, sizeContainer);
        }
    }

    /**
     * @param parent         容器
     * @param contentLayout  填充{选项item容器(实际显示区域)}
     * @param isFirstRowFlag 是否第一行
     * @param sizeContainer  规格尺码容器
     */
    private void addRowToGroup(@NonNull final ViewGroup parent, final ViewGroup contentLayout, boolean isFirstRowFlag, LinearLayout sizeContainer) {
        // Later rows get a 10dp top margin.
        if (isFirstRowFlag) {
            parent.addView(contentLayout);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) getResources().getDimension(R.dimen.dp10);// 行间距10dp
            parent.addView(contentLayout, lp);
        }

        // Each row's size container is placed directly after that row.
        if (sizeContainer != null) {
            parent.addView(sizeContainer);
        }
    }

    /**
     * 创建行布局
     *
     * @return 当前线性布局
     */
    private LinearLayout createRowLayout() {
        // 尺码布局上边距
        int sizeTP = (int) getResources().getDimension(R.dimen.dp7);
        // Full width with 10dp side margins, 7dp top margin and 3dp padding.
        int sizeLREdge = (int) getResources().getDimension(R.dimen.dp10);
        // 尺码内边距 = 3dp
        int sizePadding = (int) getResources().getDimension(R.dimen.dp3);

        //规格尺码
        LinearLayout sizeContainer = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = sizeLREdge;
        lp2.rightMargin = sizeLREdge;
        lp2.topMargin = sizeTP;
        sizeContainer.setPadding(sizePadding, sizePadding, sizePadding, sizePadding);
        sizeContainer.setLayoutParams(lp2);
        sizeContainer.setBackgroundResource(R.drawable.hh_sku_size);
        // Starts hidden. showSizeList makes it visible when a value with a size list is chosen.
        sizeContainer.setVisibility(View.GONE);

        return sizeContainer;
    }

    /**
     * 用选项的尺码列表填充规格尺码说明
     *
     * @param item 选中的规格项
     */
    private void fillSizeList(SkuValueItem item) {
        // Does nothing for a null item, a missing container, or an empty size list. In that case
        // the container keeps whatever it held.
        if (item != null && item.sizeContainer != null && item.sizeList != null && item.sizeList.size() != 0) {
            // Cleared first, because one container is shared by every value in its row.
            item.sizeContainer.removeAllViews();
            for (SkuSizeEntity entity : item.sizeList) {
                if (entity != null && !TextUtils.isEmpty(entity.size_name) && !TextUtils.isEmpty(entity.size_value)) {
                    TextView nvTextView = new TextView(this);

                    nvTextView.setText(String.format("%s\n%s", entity.size_name, entity.size_value));
                    nvTextView.setGravity(Gravity.CENTER);
                    nvTextView.setTextSize(12f);
                    nvTextView.setTextColor(getResources().getColor(R.color.color_212121));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Weight 1 on each cell spreads the "name\nvalue" cells evenly across the
                    // row's width.
                    params.weight = 1;
                    params.gravity = Gravity.CENTER_VERTICAL;

                    nvTextView.setLayoutParams(params);

                    item.sizeContainer.addView(nvTextView);
                }
            }
        }
    }

    /**
     * 显示规格尺寸说明，以及过渡动画
     *
     * @param item sku项
     */
    private void showSizeList(SkuValueItem item) {
        // Only values that have size data reveal the container.
        if (item != null && item.sizeContainer != null && item.sizeList != null && item.sizeList.size() > 0) {
            item.sizeContainer.setVisibility(View.VISIBLE);
            // The fade runs only on the main thread. Calls made while rows are built off it just
            // make the container visible.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                item.sizeContainer.setAlpha(0f);
                ObjectAnimator animator = ObjectAnimator.ofFloat(item.sizeContainer, "alpha", 0.0F, 1.0F);
                animator.setDuration(400);
                animator.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the load completes are dropped, since skuMap and dimensionCount are not
        // ready.
        if (!dimensionsLoaded) {
            return;
        }
        SkuValueItem clickTag = (SkuValueItem) v.getTag();
        // The state is read before the dimension is cleared, so tapping a chosen value toggles it
        // off.
        boolean currentValueSelected = clickTag.valueView.isSelected();

        // Clears every value of the same dimension and hides the size containers of those values,
        // since a row's values share one container.
        for (SkuValueItem item : this.valueItems) {
            //同一维度的值先全部取消选中
            if (item.dimensionIndex == clickTag.dimensionIndex) {
                // Deselecting here keeps at most one chosen value per dimension.
                item.valueView.setSelected(false);
                item.sizeContainer.setVisibility(View.GONE);
            }
        }

        //当前view设置为选中状态
        if (!currentValueSelected) {
            // Only a value that was not already chosen becomes selected and shows its size table.
            clickTag.valueView.setSelected(true);
            showSizeList(clickTag);
        }

        // Filled even when the value was just toggled off. The container is hidden in that case.
        fillSizeList(clickTag);

        //刷新所有选项的可选状态
        refreshEnabledState();

        //获取所有的选中项，构建seq
        ArrayList<SkuValueItem> selectedItems = new ArrayList<>();
        // Gathered after refreshEnabledState, which may have deselected values that are now out of
        // stock. The resulting pattern puts ".*" for each unchosen dimension, e.g. "2_.*_9".
        for (SkuValueItem item : this.valueItems) {
            if (item.valueView.isSelected()) {
                selectedItems.add(item);
            }
        }

        //先按选中项匹配最合适的sku来更新价格,库存以及图片
        String pattern = buildSeqPattern(selectedItems);

        //更新主图
        updateImageForSeq(pattern);

        //更新库存，价格
        SkuValueItem selectedItem = findFirstUnselectedItem();
        // With a dimension still open, the preselected sku and range price are shown. Once all are
        // chosen, the pattern has no wildcard and is looked up as an exact seq, falling back to
        // the preselected sku.
        if (selectedItem != null) {
            updateSelectedSku(goods.selected_sku, goods.range_price);
        } else {
            // An exact key lookup, with no regex involved, because a complete pattern is a plain
            // seq.
            SkuMapEntity skuMapEntity = skuMap.get(pattern);
            updateSelectedSku(skuMapEntity == null ? goods.selected_sku : skuMapEntity,
                    null);
        }
    }

    /**
     * 查找第一个没有选中任何值的维度
     *
     * @return 该维度中未选中的项，全部维度都已选时为null
     */
    private SkuValueItem findFirstUnselectedItem() {
        // Checks dimensions in index order and returns a value from the first one with nothing
        // chosen. Callers use only its dimensionName.
        for (int dimensionIndex = 0; dimensionIndex < dimensionCount; dimensionIndex++) {
            boolean selected = false;
            // Tracks the last unchosen value of this dimension. For a dimension with no value
            // items it stays 0, and the first item in the list is returned.
            int lastValueIndex = 0;
            for (int i = 0; i < this.valueItems.size(); i++) {
                SkuValueItem item = this.valueItems.get(i);
                if (item.dimensionIndex == dimensionIndex) {
                    if (item.valueView.isSelected()) {
                        selected = true;
                    } else {
                        lastValueIndex = i;
                    }
                }
            }

            // A null return means every dimension has a choice. With dimensionCount 0 the loop
            // does not run and null is returned.
            if (!selected) {
                return this.valueItems.get(lastValueIndex);
            }
        }

        return null;
    }

    /**
     * 未被选中的项
     *
     * @return 选项view的List
     */
    private List<SkuValueItem> getUnselectedItems() {
        // Gives one item for each unchosen dimension, in index order, for the "请选择" prompt.
        List<SkuValueItem> unselectedItems = new ArrayList<>();

        for (int dimensionIndex = 0; dimensionIndex < dimensionCount; dimensionIndex++) {
            // Returns null instead of an empty list when dimensions exist but no value items were
            // built.
            if (CollectionUtils.isEmpty(this.valueItems)) {
                unselectedItems = null;
                break;
            }
            boolean selected = false;
            int lastValueIndex = 0;
            for (int i = 0; i < this.valueItems.size(); i++) {
                SkuValueItem item = this.valueItems.get(i);
                if (item.dimensionIndex == dimensionIndex) {
                    if (item.valueView.isSelected()) {
                        selected = true;
                    } else {
                        lastValueIndex = i;
                    }
                }
            }

            // The last unchosen item of the dimension stands in for it. Only its dimensionName is
            // read.
            if (!selected) {
                unselectedItems.add(this.valueItems.get(lastValueIndex));
            }
        }

        return unselectedItems;
    }

    /**
     * 刷新Button状态
     */
    private void refreshEnabledState() {
        // Without value items there is nothing to enable or disable.
        if (this.valueItems.size() == 0) {
            return;
        }

        // Values with no stock at all are worked out once. Those stay disabled across every later
        // refresh.
        initDisabledItems();
        // All other values are re-enabled first. A value disabled under an earlier selection can
        // therefore come back when the selection changes.
        for (SkuValueItem item : this.valueItems) {
            if (!disabledItems.contains(item)) {
                item.valueView.setEnabled(true);
            } else {
                item.valueView.setSelected(false);
                item.valueView.setEnabled(false);
            }
        }

        // The current choices, used as the base that each value is tested against.
        ArrayList<SkuValueItem> selectedItems = new ArrayList<>();
        for (SkuValueItem item : this.valueItems) {
            if (item.valueView.isSelected()) {
                selectedItems.add(item);
            }
        }

        // Each value is tested as if it replaced the choice in its own dimension. For example,
        // with Red chosen, size L is tested as "Red_L", while Blue is tested as "Blue_.*". A value
        // with no stock under that test is disabled.
        for (SkuValueItem item : this.valueItems) {
            //找到相同属性的已选项，置换
            SkuValueItem tmp = replaceSameDimension(selectedItems, item);
            //置换后的seq查询库存
            String seq = buildSeqPattern(selectedItems);
            // The list is never empty here, because replaceSameDimension has just added the item,
            // so the pattern is never null.
            if (!hasStockForPattern(seq)) {
                // 没货
                item.valueView.setSelected(false);
                item.valueView.setEnabled(false);
            }
            // 还原被置换的已选项
            selectedItems.remove(item);
            // Restores the swapped-out choice so the next value is tested against the real
            // selection.
            if (tmp != null) {
                selectedItems.add(tmp);
            }
        }
    }

    /**
     * 遍历所有选中项，找到相同属性的项，然后移除,返回此项
     *
     * @param selectedItems 被选中的项
     * @param other         兄弟项
     * @return 需要替换的规格按钮
     */
    private SkuValueItem replaceSameDimension(ArrayList<SkuValueItem> selectedItems, SkuValueItem other) {
        // Removes at most one item of the same dimension and then adds other to the list.
        SkuValueItem replaced = null;
        for (SkuValueItem item : selectedItems) {
            if (item.dimensionIndex == other.dimensionIndex) {
                replaced = item;
                // The break right after remove keeps the for-each from touching the modified list,
                // which would throw ConcurrentModificationException.
                selectedItems.remove(item);
                break;
            }
        }

        //将other加入选中列表
        selectedItems.add(other);
        // Returns the removed item so the caller can put it back. It is null when that dimension
        // had no choice.
        return replaced;
    }

    /**
     * Filled once by initDisabledItems and never cleared.
     */
    private ArrayList<SkuValueItem> disabledItems = new ArrayList<>();
    /**
     * Set before the scan, so the scan runs at most once for the life of the activity.
     */
    private boolean optionsInitialized = false;

    /**
     * 初始化无效项
     */
    private void initDisabledItems() {
        // Skipped before any value items exist. A later call can then still perform the scan.
        if (optionsInitialized || this.valueItems.size() == 0) {
            return;
        }

        // Marked first. If the check below throws, the scan is not retried.
        optionsInitialized = true;

        for (SkuValueItem item : this.valueItems) {
            // Tests the value with every other dimension left open.
            String seq = singleItemSeq(item);
            if (!hasStockForPattern(seq)) {
                //没有库存
                disabledItems.add(item);
            }
        }
    }

    /**
     * 构建单项查询的Seq
     *
     * @param selectedItem 选中项
     * @return 查询的seq
     */
    private String singleItemSeq(SkuValueItem selectedItem) {
        // For example, value "7" in the second of three dimensions gives ".*_7_.*".
        ArrayList<SkuValueItem> tmp = new ArrayList<>();
        tmp.add(selectedItem);
        return buildSeqPattern(tmp);
    }

    /**
     * 根据已选中项构建使用正则的seq搜索
     *
     * @param selectedItems 选中项
     * @return str
     */
    private String buildSeqPattern(ArrayList<SkuValueItem> selectedItems) {
        // Returns null for a null or empty list. With dimensionCount 0 it returns "".
        String seq = null;
        if (selectedItems != null && selectedItems.size() != 0) {
            StringBuilder seqBuilder = new StringBuilder();
            boolean match;
            //简单的正则匹配所需的seq格式
            for (int dimension = 0; dimension < dimensionCount; dimension++) {
                // Checks each dimension in order, whatever the order of the list.
                match = false;
                for (SkuValueItem item : selectedItems) {
                    if (item != null && dimension == item.dimensionIndex) {
                        // Chosen values are appended in dimension order. Because
                        // replaceSameDimension keeps one item per dimension, each slot gets a
                        // single value.
                        seqBuilder.append(seqBuilder.length() == 0 ? item.value : "_" + item.value);
                        match = true;
                    }
                }

                //如果没有，就统统使用.*
                if (!match) {
                    // An unchosen dimension becomes ".*" so that any value in that slot matches.
                    seqBuilder.append(seqBuilder.length() == 0 ? ".*" : "_.*");
                }
            }

            // The result is used as a regular expression by the stock and image lookups.
            seq = seqBuilder.toString();
        }
        return seq;
    }

    /**
     * 库存
     *
     * @param seq 构建的seq格式
     * @return 是否有货
     */
    private boolean hasStockForPattern(String seq) {
        // The pattern is compiled on every call and every sku is scanned. refreshEnabledState
        // calls this once per value.
        Pattern pattern = Pattern.compile(seq);
        for (Map.Entry<String, SkuMapEntity> entry : this.skuMap.entrySet()) {
            String key = entry.getKey();
            SkuMapEntity skuMapEntity = entry.getValue();
            // matches() requires the whole key to match. A sku counts as in stock only when stroge
            // is neither empty nor "0".
            if (pattern.matcher(key).matches() &&
                    !TextUtils.isEmpty(skuMapEntity.stroge) && !skuMapEntity.stroge.equals("0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按seq匹配第一个sku并更换主图
     *
     * @param seq key
     */
    private void updateImageForSeq(String seq) {
        // Nothing to match when no value is chosen.
        if (seq == null || seq.length() == 0) {
            return;
        }

        // The regex is compiled from the same kind of pattern that the stock checks use.
        Pattern pattern = Pattern.compile(seq.toString());
        for (Map.Entry<String, SkuMapEntity> entry : this.skuMap.entrySet()) {
            // Takes the first matching sku in HashMap iteration order. With wildcards, which of
            // several matches supplies the image is not fixed.
            if (pattern.matcher(entry.getKey()).matches()) {
                //匹配成功，更换sku图片
                SkuMapEntity skuMapEntity = entry.getValue();
                // The stored URL and displaySku change only when the image differs.
                // updateSelectedSku then reloads the view from the stored URL.
                if (!((String) views.image.getContentDescription()).equals(skuMapEntity.image_url)) {
                    views.image.setContentDescription(skuMapEntity.image_url);
                    displaySku = skuMapEntity;
                }
                // Stops at the first match, even when its image is unchanged.
                return;
            }
        }
    }

    /**
     * The sku whose photo list the image tap previews. It starts as the preselected sku.
     */
    private SkuMapEntity displaySku;//当前展示的sku

    /**
     * 点击头像
     *
     * @param view 头像
     */
    public void onAvatarClick(View view) {
        // An empty or missing photo list makes the tap do nothing.
        ArrayList<String> array = displaySku.image_list;
        if (array != null && array.size() > 0) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putStringArrayListExtra("photolist", array);
            startActivity(intent);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both return -1.
     */
    private int parseIntOrDefault(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 尺寸规格点击事件
     */
    class SizeChartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the size chart URL in LinkActivity and logs the view. A missing URL shows a
            // toast instead.
            if (!TextUtils.isEmpty(goods.size_chart_url)) {
                Intent intent = new Intent(GoodsDetailSkuActivity.this, LinkActivity.class);
                intent.putExtra("url", goods.size_chart_url);
                startActivity(intent);
                EventLogger.sendLog(14180, "product_id=" + goods.goods_id + "&position=加购");
            } else {
                CustomToast.makeTextById(GoodsDetailSkuActivity.this, R.string.hh_sizecompare_invalid, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
