/*
 * Shows a sheet where the user picks one value for each SKU dimension (colour, size and so on) and
 * a quantity, then hands the choice back to the calling screen or posts it to the cart.
 * readIntentExtras fills goods and the mode flags, and onCreate relies on them. onCreate builds
 * the dimension rows through an Observable: DimensionViewsOnSubscribe emits one view per dimension
 * and fills skuMaps, and DimensionViewSubscriber adds each view and finally calls
 * refreshEnabledState. A selection is encoded as the chosen values joined by "_", and ".*" stands
 * for an unchosen dimension. That string is compiled as a regex and matched against the skuMaps
 * keys to pick the photo, the stock and the SKU details. The outcome goes back through setResult:
 * 1 for buy now, 2 for an edited cart line, 3 after a successful add to the cart and 4 on close.
 */
package com.belvara.haitao.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.common.glide.GlideUtils;
import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.R;
import com.belvara.haitao.data.CartState;
import com.belvara.haitao.data.UserManager;
import com.belvara.haitao.models.DAndVEntity;
import com.belvara.haitao.models.DimensionEntity;
import com.belvara.haitao.models.GoodsEntity;
import com.belvara.haitao.models.ShoppingGoodsEntity;
import com.belvara.haitao.models.ShortGoodsEntity;
import com.belvara.haitao.models.SkuEntity;
import com.belvara.haitao.models.SkuMapEntity;
import com.belvara.haitao.models.SkuSizeEntity;
import com.belvara.haitao.network.ApiClient;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.DialogUtils;
import com.belvara.haitao.utils.LogUtil;
import com.belvara.haitao.utils.NumberUtils;
import com.belvara.haitao.utils.PriceUtils;
import com.belvara.haitao.utils.ScreenUtils;
import com.belvara.haitao.utils.ToastUtils;
import com.belvara.haitao.utils.TrackUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class GoodsDetailSkuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sequence handed back to the caller on close or after adding to the cart.
     */
    String returnSkuSeq;
    /**
     * Sequence passed in by the caller; when present it replaces goods.selected_sku.seq as the
     * source of preselected values.
     */
    String needChangeSkuSeq;
    /**
     * The sequence the goods arrived with, sent back as "old_sku_seq" so the caller can tell which
     * cart line was edited.
     */
    private String selectedSeq;
    /**
     * buyCount is the cart quantity passed in edit mode, and lastBuyCount is the quantity first
     * shown, used only to detect a change for analytics.
     */
    private String buyCount, lastBuyCount;
    GoodsEntity goods;
    /**
     * currentSku supplies the limits for the +/- buttons, and previewSku supplies the image list
     * opened by onAvatarClick.
     */
    private SkuMapEntity currentSku, previewSku;
    /**
     * All SKU combinations keyed by their "_"-joined sequence, filled by DimensionViewsOnSubscribe
     * before refreshEnabledState first runs.
     */
    HashMap<String, SkuMapEntity> skuMaps = new HashMap<String, SkuMapEntity>();
    /**
     * Every selectable value view across all dimensions, in creation order, which is dimension
     * order; the "#" size-chart entry is not included.
     */
    private ArrayList<SkuValueView> valueViews = new ArrayList<SkuValueView>();
    SkuViewHolder views = new SkuViewHolder(this);
    private String[] sizeCompareTypes;
    private boolean disabledComputed = false;
    /**
     * Values that match no in-stock SKU even on their own; computed once by computeDisabledOnce
     * and then reused.
     */
    private ArrayList<SkuValueView> disabledViews = new ArrayList<SkuValueView>();
    private boolean isDirectSelect, isBuyNow, isAddOne;
    /**
     * Number of usable dimensions; buildSeq and findUnselectedValue loop over 0 to
     * dimensionCount-1.
     */
    int dimensionCount;
    boolean isEditMode;
    /**
     * Quantity passed by the caller; when set, it overrides the quantity that updateSkuInfo picks.
     */
    private String needChangeBuyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.hh_TransparentAppCompat);
        setContentView(R.layout.hh_shopdetail_sku);
        sizeCompareTypes = getResources().getStringArray(R.array.hh_sizecompare_alltype);
        // Nothing is built without goods, so a missing "sku" extra leaves an empty sheet.
        if (goods != null) {
            bindViews(goods.sku);

            previewSku = goods.selected_sku;
            // The content description of the product image holds the URL of the photo currently
            // shown; updateSkuInfo loads from it and redrawShopPhoto replaces it.
            views.shopImage.setContentDescription(previewSku.image_url);
            updateSkuInfo(goods.selected_sku);
            if (!TextUtils.isEmpty(needChangeBuyCount)) {
                views.count.setText(needChangeBuyCount);
                lastBuyCount = needChangeBuyCount;
                // The buttons are re-enabled here against the overriding count, because
                // updateSkuInfo set them for its own count.
                views.reduce.setEnabled(NumberUtils.compare(needChangeBuyCount, currentSku.lower_limit) > 0);
                views.increase.setEnabled(NumberUtils.compare(needChangeBuyCount, currentSku.upper_limit) < 0);
            }
        }

    }

    @Override
    protected void readIntentExtras() {
        isDirectSelect = getIntent().getBooleanExtra("isDirectSelect", false);
        isBuyNow = getIntent().getBooleanExtra("isBuyNow", false);
        isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        isAddOne = getIntent().getBooleanExtra("isAddOne", false);
        needChangeSkuSeq = getIntent().getStringExtra("need_change_sku_seq");
        needChangeBuyCount = getIntent().getStringExtra("need_change_buycount");

        // In edit mode the "sku" extra is a cart line (ShoppingGoodsEntity), which also carries
        // the quantity already in the cart.
        if (isEditMode) {
            ShoppingGoodsEntity shoppingGood = (ShoppingGoodsEntity) getIntent().getSerializableExtra("sku");
            goods = shoppingGood;
            buyCount = shoppingGood.buy_count;
        } else {
            goods = (GoodsEntity) getIntent().getSerializableExtra("sku");
        }
        if (goods != null && goods.selected_sku != null) {
            selectedSeq = goods.selected_sku.seq;
        }

    }

    @Override
    protected void initData() {

    }

    /**
     * Binds the fixed views into the holder, swaps the single OK button for the add-to-cart button
     * in direct-select mode, and starts building dimension rows when there are any.
     */
    private void bindViews(SkuEntity sku) {
        views.shopImage = ((ImageView) findViewById(R.id.shopimg));
        views.shopPrice = ((TextView) findViewById(R.id.shop_price));
        views.buyLimit = ((TextView) findViewById(R.id.buy_limit));
        views.count = ((TextView) findViewById(R.id.count));
        views.reduce = findViewById(R.id.reduce);
        views.increase = findViewById(R.id.increase);
        views.itemContainer = ((ViewGroup) findViewById(R.id.itemContainer));
        views.buyOk = ((Button) findViewById(R.id.buyok));
        views.viewLine = findViewById(R.id.view_line);
        views.addToCart = ((Button) findViewById(R.id.btn_add_shoppingcart));
        views.buyNow = ((Button) findViewById(R.id.btn_buy_now));

        if (isDirectSelect) {
            views.buyOk.setVisibility(View.GONE);
            views.addToCart.setVisibility(View.VISIBLE);
            views.viewLine.setVisibility(View.VISIBLE);
        }
        if (sku.dimensions == null) {
            return;
        }

        loadDimensions(sku);
    }

    /**
     * Keeps the subscription in the inherited field; the dimension views reach itemContainer
     * through DimensionViewSubscriber.onNext.
     */
    private void loadDimensions(SkuEntity sku) {
        subscription = Observable.create(new DimensionViewsOnSubscribe(this, sku))
                .compose(SchedulersCompat.<View>applyNewSchedulers())
                .subscribe(new DimensionViewSubscriber(this));
    }

    /**
     * Shows the price and a single limit notice, and sets the starting quantity for the given SKU.
     * The limit fields of that shared entity are normalised along the way.
     */
    private void updateSkuInfo(SkuMapEntity sku) {
        currentSku = sku;

        GlideUtils.load(this, views.shopImage.getContentDescription().toString(), views.shopImage);
        PriceUtils.setPrice(views.shopPrice, false, "￥", sku.fixed_price);

        String storage;
        // Only one notice is shown, and the first matching rule wins: stock of 10 or less, else a
        // per-order cap of 10 or less, else a minimum above 1. For example, stroge "50" with
        // upper_limit "3" shows the buy-limit text with 3.
        if (NumberUtils.toInt(sku.stroge) <= 10) {
            storage = getString(R.string.hh_storage_limit);
            views.buyLimit.setText(String.format(storage, sku.stroge));
        } else if (NumberUtils.toInt(sku.upper_limit) <= 10) {
            storage = getString(R.string.hh_buy_limit);
            views.buyLimit.setText(String.format(storage, sku.upper_limit));
        } else if (!TextUtils.isEmpty(sku.lower_limit) && NumberUtils.toInt(sku.lower_limit) > 1) {
            storage = getString(R.string.hh_lowerbuy_limit);
            views.buyLimit.setText(String.format(storage, sku.lower_limit));
        } else {
            views.buyLimit.setText("");
        }
        // An empty lower limit becomes "1", and buy_count comes from the cart quantity, or "0"
        // outside edit mode.
        sku.lower_limit = TextUtils.isEmpty(sku.lower_limit) ? "1" : sku.lower_limit;
        sku.buy_count = buyCount == null ? "0" : buyCount;

        // The larger of lower_limit and buy_count is shown. For example, lower "1" with no cart
        // quantity ("0") gives 1, and edit mode with buy_count "3" gives 3.
        storage = NumberUtils.compare(sku.lower_limit, sku.buy_count) < 0 ? sku.buy_count : sku.lower_limit;
        views.count.setText(storage);
        lastBuyCount = storage;

        views.reduce.setEnabled(NumberUtils.compare(storage, sku.lower_limit) > 0);
        views.increase.setEnabled(NumberUtils.compare(storage, sku.upper_limit) < 0);

    }

    /**
     * Builds one dimension block: its title plus the wrapped rows of values. When the goods have a
     * size chart and the title matches a size type, a "#" entry is appended to dimen.values and
     * rendered as the size-chart link.
     */
    View createDimensionView(String key, int dimensionIndex, DimensionEntity dimen, String selectedValue) {
        View v = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item, null);
        TextView txt = (TextView) v.findViewById(R.id.display_name);
        txt.setText(dimen.display);

        if (!TextUtils.isEmpty(goods.size_chart_url) && isSizeCompare(dimen.display)) {
            DAndVEntity tableShow = new DAndVEntity();
            tableShow.display = getResources().getString(R.string.hh_size_compare);
            tableShow.value = "#";
            dimen.values.add(tableShow);
        }

        addValueRows(key, dimensionIndex, (ViewGroup) v.findViewById(R.id.items), dimen.values, selectedValue);
        return v;
    }

    /**
     * Puts v in place of whichever entry has the same dimension index and returns the displaced
     * entry, or null if that dimension had none, so the caller can restore it.
     */
    private SkuValueView swapValueView(ArrayList<SkuValueView> valueList, SkuValueView v) {
        SkuValueView res = null;
        for (SkuValueView sv : valueList) {
            if (sv.index == v.index) {
                res = sv;
                break;
            }
        }
        if (res != null) {
            valueList.remove(res);
        }
        valueList.add(v);

        return res;
    }

    /**
     * Produces a regex-style sequence with one slot per dimension, filled with the chosen value or
     * ".*". For example, with 2 dimensions and only "L" chosen for index 1, the result is ".*_L".
     * Returns null for an empty or null list, and hasStockMatching must not receive that null.
     */
    private String buildSeq(ArrayList<SkuValueView> valueList) {
        String seq = null;
        if (valueList != null && valueList.size() != 0) {
            StringBuilder buff = new StringBuilder();
            for (int index = 0; index < dimensionCount; index++) {
                boolean hasValue = false;
                for (SkuValueView sv : valueList) {
                    if (sv != null && index == sv.index) {
                        buff.append((buff.length() == 0 ? "" : "_") + sv.value);
                        hasValue = true;
                    }
                }
                if (!hasValue) {
                    buff.append((buff.length() == 0 ? ".*" : "_.*"));
                }
            }
            seq = buff.toString();
        }
        return seq;
    }

    /**
     * Rows after the first get a dp10 top margin; each row's size panel is added right below it,
     * so the panel opens under the row that holds the tapped value.
     */
    private void addRow(ViewGroup containerLayout, ViewGroup rowLayout, boolean firstRow, LinearLayout sizeLayout) {
        if (firstRow)
            containerLayout.addView(rowLayout);
        else {
            LayoutParams rlLp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlLp1.topMargin = (int) getResources().getDimension(R.dimen.dp10);
            containerLayout.addView(rowLayout, rlLp1);
        }
        if (sizeLayout != null)
            containerLayout.addView(sizeLayout);
    }

    /**
     * Lays the values of one dimension out in rows that wrap by measured text width, giving each
     * row its own hidden size panel. Each SkuValueView is registered in valueViews and wired to
     * onClick. The "#" entry is the only one given a different listener and no SkuValueView.
     */
    private void addValueRows(String key, int dimensionIndex, ViewGroup itemsLayout, ArrayList<DAndVEntity> values, String selectedValue) {
        LinearLayout rowLayout = new LinearLayout(this);
        View subView;
        float totalWidth = 0f;
        float subViewWidth = 0f;
        float hspace = getResources().getDimension(R.dimen.dp20);
        float minItemWidth = getResources().getDimension(R.dimen.dp60);
        // Usable row width is the screen width minus dp10. An item wider than that is capped with
        // setMaxWidth and still takes a row of its own.
        float textMaxWidth = ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.dp10);
        boolean firstRow = true;

        LinearLayout sizeLayout = createSizeLayout();

        for (DAndVEntity dav : values) {
            TextView txt;
            SkuValueView svv = null;
            if (!"#".equals(dav.value)) {
                subView = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item_value, null);
                txt = (TextView) subView.findViewById(R.id.value);
                txt.setText(dav.display);

                svv = new SkuValueView(this, dimensionIndex, txt);
                svv.dimensionName = key;
                svv.display = dav.display;
                svv.value = dav.value;
                svv.sizeList = dav.size_list;
                svv.sizeLayout = sizeLayout;
                txt.setTag(svv);
                txt.setOnClickListener(this);
                valueViews.add(svv);

                // selectedValue is "-1" when the sequence had no part for this dimension, and a
                // real value never equals that.
                if (selectedValue.equals(dav.value)) {
                    txt.setSelected(true);
                }

                TextPaint paint = txt.getPaint();
                subViewWidth = Layout.getDesiredWidth(dav.display, 0, dav.display.length(), paint);
            } else {
                subView = getLayoutInflater().inflate(R.layout.hh_shopdetail_sku_item_size, null);
                txt = (TextView) subView.findViewById(R.id.value);
                txt.setText(dav.display);
                txt.setOnClickListener(new SizeClickListener(this));

                TextPaint paint = txt.getPaint();
                subViewWidth = Layout.getDesiredWidth(dav.display, 0, dav.display.length(), paint) + getResources().getDimension(R.dimen.dp5);
            }

            // Each item reserves at least minItemWidth plus the gap. For example, a 40px text with
            // a 60px minimum and a 20px gap reserves 80px; longer text reserves its width plus
            // padding on both sides plus the gap.
            subViewWidth = subViewWidth < minItemWidth ? (minItemWidth + hspace) : (subViewWidth + (txt.getPaddingLeft() * 2) + hspace);
            if (subViewWidth >= textMaxWidth) {
                txt.setMaxWidth((int) textMaxWidth);
            }

            totalWidth += subViewWidth;
            if (totalWidth < textMaxWidth) {
                rowLayout.addView(subView);
            } else {
                addRow(itemsLayout, rowLayout, firstRow, sizeLayout);

                sizeLayout = createSizeLayout();

                if (txt.getTag() != null && txt.getTag() instanceof SkuValueView) {
                    svv = (SkuValueView) txt.getTag();
                    svv.sizeLayout = sizeLayout;
                    txt.setTag(svv);
                }

                rowLayout = new LinearLayout(this);
                rowLayout.addView(subView);
                firstRow = false;
                totalWidth = subViewWidth;
            }

            // A preselected value shows its size panel at once. This runs after the wrap step so
            // it targets the panel of the row that actually holds the value.
            if (!TextUtils.isEmpty(selectedValue) && !TextUtils.isEmpty(dav.value) && selectedValue.equals(dav.value)) {
                showSizeOptions(svv);
                renderSizeOptions(svv);
            }
        }

        // Flushes the last, partly filled row; nothing is added when values is empty.
        if (totalWidth > 0) {
            addRow(itemsLayout, rowLayout, firstRow, sizeLayout);
        }
    }

    /**
     * Toggles the tapped value within its dimension: every value of that dimension is deselected
     * and its panel hidden, then the tapped one is reselected only if it was not already selected.
     * Availability is then recomputed, and the photo and SKU details follow the new selection.
     */
    @Override
    public void onClick(View v) {
        SkuValueView svv = (SkuValueView) v.getTag();
        boolean isCurrentSelected = v.isSelected();

        for (SkuValueView sv : valueViews) {
            if (sv.index == svv.index) {
                sv.view.setSelected(false);
                sv.sizeLayout.setVisibility(View.GONE);
            }
        }

        if (!isCurrentSelected) {
            svv.view.setSelected(true);
            showSizeOptions(svv);
        }

        renderSizeOptions(svv);
        // This may deselect values that are now out of stock, so the selection is read only after
        // it.
        refreshEnabledState();

        ArrayList<SkuValueView> selectedSkuValues = new ArrayList<SkuValueView>();

        for (SkuValueView sv : valueViews) {
            if (sv.view.isSelected()) {
                selectedSkuValues.add(sv);
            }
        }

        String seq = buildSeq(selectedSkuValues);
        redrawShopPhoto(seq);
        SkuValueView requireValue = findUnselectedValue();
        // While any dimension is still unchosen, the price and limits fall back to the default
        // SKU; with all chosen, the exact key is looked up, and the default is used again if it is
        // missing.
        if (requireValue != null) {
            updateSkuInfo(goods.selected_sku);
        } else {
            LogUtil.d("onClick seq: " + seq);
            SkuMapEntity sme = skuMaps.get(seq);
            updateSkuInfo(sme == null ? goods.selected_sku : sme);
        }

    }

    /**
     * Fades the panel in only on the main looper, because createDimensionView also reaches here
     * from the subscription that builds the rows.
     */
    private void showSizeOptions(SkuValueView v) {
        if (v == null || v.sizeLayout == null || v.sizeList == null)
            return;
        if (v.sizeList.size() > 0) {
            v.sizeLayout.setVisibility(View.VISIBLE);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                v.sizeLayout.setAlpha(0f);
                ObjectAnimator oa = ObjectAnimator.ofFloat(v.sizeLayout, "alpha", 0f, 1.0f);
                oa.setDuration(400);
                oa.start();
            }
        }
    }

    /**
     * Rebuilds the panel with one equal-weight cell per size, showing the name above the value and
     * skipping entries with an empty name or value.
     */
    private void renderSizeOptions(SkuValueView v) {
        if (v == null || v.sizeLayout == null || v.sizeList == null)
            return;
        if (v.sizeList.size() == 0)
            return;
        v.sizeLayout.removeAllViews();
        for (SkuSizeEntity sizeEntity : v.sizeList) {
            if (sizeEntity == null || TextUtils.isEmpty(sizeEntity.size_name) || TextUtils.isEmpty(sizeEntity.size_value))
                continue;
            TextView txt = new TextView(this);
            txt.setText(String.format("%s\n%s", sizeEntity.size_name, sizeEntity.size_value));
            txt.setGravity(Gravity.CENTER);
            txt.setTextSize(12f);
            txt.setTextColor(getResources().getColor(R.color.color_212121));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_VERTICAL;
            txt.setLayoutParams(lp);
            v.sizeLayout.addView(txt);
        }
    }

    /**
     * Each panel starts hidden (GONE) and becomes visible only through showSizeOptions.
     */
    private LinearLayout createSizeLayout() {
        int sideLength = (int) getResources().getDimension(R.dimen.dp15);
        int topMargin = (int) getResources().getDimension(R.dimen.dp10);
        int padding = (int) getResources().getDimension(R.dimen.dp5);

        LinearLayout layout = new LinearLayout(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = sideLength;
        lp.rightMargin = sideLength;
        lp.topMargin = topMargin;
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(lp);
        layout.setBackgroundResource(R.drawable.hh_sku_size);
        layout.setVisibility(View.GONE);
        return layout;
    }

    /**
     * Case-insensitive substring test of the dimension title against the configured size-type
     * words; each word is used as it stands and not lower-cased.
     */
    private boolean isSizeCompare(String alias) {
        boolean is = false;
        if (sizeCompareTypes != null) {
            alias = alias.toLowerCase();
            for (String type : sizeCompareTypes) {
                if (alias.contains(type)) {
                    is = true;
                    break;
                }
            }
        }
        return is;
    }

    /**
     * Uses the first skuMaps key matching the partial sequence as the photo source. HashMap
     * iteration order is unspecified, so with several matches any one of them may be chosen.
     */
    private void redrawShopPhoto(String seq) {
        if (seq == null || seq.length() == 0)
            return;

        LogUtil.d("redrawShopPhoto: " + seq.toString());
        Pattern pattern = Pattern.compile(seq.toString());
        Set<Map.Entry<String, SkuMapEntity>> es = skuMaps.entrySet();
        for (Map.Entry<String, SkuMapEntity> en : es) {

            // The loop stops at the first match even if its image is already shown, so only that
            // entry can become previewSku.
            if (pattern.matcher(en.getKey()).matches()) {
                SkuMapEntity skuMapEntity = en.getValue();
                if (!((String) views.shopImage.getContentDescription()).equals(skuMapEntity.image_url)) {
                    views.shopImage.setContentDescription(skuMapEntity.image_url);
                    previewSku = skuMapEntity;
                }
                break;
            }
        }
    }

    /**
     * Returns a value from the lowest-index dimension that has nothing selected, which gives the
     * dimension name for the prompt; returns null once every dimension has a selection. Within
     * that dimension it returns the last value in valueViews order.
     */
    private SkuValueView findUnselectedValue() {
        SkuValueView svv = null;
        for (int i = 0; i < dimensionCount; i++) {
            int unselectOne = 0;
            boolean done = false;
            for (int j = 0; j < valueViews.size(); j++) {
                SkuValueView v = valueViews.get(j);
                if (v.index == i && v.view.isSelected()) {
                    done = true;
                } else if (v.index == i) {
                    unselectOne = j;
                }
            }

            if (!done) {
                svv = valueViews.get(unselectOne);
                break;
            }
        }
        return svv;
    }

    /**
     * Two passes. First, values that fit no in-stock SKU even alone are disabled, and everything
     * else is enabled again. Then each value is tried in place of the current choice in its own
     * dimension, combined with the other dimensions' choices; if no in-stock SKU matches, the
     * value is deselected and disabled.
     */
    final void refreshEnabledState() {
        if (valueViews.size() == 0) return;

        computeDisabledOnce();

        for (SkuValueView sv : valueViews) {
            if (!disabledViews.contains(sv)) {
                sv.view.setEnabled(true);
                continue;
            }
            sv.view.setSelected(false);
            sv.view.setEnabled(false);
        }

        // Read after the first pass so that values just disabled there no longer count as chosen.
        ArrayList<SkuValueView> currentSelectedValues = new ArrayList<>();
        for (SkuValueView sv : valueViews) {
            if (sv.view.isSelected()) {
                currentSelectedValues.add(sv);
            }
        }

        for (SkuValueView sv : valueViews) {
            // For example, with "red" chosen in dimension 0, testing "L" builds "red_L"; if that
            // SKU has stock "0", L is disabled.
            SkuValueView replaceIndexValue = swapValueView(currentSelectedValues, sv);
            if (!hasStockMatching(buildSeq(currentSelectedValues))) {
                sv.view.setSelected(false);
                sv.view.setEnabled(false);
            }

            // Restores the list to the real selection before the next value is tried. When sv was
            // itself the selection, the displaced entry is sv, so it is put back.
            currentSelectedValues.remove(sv);
            if (replaceIndexValue != null) {
                currentSelectedValues.add(replaceIndexValue);
            }
        }
    }

    /**
     * Single-value availability depends only on skuMaps and valueViews, so it is computed once and
     * cached. It is skipped while no value views exist, so it is not fixed too early.
     */
    private void computeDisabledOnce() {
        if (disabledComputed || valueViews.size() == 0) return;

        disabledComputed = true;

        for (SkuValueView sv : valueViews) {
            if (!hasStockMatching(seqOf(sv))) {
                disabledViews.add(sv);
            }
        }
    }

    /**
     * Any key matching the pattern with a non-empty stock value other than "0" counts; an empty
     * skuMaps always gives false.
     */
    private boolean hasStockMatching(String seq) {
        Pattern pattern = Pattern.compile(seq);
        Set<Map.Entry<String, SkuMapEntity>> es = skuMaps.entrySet();
        for (Map.Entry<String, SkuMapEntity> e : es) {
            String key = e.getKey();
            SkuMapEntity sm = e.getValue();
            if (pattern.matcher(key).matches() && !TextUtils.isEmpty(sm.stroge) && !sm.stroge.equals("0")) {
                return true;
            }
        }
        return false;
    }

    private String seqOf(SkuValueView v) {
        ArrayList<SkuValueView> tmp = new ArrayList<>();
        tmp.add(v);
        return buildSeq(tmp);
    }

    /**
     * Returns the current choice and quantity with result code 4. With nothing selected, the
     * sequence falls back to the original SKU.
     */
    public void onCloseClick(View v) {
        returnSkuSeq = buildSelectedSeq().toString();
        Intent i = new Intent();
        i.putExtra("need_return_sku_seq", returnSkuSeq);
        i.putExtra("need_return_buycount", views.count.getText().toString());
        setResult(4, i);
        finish();
        TrackUtils.track("GoodsDetailSku_关闭");
    }

    public void onAvatarClick(View view) {
        // Uses the photo list of the SKU last matched in redrawShopPhoto, or the preselected SKU
        // if the selection never matched one.
        ArrayList<String> photoList = previewSku.image_list;
        if (photoList != null && photoList.size() > 0) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putStringArrayListExtra("photolist", photoList);
            startActivity(intent);
        }
        MobclickAgent.onEvent(this, "ginza_shopdetail_bigphoto");
        TrackUtils.track("GoodsDetailSku_预览商品图片");
    }

    /**
     * Steps the quantity down but never below lower_limit, and disables the button on reaching it;
     * for example, 2 with lower limit 1 becomes 1 and reduce is disabled. An unparsable count
     * changes nothing.
     */
    public void onReduceClick(View v) {

        String buyCount = views.count.getText().toString();
        int count = parseIntOrNegative(buyCount);
        if (count != -1) {
            int lowerLimit = parseIntOrNegative(currentSku.lower_limit);
            count = count - 1;
            if (count >= lowerLimit) {
                views.count.setText(String.valueOf(count));
                views.increase.setEnabled(true);
                if (count == lowerLimit) {
                    views.reduce.setEnabled(false);
                }
            } else {
                views.reduce.setEnabled(false);
            }
        }
    }

    /**
     * Mirrors onReduceClick against upper_limit. An unparsable limit parses to -1, so the next
     * step exceeds it and the button is simply disabled.
     */
    public void onIncreaseClick(View v) {

        String buyCount = views.count.getText().toString();
        int count = parseIntOrNegative(buyCount);
        if (count != -1) {
            int upperLimit = parseIntOrNegative(currentSku.upper_limit);
            count = count + 1;
            if (count <= upperLimit) {
                views.count.setText(String.valueOf(count));
                views.reduce.setEnabled(true);
                if (count == upperLimit) {
                    views.increase.setEnabled(false);
                }
            } else {
                views.increase.setEnabled(false);
            }
        }
    }

    /**
     * Returns -1 for text that is not an integer, which callers treat as "no value".
     */
    private int parseIntOrNegative(final String number) {
        int count = -1;
        try {
            count = Integer.parseInt(number);
        } catch (NumberFormatException e) {
        }
        return count;
    }

    /**
     * Proceeds only when ensureSelectionComplete returns false. Buy now returns result 1, edit
     * mode returns result 2, and otherwise the selection is posted to the cart.
     */
    public void onBuyOkClick(View view) {
        TrackUtils.track("GoodsDetailSku_选好了");
        //当前用户登录之后才能加入购物车
        if (ensureSelectionComplete()) return;

        StringBuilder builder = buildSelectedSeq();

        String countStr = views.count.getText().toString();
        if (!lastBuyCount.equals(countStr))
            MobclickAgent.onEvent(this, "ginza_shopdetail_modifycount");
        if (isBuyNow) {
            returnSelectedSku(builder);
            return;
        } else if (isEditMode) {
            String currentSkuSeq = builder.toString();
            // Edit mode reports back only when the sequence or the quantity changed; otherwise it
            // closes without setting a result.
            if (!goods.selected_sku.seq.equals(currentSkuSeq) || !countStr.equals(buyCount)) {
                String imageUrl = views.shopImage.getContentDescription().toString();
                Intent i = new Intent();
                i.putExtra("image_url", imageUrl);
                i.putExtra("goods_id", goods.goods_id);
                i.putExtra("sku_seq", builder.toString());
                i.putExtra("old_sku_seq", selectedSeq);
                i.putExtra("isAddOne", isAddOne);
                i.putExtra("buy_count", countStr);
                i.putExtra("current_price_rmb", currentSku.current_price_rmb);
                i.putExtra("current_price_native", currentSku.current_price_native);
                setResult(2, i);
            }
            finish();
        } else {
            addToCart(builder);
        }
    }

    /**
     * Joins the selected values in valueViews order with no ".*" slots, so a partial selection
     * gives a shorter sequence. Falls back to the original SKU's sequence when nothing is
     * selected.
     */
    private StringBuilder buildSelectedSeq() {
        StringBuilder builder = new StringBuilder();
        for (SkuValueView sv : valueViews) {
            if (sv.view.isSelected()) {
                builder.append((builder.length() == 0 ? "" : "_") + sv.value);
            }
        }
        if (TextUtils.isEmpty(builder)) {
            builder.append(goods.selected_sku.seq);
        }
        return builder;
    }

    /**
     * Returns true when the action must stop. A logged-out user is sent to login; a logged-in user
     * with a dimension still unchosen gets a toast naming it.
     */
    private boolean ensureSelectionComplete() {
        if (UserManager.getUser() == null) {
            launchActivity(new Intent(this, LoginMainActivity.class));
            MobclickAgent.onEvent(this, "ginza_login_from", "sku_select");
        } else {
            SkuValueView svv = findUnselectedValue();
            if (svv != null) {
                String message = String.format(getString(R.string.hh_select_sku), svv.dimensionName);
                ToastUtils.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                return false;
            }

        }
        return true;
    }

    /**
     * Shows the loading dialog and sends the goods id, sequence and shown quantity.
     * AddToCartSubscriber closes the sheet on success.
     */
    private void addToCart(StringBuilder builder) {
        DialogUtils.showLoading(this);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method", "ht.ginza.addToShoppingCart");
        paramsMap.put("goods_id", goods.goods_id);
        paramsMap.put("sku_seq", builder.toString());
        paramsMap.put("buy_count", views.count.getText().toString());

        subscription = ApiClient.getInstance().addToShoppingCart(paramsMap)
                .subscribe(new AddToCartSubscriber(this, builder));
    }

    /**
     * Returns a one-item ShortGoodsEntity list under "shorts" with result code 1; no order request
     * is made here.
     */
    private void returnSelectedSku(StringBuilder builder) {
        Intent intent = new Intent(this, SettleAccountsActivity.class);
        ArrayList<ShortGoodsEntity> goodses = new ArrayList<ShortGoodsEntity>();
        ShortGoodsEntity entity = new ShortGoodsEntity();
        entity.goods_id = goods.goods_id;
        entity.sku_seq = builder.toString();
        entity.buy_count = views.count.getText().toString();
        goodses.add(entity);
        intent.putParcelableArrayListExtra("shorts", goodses);
        setResult(1, intent);
        finish();
    }

    /**
     * Every exit path goes through here, so each one gets the bottom exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.hh_bottom_exit);
    }

    /**
     * Receives the dimension blocks one by one and adds them to itemContainer; completion arrives
     * only after skuMaps and dimensionCount are filled, which is when availability can first be
     * computed.
     */
    static class DimensionViewSubscriber extends Subscriber<View> {
        final GoodsDetailSkuActivity activity;

        DimensionViewSubscriber(GoodsDetailSkuActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompleted() {
            activity.refreshEnabledState();
        }

        @Override
        public void onNext(View view) {
            activity.views.itemContainer.addView(view);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            Toast.makeText(activity, "出错了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Emits one dimension view per usable dimension, then records dimensionCount and fills
     * skuMaps. Any exception ends the stream with onError and without onCompleted.
     */
    static class DimensionViewsOnSubscribe implements Observable.OnSubscribe<View> {
        final GoodsDetailSkuActivity activity;
        final SkuEntity sku;

        DimensionViewsOnSubscribe(GoodsDetailSkuActivity activity, SkuEntity sku) {
            this.activity = activity;
            this.sku = sku;
        }

        @Override
        public void call(Subscriber<? super View> subscriber) {
            try {
                if (sku.dimensions != null) {
                    int index = 0;

                    // For example, a sequence "red_L" preselects "red" in dimension 0 and "L" in
                    // dimension 1; a third dimension gets "-1", so nothing is preselected there.
                    String[] skuValues = activity.goods.selected_sku.seq.split("_");
                    if (!TextUtils.isEmpty(activity.needChangeSkuSeq))
                        skuValues = activity.needChangeSkuSeq.split("_");

                    for (DimensionEntity d : sku.dimensions) {
                        // Skipped dimensions do not advance index, so sequence parts and
                        // dimensionCount count only usable dimensions.
                        if (d.display == null || d.values == null) {
                            continue;
                        }

                        String selectedValue = skuValues.length > index ? skuValues[index] : "-1";
                        subscriber.onNext(activity.createDimensionView(d.display, index, d, selectedValue));
                        index++;
                    }

                    activity.dimensionCount = index;

                    if (sku.sku_map != null) {
                        for (SkuMapEntity skuEntity : sku.sku_map) {
                            activity.skuMaps.put(skuEntity.seq, skuEntity);
                        }
                    }
                }
            } catch (Exception e) {
                subscriber.onError(e);
                return;
            }
            subscriber.onCompleted();
        }
    }

    /**
     * Handles the add-to-cart reply: on success it marks the cart as changed unless in edit mode
     * and returns the sequence and quantity with result code 3. Errors go to
     * DialogUtils.handleError.
     */
    static class AddToCartSubscriber extends Subscriber<BaseResponse> {
        final GoodsDetailSkuActivity activity;
        final StringBuilder builder;

        AddToCartSubscriber(GoodsDetailSkuActivity activity, StringBuilder builder) {
            this.activity = activity;
            this.builder = builder;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            DialogUtils.dismissLoading();
            Toast.makeText(activity, R.string.hh_buycar_add_success, Toast.LENGTH_SHORT).show();
            if (!activity.isEditMode)
                CartState.cartChanged = true;
            activity.returnSkuSeq = builder.toString();
            Intent intent = new Intent();
            intent.putExtra("need_return_sku_seq", activity.returnSkuSeq);
            intent.putExtra("need_return_buycount", activity.views.count.getText().toString());
            // The quantity is sent under two keys, "need_return_buycount" and "buy_count".
            intent.putExtra("buy_count", activity.views.count.getText().toString());
            activity.setResult(3, intent);
            activity.finish();
        }

        @Override
        public void onError(Throwable e) {
            DialogUtils.handleError(activity, e);
        }
    }
}
