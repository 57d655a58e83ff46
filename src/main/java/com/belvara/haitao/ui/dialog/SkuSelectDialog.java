/*
 * Shows a bottom dialog where the user picks one value per product dimension (for example colour
 * and size) and a quantity, then confirms one SKU. The constructor builds the views and calls
 * bindGoods, which resets the shared caches and starts loadDimensions. loadDimensions builds one
 * row of value chips per dimension through an Observable and fills skuMap, then updateAvailability
 * disables values that have no stocked SKU. Each chip click goes to onClick, which builds a regex
 * sequence (".*" for each unchosen dimension), matches it against skuMap keys and rebinds price,
 * stock and limits. confirmSelection checks the SKU with the server, then onSkuChosen hands the
 * choice to the listener, opens settlement or adds the item to the cart.
 */
package com.belvara.haitao.ui.dialog;

import app.parse.NumberUtils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.AddToShoppingCartModel;
import com.belvara.haitao.data.models.DAndVEntity;
import com.belvara.haitao.models.DimensionEntity;
import com.belvara.haitao.data.models.GoodsEntity;
import com.belvara.haitao.data.models.RangePriceEntity;
import com.belvara.haitao.data.models.SelectGoodsEntity;
import com.belvara.haitao.data.models.SelectTrolleyEntity;
import com.belvara.haitao.data.models.ShoppingGoodsEntity;
import com.belvara.haitao.data.models.SkuDetailModel;
import com.belvara.haitao.data.models.SkuEntity;
import com.belvara.haitao.data.models.SkuMapEntity;
import com.belvara.haitao.data.models.SkuSizeEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.module.goodsdetail.SizeActivity;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.RefreshTrolleyModel;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.PreviewActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.ui.views.refresh.utils.CircularProgress;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ResourceUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @description: sku底部弹窗
 */
public class SkuSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity, used for resources, inflation and starting screens; validateSelection also
     * casts it to BaseActivity when no user is logged in.
     */
    private final Activity activity;
    private SourceEntity source;
    /**
     * In direct-buy mode the dialog edits an existing cart entry: values start preselected and
     * confirming reports to the listener instead of calling the cart API.
     */
    private boolean directBuy;
    /**
     * Only read in direct-buy mode: confirming an unchanged SKU and count then adds one to the
     * count.
     */
    private boolean incrementAllowed;
    /**
     * When set and not in direct-buy mode, confirming opens the settlement screen instead of
     * adding to the cart.
     */
    private boolean settleDirectly;
    private String mallId;
    /**
     * SKUs keyed by their "_"-joined value sequence, filled in buildDimensionViews; keys are
     * matched by regex in hasStockMatching and updatePreviewForSeq and looked up exactly in
     * onClick.
     */
    private HashMap<String, SkuMapEntity> skuMap = new HashMap<>();
    /**
     * Number of rendered dimensions, those with both display and values; SkuValueTag.index counts
     * only these, and the seq builders loop up to it.
     */
    private int dimensionCount;
    /**
     * One tag per selectable chip in display order, so all tags of dimension 0 come before those
     * of dimension 1; size-chart "#" entries are not included.
     */
    private ArrayList<SkuValueTag> valueViews = new ArrayList<>();
    /**
     * SKU whose image list openPreview shows; it changes only when a matched SKU has a different
     * image URL.
     */
    private SkuMapEntity previewSku;
    /**
     * SKU most recently passed to bindSku; its lower and upper limits drive the quantity buttons.
     */
    private SkuMapEntity displayedSku;
    /**
     * Substrings that mark a dimension as a size dimension when found in its lowercased display
     * name.
     */
    private String[] sizeKeywords;
    /**
     * Set only in direct-buy mode; bindSku falls back to "0" when it is null.
     */
    private String initialBuyCount;
    private String initialSeq;
    private boolean initialColorChanged;
    private SkuViewHolder views = new SkuViewHolder();
    private GoodsEntity goods;
    private SkuSelectListener listener;
    /**
     * Pending SKU check from confirmSelection, kept so that a second tap can dispose it and only
     * the latest result is handled.
     */
    private Disposable subscription;
    /**
     * unavailableComputed and unavailableViews cache the values that have no stocked SKU even when
     * chosen alone; bindGoods clears them whenever skuMap is rebuilt.
     */
    private boolean unavailableComputed = false;
    private final ArrayList<SkuValueTag> unavailableViews = new ArrayList<>();

    /**
     * Requires goods.selected_sku in both modes, because bindGoods and buildDimensionViews read it
     * without a check.
     */
    @SuppressLint("InflateParams")
    public SkuSelectDialog(Activity context, boolean directBuy, boolean incrementAllowed,
                           boolean settleDirectly, String mallId, ShoppingGoodsEntity shoppingGoods,
                           GoodsEntity goods, SourceEntity source, SkuSelectListener listener) {
        super(context, R.style.hh_Theme_UserDialog);

        activity = context;
        sizeKeywords = activity.getResources().getStringArray(R.array.hh_sizecompare_alltype);
        getWindow().setWindowAnimations(R.style.hh_DialogEnterStyle);

        setCanceledOnTouchOutside(true);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.hh_dialog_sku_select, null);
        setContentView(view);
        WindowManager manager = getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Stretching the window to the display width makes the dialog span the screen instead of
        // using the theme's width.
        p.width = display.getWidth();
        getWindow().setAttributes(p);
        this.listener = listener;
        this.source = source;
        this.directBuy = directBuy;
        this.incrementAllowed = incrementAllowed;
        this.settleDirectly = settleDirectly;
        this.mallId = mallId;

        // A ShoppingGoodsEntity can be stored as goods, so direct-buy mode edits the cart entry
        // and ignores the goods parameter.
        if (directBuy) {
            this.goods = shoppingGoods;
            this.initialBuyCount = shoppingGoods.buy_count;
        } else {
            this.goods = goods;
        }

        if (this.goods.selected_sku != null) {
            this.initialSeq = this.goods.selected_sku.seq;
            this.initialColorChanged = this.goods.selected_sku.local_is_change_color;
        }
        // initViews must run first because bindGoods writes into the views holder it fills.
        initViews();
        bindGoods();
    }

    /**
     * The number character list lets the ticker animate digit by digit when the price text
     * changes.
     */
    private void initViews() {
        views = new SkuViewHolder();
        views.image = (ImageView) findViewById(R.id.shopimg);
        views.priceView = (TickerView) findViewById(R.id.shop_price);
        views.priceView.setCharacterLists(TickerUtils.provideNumberList());
        views.storageView = (TextView) findViewById(R.id.tv_stroge);
        views.buyingAdviceView = (TextView) findViewById(R.id.tv_buying_adivce);
        views.buyLimitView = (TextView) findViewById(R.id.buy_limit);
        views.countView = (TextView) findViewById(R.id.count);
        views.reduceView = findViewById(R.id.reduce);
        views.increaseView = findViewById(R.id.increase);
        views.itemContainer = (ViewGroup) findViewById(R.id.itemContainer);
        views.redLinearView = findViewById(R.id.red_linear);
        views.redPacketView = (TextView) findViewById(R.id.red_text);
        views.addToCartButton = (Button) findViewById(R.id.btn_add_shoppingcart);
        views.loadingView = (CircularProgress) findViewById(R.id.cp_loading);
        views.loadingView.setVisibility(View.GONE);

        findViewById(R.id.rl_root).setOnClickListener(v -> onRootClick(v));

        findViewById(R.id.iv_close).setOnClickListener(v -> onCloseIconClick(v));

        findViewById(R.id.reduce).setOnClickListener(v -> onReduceClick(v));

        findViewById(R.id.increase).setOnClickListener(v -> onIncreaseClick(v));

        findViewById(R.id.btn_add_shoppingcart).setOnClickListener(v -> onAddToCartClick(v));

        findViewById(R.id.shopimg).setOnClickListener(v -> onShopImageClick(v));
    }

    /**
     * Treats seq as a regex made by buildSeqRegex. Example: "3_.*" matches keys "3_5" and "3_7",
     * and the result is true if either has a stroge value that is neither empty nor "0".
     */
    private boolean hasStockMatching(String seq) {
        Pattern pattern = Pattern.compile(seq);
        for (Map.Entry<String, SkuMapEntity> entry : skuMap.entrySet()) {
            String key = entry.getKey();
            SkuMapEntity sku = entry.getValue();
            if (pattern.matcher(key).matches()) {
                if (!TextUtils.isEmpty(sku.stroge) && !sku.stroge.equals("0")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onRootClick(View v) {
        dismiss();
    }

    private void onCloseIconClick(View v) {
        dismiss();
    }

    private void onReduceClick(View v) {
        decreaseCount(v);
    }

    private void onIncreaseClick(View v) {
        increaseCount(v);
    }

    private void onAddToCartClick(View v) {
        confirmSelection(v);
    }

    private void onShopImageClick(View v) {
        openPreview(v);
    }

    /**
     * Runs inside Observable.create and emits one row per dimension that has both display and
     * values. Part i of the preselected seq goes to the i-th emitted row, and "-1" is passed when
     * the seq has fewer parts. Errors reach the emitter, so onComplete is sent only when every row
     * and the skuMap entries were built.
     */
    private void buildDimensionViews(SkuEntity sku, ObservableEmitter<View> emitter) throws Exception {
        try {
            if (sku.dimensions != null) {
                String[] selectedParts = goods.selected_sku.seq.split("_");
                int dimensionIndex = 0;
                for (DimensionEntity dimension : sku.dimensions) {
                    if (dimension.display == null || dimension.values == null) {
                        continue;
                    }
                    int currentIndex = dimensionIndex;
                    String selectedValue = selectedParts.length > currentIndex ? selectedParts[currentIndex] : "-1";
                    emitter.onNext(buildDimensionRow(dimension.display, dimensionIndex++, dimension, selectedValue));
                }
                // Only rendered dimensions are counted, so a skipped dimension does not leave a
                // gap in the tag indexes.
                dimensionCount = dimensionIndex;

                // 当不是联动sku的时候，选中第一个
                if (sku.sku_map != null && sku.sku_map.size() == 1 && sku.sku_map.get(0).seq.equals(goods.selected_sku.seq)) {
                    for (SkuValueTag tag : valueViews) {
                        tag.view.setSelected(true);
                    }
                }

                // skuMap is filled before onComplete, and the subscriber's onComplete relies on it
                // through updateAvailability.
                if (sku.sku_map != null) {
                    for (SkuMapEntity sm : sku.sku_map) {
                        skuMap.put(sm.seq, sm);
                    }
                }
            }
        } catch (Exception e) {
            emitter.onError(e);
            return;
        }
        emitter.onComplete();
    }

    /**
     * Status "1" means the SKU can be bought and moves on to onSkuChosen. With status "0" and a
     * returned sku_seq, that SKU is removed from goods.sku.sku_map and the whole dialog is rebuilt
     * through bindGoods, so its values lose their stock match. The server tips, when present, are
     * then shown as a toast.
     */
    private void onSkuDetailLoaded(String seq, SkuDetailModel info) throws Exception {
        views.loadingView.setVisibility(View.GONE);
        if (info != null && "1".equalsIgnoreCase(info.status)) {
            // 有货
            onSkuChosen(seq);
            return;
        }

        // 没货
        if (info != null && "0".equalsIgnoreCase(info.status) && !TextUtils.isEmpty(info.sku_seq)) {
            // Matching is case-insensitive and returns the list's own object, so remove finds it
            // in goods.sku.sku_map.
            SkuMapEntity sm = findSkuBySeq(info.sku_seq);
            if (sm != null) {
                goods.sku.sku_map.remove(sm);
                bindGoods();
            }
        }
        if (info != null && !TextUtils.isEmpty(info.tips)) {
            CustomToast.show(info.tips);
        } else {
            CustomToast.show("");
        }
    }

    /**
     * Hides the spinner that confirmSelection showed before the request.
     */
    private void onSkuDetailError(Throwable error) throws Exception {
        views.loadingView.setVisibility(View.GONE);
        CustomToast.show("");
    }

    private void loadDimensions(SkuEntity sku) {
        // Clearing the container first keeps rows from stacking when bindGoods runs again after a
        // SKU is removed.
        views.itemContainer.removeAllViews();
        Observable.<View>create(emitter -> buildDimensionViews(sku, emitter))
                .compose(SchedulersCompat.applyNewSchedulers())
                .subscribe(new Observer<View>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Rows arrive in dimension order and are appended in that order.
                    @Override
                    public void onNext(View row) {
                        try {
                            views.itemContainer.addView(row);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    // Runs once all rows and skuMap entries exist, so availability and the price
                    // see the full table.
                    @Override
                    public void onComplete() {
                        updateAvailability();
                        updatePriceAndStock(goods.selected_sku, goods.range_price);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        CustomToast.show("");
                    }
                });
    }

    /**
     * Two passes. First, values in the cached no-stock set are deselected and disabled and the
     * rest are enabled. Then each value is tried in place of the current choice in its dimension.
     * Example: with colour "3" chosen and two dimensions, size tag "5" gives "3_5", and the size
     * is disabled unless a stocked key matches it. The list is restored after each try.
     */
    private void updateAvailability() {
        if (valueViews.size() == 0) {
            return;
        }

        computeUnavailable();

        for (SkuValueTag tag : valueViews) {
            if (!unavailableViews.contains(tag)) {
                tag.view.setEnabled(true);
            } else {
                tag.view.setSelected(false);
                tag.view.setEnabled(false);
            }
        }

        // Collected after the first pass, so values just disabled are not part of the combinations
        // tested.
        ArrayList<SkuValueTag> list = new ArrayList<>();
        for (SkuValueTag t : valueViews) {
            if (t.view.isSelected()) {
                list.add(t);
            }
        }

        for (SkuValueTag tag : valueViews) {
            SkuValueTag dup = swapDimensionSelection(list, tag);
            String seq = buildSeqRegex(list);
            if (!hasStockMatching(seq)) {
                tag.view.setSelected(false);
                tag.view.setEnabled(false);
            }
            // Restores the list to the real selection: the tried tag is removed and the displaced
            // tag from the same dimension, if any, is put back.
            list.remove(tag);
            if (dup != null) {
                list.add(dup);
            }
        }
    }

    /**
     * Picks the first skuMap key that fully matches the regex. HashMap order is unspecified, so
     * with several matches any of them may be chosen. The image content description holds the
     * current image URL, which bindSku later loads.
     */
    private void updatePreviewForSeq(String seq) {
        if (seq == null || seq.length() == 0) {
            return;
        }
        Pattern pattern = Pattern.compile(seq.toString());
        for (Map.Entry<String, SkuMapEntity> entry : skuMap.entrySet()) {
            if (pattern.matcher(entry.getKey()).matches()) {
                SkuMapEntity sku = entry.getValue();
                String displayedUrl = (String) views.image.getContentDescription();
                if (!displayedUrl.equals(sku.image_url)) {
                    views.image.setContentDescription(sku.image_url);
                    previewSku = sku;
                }
                return;
            }
        }
    }

    /**
     * Mutates list: it removes the first tag with the same dimension index, appends tag and
     * returns the removed one (or null) so the caller can undo the swap.
     */
    private SkuValueTag swapDimensionSelection(ArrayList<SkuValueTag> list, SkuValueTag tag) {
        SkuValueTag dup = null;
        for (SkuValueTag t : list) {
            if (t.index == tag.index) { // replace current selection in same dimension
                dup = t;
                list.remove(t);
                break;
            }
        }
        list.add(tag);
        return dup;
    }

    /**
     * Loads the image whose URL is stored in the content description, then sets the price, stock,
     * limit text and count.
     */
    private void bindSku(SkuMapEntity sku, RangePriceEntity range_price) {
        displayedSku = sku;
        String url = views.image.getContentDescription().toString();
        ImageLoader.displaySized(views.image, url, 0, 0);

        updatePriceAndStock(sku, range_price);

        // An upper limit of 10 or less wins over the minimum. Example: upper "5" shows the
        // buy-limit text; upper "20" with lower "2" shows the minimum text.
        if (!TextUtils.isEmpty(sku.upper_limit) &&
                NumberUtils.parseInt(sku.upper_limit) <= 10) {
            String bl = activity.getString(R.string.hh_buy_limit);
            views.buyLimitView.setText(String.format(bl, sku.upper_limit));
        } else if (!TextUtils.isEmpty(sku.lower_limit) &&
                NumberUtils.parseInt(sku.lower_limit) > 1) {
            String lbl = activity.getString(R.string.hh_lowerbuy_limit);
            views.buyLimitView.setText(String.format(lbl, sku.lower_limit));
        } else {
            views.buyLimitView.setText("");
        }

        // Writes the defaulted minimum back into the SKU, so decreaseCount always finds a
        // lower_limit, "1" when none was given.
        String minBuy = "1";
        if (!TextUtils.isEmpty(sku.lower_limit)) {
            minBuy = sku.lower_limit;
        }
        sku.lower_limit = minBuy;

        String buyCount = this.initialBuyCount;
        if (buyCount == null) {
            buyCount = "0";
        }
        sku.buy_count = buyCount;
        // The code reads a negative compareVersions result as "first is smaller", so the shown
        // count is the larger of the minimum and the opening count. Example: lower "1" and opening
        // count "3" show "3" with reduce enabled; the increase button stays enabled while the
        // count is below upper_limit.
        if (StringUtils.compareVersions(minBuy, sku.buy_count) < 0) {
            minBuy = sku.buy_count;
        }
        views.countView.setText(minBuy);
        views.reduceView.setEnabled(!(StringUtils.compareVersions(minBuy, sku.lower_limit) <= 0));
        views.increaseView.setEnabled(!(StringUtils.compareVersions(minBuy, sku.upper_limit) >= 0));
    }

    /**
     * The range's fixed price wins over the SKU price. While any dimension lacks a choice, the
     * stock line lists those dimension names, with the stock prepended when display_storge is set.
     * Once all are chosen, it shows the quoted value names from describeSelection and resets the
     * price from the SKU.
     */
    private void updatePriceAndStock(SkuMapEntity sku, RangePriceEntity range_price) {
        if (range_price != null && !TextUtils.isEmpty(range_price.range_fixed_price)) {
            String cny = String.format("", range_price.range_fixed_price);
            views.priceView.setText(cny);
        } else if (!TextUtils.isEmpty(sku.price_rmb)) {
            String cny = String.format("", sku.price_rmb);
            views.priceView.setText(cny);
        }
        List<SkuValueTag> list = collectUnselectedValues();
        if (CollectionUtils.isNotEmpty(list)) {
            String str = "";
            for (SkuValueTag skuValueTag : list) {
                if (skuValueTag != null && !TextUtils.isEmpty(skuValueTag.dimensionName)) {
                    str = str + skuValueTag.dimensionName + " ";
                }
            }
            if (!"".equals(str)) {
                if (!TextUtils.isEmpty(sku.display_storge)) {
                    TextViewHelper.setTextSafe(views.storageView, "" + sku.stroge + "  " + str);
                } else {
                    TextViewHelper.setTextSafe(views.storageView, str);
                }
            }
        } else {
            String seq = describeSelection(sku.seq);
            if (!TextUtils.isEmpty(seq)) {
                String str = "";
                if (!TextUtils.isEmpty(sku.display_storge)) {
                    str = "" + sku.stroge + "  ";
                }
                TextViewHelper.setJoinedText(views.storageView, false, str, "", seq);
                views.priceView.setText(String.format("", sku.price_rmb));
            } else {
                if (!TextUtils.isEmpty(sku.display_storge)) {
                    TextViewHelper.setJoinedText(views.storageView, false, "", sku.stroge, "");
                }
            }
        }
    }

    /**
     * Only builds the request; confirmSelection subscribes to it and keeps the Disposable.
     */
    private Observable<SkuDetailModel> requestSkuDetail(String selSeq) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods.goods_id);
        params.put("", selSeq);

        return ApiClient.getInstance().getSkuDetail(params);
    }

    /**
     * Later rows get a top margin and the first does not. Each row's size panel is added right
     * after it, so the panel appears under the chips that share it.
     */
    private void addRow(ViewGroup vgItemContainer, ViewGroup layoutLine,
                        boolean firstLine, LinearLayout sizeLayout) {
        if (firstLine) {
            vgItemContainer.addView(layoutLine);
        } else {
            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int topMargin = (int) activity.getResources().getDimension(R.dimen.dp10);
            lpLine.topMargin = topMargin;
            vgItemContainer.addView(layoutLine, lpLine);
        }

        if (sizeLayout != null) {
            vgItemContainer.addView(sizeLayout);
        }
    }

    /**
     * Sends the goods id, sequence, the count currently shown and, when present, the source as
     * JSON. On success it shows a toast, asks the cart to refresh unless in direct-buy mode,
     * reports the new cart count and closes the dialog; exceptions inside onNext go to the same
     * error handler.
     */
    private void addToCart(String seq) {
        views.loadingView.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.addToShoppingCart");
        params.put("goods_id", goods.goods_id);
        params.put("", seq);
        params.put("buy_count", views.countView.getText().toString());

        if (source != null) {
            params.put("source", GsonUtil.toJson(source));
        }

        ApiClient.getInstance().addToShoppingCart(params).subscribe(new Observer<AddToShoppingCartModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AddToShoppingCartModel info) {
                try {
                    // A finishing host or empty response skips the toast and dismiss; onComplete
                    // still hides the spinner.
                    if (activity.isFinishing() || info == null) {
                        return;
                    }
                    CustomToast.show(activity.getResources().getString(R.string.hh_buycar_add_success));
                    if (!directBuy) {
                        BusManager.getInstance().post(new RefreshTrolleyModel(true));
                    }
                    if (listener != null) {
                        listener.onCartCountChanged(info.shoppingcart_count);
                    }
                    dismiss();
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onComplete() {
                views.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable error) {
                views.loadingView.setVisibility(View.GONE);
                UIUtil.showError(activity, error);
            }
        });
    }

    /**
     * A guest is sent to login and confirmation stops. Otherwise the first dimension with no
     * choice is named in a toast and confirmation stops too.
     */
    private boolean validateSelection() {
        if (UserSession.getUser() == null) {
            // 未登录
            Intent intent2Main = new Intent(activity, LoginMainActivity.class);
            ((BaseActivity) activity).startBottomEnterActivity(intent2Main);
            return false;
        }

        SkuValueTag tag = findFirstUnselected();
        if (tag != null) {
            String format = String.format(activity.getString(R.string.hh_select_sku), tag.dimensionName);
            CustomToast.makeCustomToast(activity, format, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Lays out chips like flowing text. Estimated width is the text width, plus 33dp for the
     * cheapest icon. Below the 45dp minimum it becomes 15dp+45dp, otherwise width + 2*left padding
     * + 15dp. A row wraps once the running total reaches screen width minus 10dp minus 12dp.
     * Example with 1080px, 10dp=30px, 12dp=36px: the limit is 1014, so three 300px chips (900) fit
     * and a fourth (1200) starts a new row. Each row gets its own size panel.
     */
    private void buildValueRow(String dimDisplay, int dimIndex, ViewGroup items,
                               ArrayList<DAndVEntity> values, String selected) {
        LinearLayout layoutLine = new LinearLayout(activity);
        float itemMargin = activity.getResources().getDimension(R.dimen.dp15);
        float minItemSize = activity.getResources().getDimension(R.dimen.dp45);
        float border = ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.dp10);

        LinearLayout sizeLayout = createSizeLayout();

        float currentLineSize = 0;
        boolean firstRow = true;
        for (DAndVEntity vd : values) {
            TextView tvContent;
            View view = null;
            float visualSize = 0;
            SkuValueTag tag = null;

            // A "#" value is a size-chart link chip: it gets no tag, no selection and is not added
            // to valueViews.
            if (!"#".equals(vd.value)) {
                view = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item_value, null);
                tvContent = (TextView) view.findViewById(R.id.value);
                tvContent.setText(vd.display);
                tag = new SkuValueTag(dimIndex, tvContent);
                tag.dimensionName = dimDisplay;
                tag.value = vd.value;
                tag.sizeList = vd.size_list;
                tag.sizeLayout = sizeLayout;
                tvContent.setTag(tag);
                if (!TextUtils.isEmpty(vd.cheapest)) {// 是最便宜
                    Drawable cheapestIcon = ResourceUtil.getDrawable(R.drawable.hh_zdj);
                    cheapestIcon.setBounds(0, 0, ScreenUtil.dpToPx(activity, 33), ScreenUtil.dpToPx(activity, 17));
                    tvContent.setCompoundDrawablePadding(ScreenUtil.dpToPx(activity, 6));
                    tvContent.setCompoundDrawables(cheapestIcon, null, null, null);
                    visualSize += ScreenUtil.dpToPx(activity, 33);
                }
                tvContent.setOnClickListener(this);
                valueViews.add(tag);

                // Preselection happens only in direct-buy mode or when the colour was changed,
                // matching the value from the selected seq.
                if (directBuy || initialColorChanged) {
                    if (selected.equals(vd.value)) {
                        tvContent.setSelected(true);
                    }
                }

                TextPaint paint = tvContent.getPaint();
                visualSize += Layout.getDesiredWidth(vd.display, 0, vd.display.length(), paint);
            } else {
                view = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item_size, null);
                tvContent = (TextView) view.findViewById(R.id.value);
                tvContent.setText(vd.display);
                tvContent.setOnClickListener(new SizeChartClickListener());
                // 获取尺码实际需要的长度
                TextPaint paint = tvContent.getPaint();
                visualSize = Layout.getDesiredWidth(vd.display, 0, vd.display.length(), paint);
                visualSize += activity.getResources().getDimension(R.dimen.dp5);
            }

            // 控件实际所需宽度的计算
            float viewWidth = 0;
            // 真实宽度小于控件最小宽度
            if (visualSize < minItemSize) {
                viewWidth = itemMargin + minItemSize;
            } else {
                viewWidth = visualSize + tvContent.getPaddingLeft() * 2 + itemMargin;
            }
            // 控件真实宽度大于一行宽度
            if (viewWidth >= border) {
                // A chip wider than the row is capped to the row width, so it still fits on a row
                // of its own.
                tvContent.setMaxWidth((int) border);
            }
            // 当前行已占距离
            currentLineSize += viewWidth;
            //  判断是否可以加到同一行  本行总宽度小于一行宽度
            if (currentLineSize < border - activity.getResources().getDimension(R.dimen.dp12)) {//空白距离要大约12dp，否则换行
                //  添加到同一行
                layoutLine.addView(view);
            } else {//否则换行显示
                // 本行添加到容器
                addRow(items, layoutLine, firstRow, sizeLayout);
                // 创建新的尺码布局
                sizeLayout = createSizeLayout();
                // The wrapping chip was given the previous row's panel; it is moved to the new
                // row's panel so its sizes show under its own row.
                if (tvContent.getTag() != null && tvContent.getTag() instanceof SkuValueTag) {
                    SkuValueTag oldTag = (SkuValueTag) tvContent.getTag();
                    oldTag.sizeLayout = sizeLayout;
                    tvContent.setTag(oldTag);
                }
                // 创建新行
                layoutLine = new LinearLayout(activity);
                // 添加到新行
                layoutLine.addView(view);
                currentLineSize = viewWidth;
                firstRow = false;
            }

            // For "#" chips tag is null and both size calls return at once.
            if (directBuy || initialColorChanged) {
                if (!TextUtils.isEmpty(selected) && !TextUtils.isEmpty(vd.value) && selected.equals(vd.value)) {
                    showSizeLayout(tag);
                    fillSizeLayout(tag);
                }
            }

        }
        // Adds the last, partly filled row; any processed chip makes the total positive.
        if (currentLineSize > 0) {
            // 本行添加到容器
            addRow(items, layoutLine, firstRow, sizeLayout);
        }
    }

    /**
     * The size-chart link shows only when the dimension name contains a size keyword, the goods
     * have a size dimension and a chart URL exists; INVISIBLE keeps its space in the layout.
     */
    private View buildDimensionRow(String dimDisplay, int dimIndex, DimensionEntity dt, String selected) {
        View view = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item, null);
        TextView type_name = (TextView) view.findViewById(R.id.display_name);
        TextView size_name = (TextView) view.findViewById(R.id.size_name);
        type_name.setText(dt.display);

        if (isSizeDimension(dt.display) && ActionUtils.hasSizeDimension(goods.sku) && !TextUtils.isEmpty(goods.size_chart_url)) {
            size_name.setVisibility(View.VISIBLE);
            size_name.setOnClickListener(new SizeChartClickListener());
        } else {
            size_name.setVisibility(View.INVISIBLE);
        }

        ViewGroup itemContainer = (ViewGroup) view.findViewById(R.id.items);
        buildValueRow(dimDisplay, dimIndex, itemContainer, dt.values, selected);
        return view;
    }

    /**
     * Turns each "_" part into the quoted display name of the matching value in
     * goods.sku.dimensions at the same position. Example: "3_5" with values 3→Red and 5→M gives
     * "\"Red\" \"M\" ". A part with no match still adds a space.
     */
    private String describeSelection(@NonNull String seq) {
        if (TextUtils.isEmpty(seq)) {
            return "";
        }

        if (goods != null && goods.sku != null && goods.sku.dimensions != null) {
            String str = "";
            String[] array = seq.split("_");
            if (array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    String item = array[i];
                    if (i < goods.sku.dimensions.size() && !TextUtils.isEmpty(item)) {
                        DimensionEntity dt = goods.sku.dimensions.get(i);

                        if (dt != null && dt.values != null) {
                            for (int j = 0; j < dt.values.size(); j++) {
                                DAndVEntity dvEntity = dt.values.get(j);
                                if (dvEntity != null && item.equals(dvEntity.value)) {
                                    str = str + "\"" + dvEntity.display + "\"";
                                    break;
                                }
                            }
                            str = str + " ";
                        }
                    }
                }
            }
            return str;
        }
        return "";
    }

    /**
     * Only value chips use this listener, so the tag is always a SkuValueTag. All chips in the
     * clicked dimension are cleared and their panels hidden, and the chip is selected again only
     * if it was not selected before, so a second tap deselects it. With a dimension still open,
     * the default SKU and range price are shown. With all chosen, the seq has no wildcards and is
     * an exact skuMap key.
     */
    @Override
    public void onClick(View view) {
        SkuValueTag tag = (SkuValueTag) view.getTag();

        final boolean selected = tag.view.isSelected();

        // 同一个维度中所有项都改成不选中
        for (SkuValueTag item : valueViews) {
            if (item.index == tag.index) {
                item.view.setSelected(false);
                item.sizeLayout.setVisibility(View.GONE);
            }
        }

        if (!selected) {
            tag.view.setSelected(true);
            showSizeLayout(tag);
        }
        fillSizeLayout(tag);

        // Availability runs before the selection is read, because it may deselect chips that no
        // longer have a stocked match.
        updateAvailability();

        ArrayList<SkuValueTag> list = new ArrayList<>();
        for (SkuValueTag item : valueViews) {
            if (item.view.isSelected()) {
                list.add(item);
            }
        }

        String seq = buildSeqRegex(list);
        updatePreviewForSeq(seq);

        SkuValueTag emptyTag = findFirstUnselected();
        if (emptyTag != null) {
            // 选中后还有维度为空，则展示默认sku
            bindSku(goods.selected_sku, goods.range_price);
        } else {
            // 选择后维度完整则拼出完整的sequence并从原始sku table中找出
            SkuMapEntity sm = skuMap.get(seq);
            bindSku(sm == null ? goods.selected_sku : sm, null);
        }
    }

    /**
     * index is the rendered dimension position, value is this chip's part of the sequence, and
     * sizeLayout is the panel under the chip's row.
     */
    class SkuValueTag {
        int index;
        TextView view;
        String dimensionName;//款式类别名称
        String value;
        List<SkuSizeEntity> sizeList;
        LinearLayout sizeLayout;

        SkuValueTag(int index, TextView view) {
            this.index = index;
            this.view = view;
        }
    }

    /**
     * 展示 动画
     */
    private void showSizeLayout(SkuValueTag tag) {
        // Does nothing without size entries. The fade is only started on the main looper, and
        // otherwise the panel is just made visible.
        if (tag == null || tag.sizeLayout == null) {
            return;
        }

        if (tag.sizeList != null && tag.sizeList.size() > 0) {
            tag.sizeLayout.setVisibility(View.VISIBLE);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                tag.sizeLayout.setAlpha(0);
                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tag.sizeLayout, "alpha", 0f, 1f);
                objectAnimator.setDuration(400);
                objectAnimator.start();
            }
        }
    }

    /**
     * 填充size布局
     */
    private void fillSizeLayout(SkuValueTag tag) {
        // Rebuilds the panel from scratch: one label per entry with both a name and a value, each
        // given weight 1 so the labels share the width evenly.
        if (tag == null || tag.sizeLayout == null) {
            return;
        }
        if (tag.sizeList == null || tag.sizeList.size() == 0) {
            return;
        }

        tag.sizeLayout.removeAllViews();
        TextView textView;
        for (SkuSizeEntity sizeEntity : tag.sizeList) {
            if (sizeEntity == null || TextUtils.isEmpty(sizeEntity.size_name) || TextUtils.isEmpty(sizeEntity.size_value)) {
                continue;
            }
            textView = new TextView(activity);
            textView.setText(String.format("", sizeEntity.size_name, sizeEntity.size_value));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setTextColor(NumberUtils.parseColor(""));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams);
            tag.sizeLayout.addView(textView);
        }
    }

    /**
     * Joins selected values with "_" in valueViews order, which is dimension order. Example: "3"
     * then "5" give "3_5". With nothing selected, the default SKU's seq is used.
     */
    private StringBuilder buildSelectedSeq() {
        StringBuilder selectedSeq = new StringBuilder();
        for (SkuValueTag tag : valueViews) {
            if (tag.view.isSelected()) {
                selectedSeq.append(selectedSeq.length() == 0 ? tag.value : "_" + tag.value);
            }
        }

        if (TextUtils.isEmpty(selectedSeq)) {
            // 没有选中项时，使用默认sku的seq
            selectedSeq.append(goods.selected_sku.seq);
        }
        return selectedSeq;
    }

    /**
     * Pattern for one value with wildcards elsewhere. Example: three dimensions and value "5" at
     * index 1 give ".*_5_.*".
     */
    private String buildSeqFor(SkuValueTag fixup) {
        ArrayList<SkuValueTag> list = new ArrayList<>();
        list.add(fixup);
        return buildSeqRegex(list);
    }

    /**
     * Returns null for an empty list, which updatePreviewForSeq treats as no match. Each dimension
     * index gets the value of a listed tag or ".*". Example: only index 0 "3" with two dimensions
     * gives "3_.*".
     */
    private String buildSeqRegex(ArrayList<SkuValueTag> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        StringBuilder seq = new StringBuilder();
        for (int i = 0; i < dimensionCount; i++) {
            boolean filled = false;
            for (SkuValueTag tag : list) {
                if (tag == null) {
                    continue;
                }
                if (i == tag.index) {
                    seq.append(seq.length() == 0 ? tag.value : "_" + tag.value);
                    filled = true;
                }
            }
            if (!filled) {
                seq.append(seq.length() == 0 ? ".*" : "_.*");
            }
        }
        return seq.toString();
    }

    /**
     * Panels start hidden and span the full width with side margins; showSizeLayout reveals them.
     */
    private LinearLayout createSizeLayout() {
        int topMargin = (int) activity.getResources().getDimension(R.dimen.dp7);
        int margin = (int) activity.getResources().getDimension(R.dimen.dp10);
        int padding = (int) activity.getResources().getDimension(R.dimen.dp3);
        LinearLayout sizeLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lpsizeLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpsizeLayout.leftMargin = margin;
        lpsizeLayout.rightMargin = margin;
        lpsizeLayout.topMargin = topMargin;
        sizeLayout.setPadding(padding, padding, padding, padding);
        sizeLayout.setLayoutParams(lpsizeLayout);
        sizeLayout.setBackgroundResource(R.drawable.hh_sku_size);
        sizeLayout.setVisibility(View.GONE);
        return sizeLayout;
    }

    /**
     * Null entries are skipped and sequences compare case-insensitively.
     */
    private SkuMapEntity findSkuBySeq(String sequence) {
        if (goods.sku == null || goods.sku.sku_map == null) {
            return null;
        }
        if (TextUtils.isEmpty(sequence)) {
            return null;
        }
        for (SkuMapEntity sm : goods.sku.sku_map) {
            if (sm == null) {
                continue;
            }
            if (sequence.equalsIgnoreCase(sm.seq)) {
                return sm;
            }
        }
        return null;
    }

    /**
     * In direct-buy mode with increment allowed, an unchanged SKU and count adds one. Example:
     * opened at "3_5" with count "2", confirming unchanged gives "3". The listener is called only
     * when the SKU or count differs from the opening values, and the dialog always closes.
     * Settlement mode sends one mall entry with one goods line of type "0" and does not dismiss.
     * Otherwise the item is added to the cart.
     */
    private void onSkuChosen(String seq) {
        String buy_count = views.countView.getText().toString();
        if (directBuy) {
            if (incrementAllowed) {
                // 数量升级逻辑
                if (initialSeq.equals(seq) && buy_count.equals(initialBuyCount)) {
                    buy_count = String.valueOf(NumberUtils.parseInt(buy_count) + 1);
                }
            }

            if (goods.selected_sku.seq.equals(seq) && buy_count.equals(initialBuyCount)) {
                // 如果seq和buy_count都没有变，直接返回
                new Intent().putExtra("directAddOne", true);
            } else {
                if (listener != null) {
                    listener.onSkuConfirmed(goods.goods_id, seq, initialSeq,
                            incrementAllowed, buy_count);
                }
            }
            dismiss();
        } else if (settleDirectly) {
            ArrayList<SelectTrolleyEntity> list = new ArrayList<>();
            SelectTrolleyEntity entity = new SelectTrolleyEntity();
            entity.mall_id = mallId;
            entity.select_goods_list = new ArrayList<>();
            SelectGoodsEntity selectGoods = new SelectGoodsEntity();
            selectGoods.buy_count = views.countView.getText().toString();
            selectGoods.goods_id = goods.goods_id;
            selectGoods.sku_seq = seq;
            selectGoods.type = "0";
            entity.select_goods_list.add(selectGoods);
            list.add(entity);
            if (CollectionUtils.isNotEmpty(list)) {
                Intent intent = SettleAccountsActivity.createIntent(activity, list, source, null);
                activity.startActivity(intent);
            }
        } else {
            // 直接添加到购物车
            addToCart(seq);
        }
    }

    /**
     * For the lowest dimension index with no selected chip it returns that dimension's last chip,
     * whose dimensionName callers show; null means every dimension has a choice.
     */
    private SkuValueTag findFirstUnselected() {
        for (int i = 0; i < dimensionCount; i++) {
            boolean found = false;
            int candidate = 0;
            for (int j = 0; j < valueViews.size(); j++) {
                SkuValueTag tag = valueViews.get(j);
                if (tag.index == i) {
                    if (tag.view.isSelected()) {
                        found = true;
                    } else {
                        candidate = j;
                    }
                }
            }
            if (!found) {
                return valueViews.get(candidate);
            }
        }
        return null;
    }

    /**
     * Same scan as findFirstUnselected but gathers one chip per open dimension; returns null when
     * there are no chips at all.
     */
    private List<SkuValueTag> collectUnselectedValues() {
        List<SkuValueTag> tagList = new ArrayList<>();
        for (int i = 0; i < dimensionCount; i++) {
            if (CollectionUtils.isEmpty(valueViews)) {
                return null;
            }
            boolean found = false;
            int candidate = 0;
            for (int j = 0; j < valueViews.size(); j++) {
                SkuValueTag tag = valueViews.get(j);
                if (tag.index == i) {
                    if (tag.view.isSelected()) {
                        found = true;
                    } else {
                        candidate = j;
                    }
                }
            }
            if (!found) {
                tagList.add(valueViews.get(candidate));
            }
        }
        return tagList;
    }

    /**
     * Only the display name is lowercased; keywords are compared exactly as loaded.
     */
    private boolean isSizeDimension(String str) {
        if (sizeKeywords != null) {
            for (String sizeType : sizeKeywords) {
                if (str.toLowerCase().contains(sizeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs its scan once per bindGoods, because skuMap only changes there; each value is tested
     * alone with wildcards in every other dimension.
     */
    private void computeUnavailable() {
        if (unavailableComputed || valueViews.size() == 0) {
            return;
        }
        unavailableComputed = true;
        for (SkuValueTag tag : valueViews) {
            String seq = buildSeqFor(tag);

            if (!hasStockMatching(seq)) {
                unavailableViews.add(tag);
            }
        }
    }

    /**
     * Clears every cache before rebuilding, so a rebuild after a SKU is removed recomputes
     * availability. The content description must be set before bindSku, which loads the image URL
     * from it.
     */
    private void bindGoods() {
        unavailableComputed = false;
        unavailableViews.clear();
        skuMap.clear();
        valueViews.clear();

        if (goods != null) {
            if (UIUtil.gtAPI21()) {
                views.image.setTransitionName("sGoodsList");
            }
            if (goods != null && !TextUtils.isEmpty(goods.redPacketOnBag)) {
                views.redLinearView.setVisibility(View.VISIBLE);
                views.redPacketView.setText(goods.redPacketOnBag);
            } else {
                views.redLinearView.setVisibility(View.GONE);
            }

            if (settleDirectly) {
                views.addToCartButton.setText("");
            } else {
                if (directBuy) {
                    views.addToCartButton.setText("");
                }
            }

            if (goods.sku != null) {
                loadDimensions(goods.sku);
            }

            previewSku = goods.selected_sku;
            views.image.setContentDescription(previewSku.image_url);
            bindSku(goods.selected_sku, goods.range_price);

            if (!TextUtils.isEmpty(goods.buying_advice)) {
                views.buyingAdviceView.setText(goods.buying_advice);
                views.buyingAdviceView.setVisibility(View.VISIBLE);
            } else {
                views.buyingAdviceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the preview SKU's images; from API 21 the product image is a shared-element
     * transition, and older versions use a fade.
     */
    public void openPreview(View v) {
        ArrayList<String> photos = previewSku.image_list;
        if (photos != null && photos.size() > 0) {
            Intent intent = new Intent(activity, PreviewActivity.class);
            intent.putStringArrayListExtra("photolist", photos);

            if (UIUtil.gtAPI21()) {
                ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                        activity, views.image, "sGoodGallery");
                activity.startActivity(intent, transitionActivityOptions.toBundle());
            } else {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
            }
        }
    }

    /**
     * The sequence is captured before the request, so the result is applied to that choice even if
     * chips change meanwhile; disposing the previous subscription drops an earlier result.
     */
    public void confirmSelection(View v) {
        if (!validateSelection()) {
            return;
        }

        EventLogger.sendLog(13011, "product_id=" + goods.goods_id);
        String seq = buildSelectedSeq().toString();
        // 在api返回之前二次点击 先开始的请求结果将无效化
        if (subscription != null) {
            subscription.dispose();
        }
        views.loadingView.setVisibility(View.VISIBLE);
        subscription = requestSkuDetail(seq)
                .subscribe(skuDetailModel -> onSkuDetailLoaded(seq, skuDetailModel), error -> onSkuDetailError(error));
    }

    /**
     * An unreadable count stops here. An unreadable upper limit becomes -1, which always disables
     * increase. Example: count 4 with limit 5 shows 5 and disables increase.
     */
    public void increaseCount(View v) {
        int count = NumberUtils.parseIntOr(views.countView.getText().toString(), -1);
        if (count == -1) {
            return;
        }
        int max = NumberUtils.parseIntOr(displayedSku.upper_limit, -1);
        if (count + 1 > max) {
            views.increaseView.setEnabled(false);
            return;
        }

        views.countView.setText(String.valueOf(count + 1));
        views.reduceView.setEnabled(true);

        if (count + 1 == max) {
            views.increaseView.setEnabled(false);
        }
    }

    /**
     * The minimum comes from the lower_limit that bindSku always fills in. Example: count 2 with
     * minimum 1 shows 1 and disables reduce.
     */
    public void decreaseCount(View v) {
        int count = NumberUtils.parseIntOr(views.countView.getText().toString(), -1);
        if (count == -1) {
            return;
        }
        int min = NumberUtils.parseIntOr(displayedSku.lower_limit, -1);
        if (count - 1 < min) {
            views.reduceView.setEnabled(false);
            return;
        }

        views.countView.setText(String.valueOf(count - 1));
        views.increaseView.setEnabled(true);

        if (count - 1 == min) {
            views.reduceView.setEnabled(false);
        }
    }

    public void onCloseClick(View v) {
        dismiss();
    }

    /**
     * onSkuConfirmed gets the new and opening sequences, incrementAllowed as isMerged, and the
     * count; onCartCountChanged gets the cart count from the add response.
     */
    public interface SkuSelectListener {
        void onSkuConfirmed(String goodsId, String newSeq, String oldSeq, boolean isMerged, String number);

        void onCartCountChanged(String num);
    }

    /**
     * Opens the size screen for the current goods and logs event 14180 for this dialog.
     */
    class SizeChartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SizeActivity.startActivity(activity, goods.goods_id);
            EventLogger.sendLog(14180, "product_id=" + goods.goods_id + "&position=加购");
        }
    }

    /**
     * Holds the views initViews looks up once, so the other methods avoid repeated findViewById
     * calls.
     */
    private class SkuViewHolder {
        ImageView image;
        TickerView priceView;
        TextView storageView;
        TextView buyLimitView;
        TextView countView;
        View reduceView;
        View increaseView;
        ViewGroup itemContainer;
        Button addToCartButton;
        TextView redPacketView;
        View redLinearView;
        TextView buyingAdviceView;
        CircularProgress loadingView;
    }
}
