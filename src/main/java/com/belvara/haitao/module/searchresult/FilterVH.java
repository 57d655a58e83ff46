/*
 * Binds the filter bar above search results. The bar has an optional horizontal strip of hot
 * keywords plus sort, price, discount, brand and category controls, whose colors and arrow icons
 * reflect the current FilterEntity. Every tap is forwarded to the SearchAdapterClick given at
 * construction. The holder keeps no filter state of its own, so the caller must rebind with a new
 * FilterEntity to show a changed selection, and the keyword views are rebuilt from scratch on each
 * bind.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

class FilterVH extends BaseVH<FilterVH.FilterEntity> {

    LinearLayout rootLl;
    HorizontalScrollView hsvContent;
    LinearLayout hotKeysLl;
    View line;
    RelativeLayout sortRl;
    RelativeLayout priceRl;
    FrameLayout discountSaleFl;
    RelativeLayout brandAllRl;
    RelativeLayout categoryAllRl;

    protected ImageView mIvPriceUp;
    protected ImageView mIvPriceDown;
    protected TextView mTvSort;
    protected TextView mTvPrice;
    protected TextView mTvDiscount;
    protected TextView mTvBrand;
    protected ImageView mIvBrand;
    protected ImageView mIvCate;
    protected TextView mTvCate;

    private NewSearchAdapter.SearchAdapterClick adapterClick;

    /**
     * A hot keyword with its selected flag. The flag only picks the background when the view is
     * created, and click handlers flip it in place.
     */
    public static class HotKey {
        public boolean isSelected = false;
        public String key;

        public HotKey(String key, boolean selected) {
            this.isSelected = selected;
            this.key = key;
        }
    }

    /**
     * State of the filter bar as read by onBind. A sortType of 1 or 2 picks the up or down price
     * arrow, any other value highlights the sort label, and isDiscountFirst takes precedence over
     * sortType.
     */
    public static class FilterEntity {
        public int sortType;
        public boolean isDiscountFirst;
        public boolean selectedBrand;
        public boolean selectedCategory;
        public List<String> hotWords;
        public String selectedWord;

        public FilterEntity(List<String> hotWords, String selectedWord, int sortType,
                            boolean isDiscountFirst, boolean selectedBrand, boolean selectedCategory) {
            this.hotWords = hotWords;
            this.selectedWord = selectedWord;
            this.sortType = sortType;
            this.isDiscountFirst = isDiscountFirst;
            this.selectedBrand = selectedBrand;
            this.selectedCategory = selectedCategory;
        }
    }

    public FilterVH(View itemView, NewSearchAdapter.SearchAdapterClick adapterClick) {
        super(itemView);
        this.adapterClick = adapterClick;

        rootLl = itemView.findViewById(R.id.ll_sort_root);
        hsvContent = itemView.findViewById(R.id.hsv_content);
        hotKeysLl = itemView.findViewById(R.id.ll_hot_keys);
        line = itemView.findViewById(R.id.v_key_gap_line);
        sortRl = itemView.findViewById(R.id.rl_sort);
        priceRl = itemView.findViewById(R.id.rl_price);
        discountSaleFl = itemView.findViewById(R.id.fl_discount_sale);
        brandAllRl = itemView.findViewById(R.id.rl_brand_all);
        categoryAllRl = itemView.findViewById(R.id.rl_cat_all);


        mIvPriceUp = itemView.findViewById(R.id.iv_price_up);
        mIvPriceDown = itemView.findViewById(R.id.iv_price_down);
        mTvSort = itemView.findViewById(R.id.tv_sort);
        mTvPrice = itemView.findViewById(R.id.tv_price);
        mTvDiscount = itemView.findViewById(R.id.tv_discount);
        mTvBrand = itemView.findViewById(R.id.tv_brand_all);
        mIvBrand = itemView.findViewById(R.id.iv_brand_all);
        mIvCate = itemView.findViewById(R.id.iv_cat_all);
        mTvCate = itemView.findViewById(R.id.tv_cat_all);

        // Listeners are set once here rather than in onBind, so each one keeps calling the same
        // adapterClick for the life of this holder.
        sortRl.setOnClickListener(v -> adapterClick.onSortClick());
        priceRl.setOnClickListener(v -> adapterClick.onPriceClick());
        discountSaleFl.setOnClickListener(v -> adapterClick.onDiscountClick());
        brandAllRl.setOnClickListener(v -> adapterClick.onBrandClick());
        categoryAllRl.setOnClickListener(v -> adapterClick.onCategoryClick());
    }

    @Override
    public void onBind(FilterEntity item) {
        // A null item leaves the previous binding on screen.
        if (item == null) {
            return;
        }

        // Old keyword views are cleared first; without this, every rebind would append another
        // full set of keywords.
        hotKeysLl.removeAllViews();

        // A null or empty word list hides both the strip and its divider line.
        if (item.hotWords == null || item.hotWords.isEmpty()) {
            hsvContent.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            hsvContent.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            List<HotKey> hotKeys = new ArrayList<>();
            for (String word : item.hotWords) {
                // A word is marked selected when it equals selectedWord. A null selectedWord
                // leaves every word unselected, and duplicate words that match are all marked.
                hotKeys.add(new HotKey(word, item.selectedWord != null && item.selectedWord.equals(word)));
            }
            createHotKeyViews(hotKeys, mContext, hotKeysLl, adapterClick);
        }

        // In discount-first mode the discount label takes hh_sort_txt_color, the color the other
        // branches use for the active control. The price and sort labels turn black and both
        // arrows show the plain icons.
        if (item.isDiscountFirst) {
            mIvPriceUp.setImageResource(R.drawable.hh_arrowupnor);
            mIvPriceDown.setImageResource(R.drawable.hh_arrowdownnor);
            mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
            mTvDiscount.setTextColor(mContext.getResources().getColor(R.color.hh_sort_txt_color));
            mTvSort.setText(R.string.hh_composite);
            mTvSort.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
        } else {
            // For example, sortType 1 highlights the price label with the active up arrow and 2
            // with the active down arrow, while 0 or any other value highlights the sort label and
            // shows both arrows plain.
            if (1 == item.sortType) {
                mTvSort.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                mTvDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.hh_sort_txt_color));
                mIvPriceDown.setImageResource(R.drawable.hh_arrowdownnor);
                mIvPriceUp.setImageResource(R.drawable.hh_arrowupact);
            } else if (2 == item.sortType) {
                mTvSort.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                mTvDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.hh_sort_txt_color));
                mIvPriceDown.setImageResource(R.drawable.hh_arrowdownact);
                mIvPriceUp.setImageResource(R.drawable.hh_arrowupnor);
            } else {
                mTvSort.setTextColor(ContextCompat.getColor(mContext, R.color.hh_sort_txt_color));
                mTvDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                mIvPriceDown.setImageResource(R.drawable.hh_arrowdownnor);
                mIvPriceUp.setImageResource(R.drawable.hh_arrowupnor);
            }
        }
        updateBrandAndCateUI(item);
    }

    /**
     * Brand and category each switch their label color and triangle icon on their own flag, so
     * both can appear active at once.
     */
    private void updateBrandAndCateUI(FilterEntity item) {
        mTvBrand.setTextColor(item.selectedBrand ? mContext.getResources().getColor(R.color.hh_sort_txt_color) :
                mContext.getResources().getColor(R.color.hh_c_000000));

        mIvBrand.setImageResource(item.selectedBrand ? R.drawable.hh_triangleact_down : R.drawable.hh_trianglenor_down);
        mIvCate.setImageResource(item.selectedCategory ? R.drawable.hh_triangleact_down : R.drawable.hh_trianglenor_down);
        mTvCate.setTextColor(item.selectedCategory ? mContext.getResources().getColor(R.color.hh_sort_txt_color) :
                mContext.getResources().getColor(R.color.hh_c_000000));
    }


    /**
     * Each click handler captures its index and the shared hotKeys list. On a tap it marks as
     * selected only the keys whose text matches the tapped one, then reports the index and the
     * key. The chips are not redrawn here, so the new selection shows only after the next bind.
     */
    private static void createHotKeyViews(final List<HotKey> hotKeys, Context context, LinearLayout layout,
                                          NewSearchAdapter.SearchAdapterClick click) {
        for (int i = 0; i < hotKeys.size(); i++) {
            final int index = i;
            HotKey hotKey = hotKeys.get(i);
            TextView hotKeyView = createHotKeyView(context, hotKey);
            hotKeyView.setOnClickListener(v -> {
                for (HotKey key : hotKeys) {
                    key.isSelected = key.key.equals(hotKey.key);
                }
                click.onHotKeyClick(index, hotKey);
            });
            layout.addView(hotKeyView);
        }
    }

    /**
     * Builds one keyword chip in code: a grey rounded background when selected and white
     * otherwise, 12sp single-line text, 16dp horizontal and 3dp vertical padding, and an 8dp left
     * margin, centered in the row.
     */
    private static TextView createHotKeyView(Context context, HotKey key) {
        TextView hotKeyView = new TextView(context);
        if (key.isSelected) {
            hotKeyView.setBackground(context.getResources().getDrawable(R.drawable.hh_hot_key_grey_radius));
        } else {
            hotKeyView.setBackground(context.getResources().getDrawable(R.drawable.hh_hot_key_white));
        }

        hotKeyView.setText(key.key);
        hotKeyView.setTextColor(Color.parseColor("#212121"));
        hotKeyView.setTextSize(12);

        hotKeyView.setSingleLine();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hotKeyView.setPadding(UIUtil.dip2px(context, 16), UIUtil.dip2px(context, 3), UIUtil.dip2px(context, 16), UIUtil.dip2px(context, 3));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = UIUtil.dip2px(context, 8);
        hotKeyView.setLayoutParams(layoutParams);
        return hotKeyView;
    }

    /**
     * Inflates with viewGroup only for its layout params; attaching the view is left to the list
     * that owns the holder.
     */
    public static FilterVH create(Context parent, ViewGroup viewGroup, NewSearchAdapter.SearchAdapterClick adapterClick) {
        View itemView = LayoutInflater.from(parent).inflate(R.layout.hh_search_bar, viewGroup, false);
        return new FilterVH(itemView, adapterClick);
    }
}
