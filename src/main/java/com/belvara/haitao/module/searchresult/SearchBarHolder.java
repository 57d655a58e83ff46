/*
 * Builds and binds the search bar at the top of the results list, which has a horizontally
 * scrolling row of hot keyword chips and a row of sort and filter controls. The static create
 * method inflates the layout. onBind rebuilds the chips from SearchBarData and recolours the sort
 * controls from its flags. Every click, whether on a chip or on one of the five control areas, is
 * forwarded to the NewSearchAdapter.AdapterClickListener passed in at construction. The holder
 * itself keeps no selection state; each bind redraws everything from the data it is given.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Context;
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

import app.parse.NumberUtils;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

class SearchBarHolder extends BaseVH<SearchBarHolder.SearchBarData> {

    /**
     * Receives every click from this holder; it is used by the control areas and is also passed to
     * each hot key chip.
     */
    private NewSearchAdapter.AdapterClickListener listener;

    LinearLayout sortRoot;

    HorizontalScrollView hotKeysScroll;
    LinearLayout hotKeysLayout;
    View keyGapLine;
    RelativeLayout sortLayout;
    RelativeLayout priceLayout;
    FrameLayout discountLayout;
    RelativeLayout brandAllLayout;
    RelativeLayout catAllLayout;

    protected ImageView priceDownIcon;
    protected TextView sortText, priceText, discountText;
    protected TextView brandAllText;
    protected ImageView brandAllIcon;
    protected ImageView catAllIcon;
    protected TextView catAllText;
    protected ImageView priceUpIcon;

    public SearchBarHolder(View itemView, NewSearchAdapter.AdapterClickListener listener) {
        super(itemView);
        this.listener = listener;
        sortRoot = itemView.findViewById(R.id.ll_sort_root);

        hotKeysScroll = itemView.findViewById(R.id.hsv_content);
        hotKeysLayout = itemView.findViewById(R.id.ll_hot_keys);
        keyGapLine = itemView.findViewById(R.id.v_key_gap_line);
        sortLayout = itemView.findViewById(R.id.rl_sort);
        priceLayout = itemView.findViewById(R.id.rl_price);
        discountLayout = itemView.findViewById(R.id.fl_discount_sale);
        brandAllLayout = itemView.findViewById(R.id.rl_brand_all);
        catAllLayout = itemView.findViewById(R.id.rl_cat_all);

        priceUpIcon = itemView.findViewById(R.id.iv_price_up);
        priceDownIcon = itemView.findViewById(R.id.iv_price_down);
        sortText = itemView.findViewById(R.id.tv_sort);
        priceText = itemView.findViewById(R.id.tv_price);
        discountText = itemView.findViewById(R.id.tv_discount);
        brandAllText = itemView.findViewById(R.id.tv_brand_all);
        brandAllIcon = itemView.findViewById(R.id.iv_brand_all);
        catAllIcon = itemView.findViewById(R.id.iv_cat_all);
        catAllText = itemView.findViewById(R.id.tv_cat_all);

        // Each of the five control areas forwards its click to a different listener callback; the
        // holder changes no state itself, so the new look appears only after a later onBind.
        sortLayout.setOnClickListener(v -> listener.onClose());
        priceLayout.setOnClickListener(v -> listener.onFilterReset());
        discountLayout.setOnClickListener(v -> listener.onRefresh());
        brandAllLayout.setOnClickListener(v -> listener.onFilterConfirm());
        catAllLayout.setOnClickListener(v -> listener.onSearchModeChanged());
    }

    public static SearchBarHolder create(Context context, ViewGroup parent, NewSearchAdapter.AdapterClickListener listener) {
        // The view is inflated against parent for its layout params but not attached, leaving
        // attachment to the list.
        View itemView = LayoutInflater.from(context).inflate(R.layout.hh_search_bar, parent, false);
        return new SearchBarHolder(itemView, listener);
    }

    /**
     * Makes one chip whose background marks whether it is selected. It uses 12sp single-line text,
     * 16dp horizontal and 3dp vertical padding, and an 8dp left margin to space chips in the row.
     */
    private static TextView createHotKeyView(Context context, HotKey hotKey) {
        TextView textView = new TextView(context);
        if (hotKey.selected) {
            textView.setBackground(context.getResources().getDrawable(R.drawable.hh_hot_key_grey_radius));
        } else {
            textView.setBackground(context.getResources().getDrawable(R.drawable.hh_hot_key_white));
        }
        textView.setText(hotKey.text);
        textView.setTextColor(NumberUtils.parseColor(""));
        textView.setTextSize(12);
        textView.setSingleLine();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(ScreenUtil.dpToPx(context, 16), ScreenUtil.dpToPx(context, 3),
                ScreenUtil.dpToPx(context, 16), ScreenUtil.dpToPx(context, 3));
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = ScreenUtil.dpToPx(context, 8);
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Each chip's listener captures the shared list, its own HotKey and its position, so a click
     * can update all entries before it reports the choice.
     */
    private static void addHotKeys(final List<HotKey> hotKeys, Context context, LinearLayout hotKeysLayout, final NewSearchAdapter.AdapterClickListener listener) {
        for (int i = 0; i < hotKeys.size(); i++) {
            final HotKey hotKey = hotKeys.get(i);
            TextView textView = createHotKeyView(context, hotKey);
            final int index = i;
            textView.setOnClickListener(v -> {
                // Marks as selected every key whose text matches the clicked one, including
                // duplicates of the same word. Backgrounds are set only when a chip is created, so
                // the change becomes visible after the next onBind.
                for (HotKey key : hotKeys) {
                    key.selected = key.text.equals(hotKey.text);
                }
                // Reports the chip's position in the list together with the clicked HotKey.
                listener.onItemSelected(index, hotKey);
            });
            hotKeysLayout.addView(textView);
        }
    }

    /**
     * Brand and category highlighting depend only on their own flags, independent of the price and
     * composite state handled in onBind.
     */
    private void updateSortColors(SearchBarData item) {
        brandAllText.setTextColor(mContext.getResources().getColor(item.brandSelected ? R.color.hh_sort_txt_color : R.color.hh_c_000000));
        brandAllIcon.setImageResource(item.brandSelected ? R.drawable.hh_triangleact_down : R.drawable.hh_trianglenor_down);
        catAllIcon.setImageResource(item.catSelected ? R.drawable.hh_triangleact_down : R.drawable.hh_trianglenor_down);
        catAllText.setTextColor(mContext.getResources().getColor(item.catSelected ? R.color.hh_sort_txt_color : R.color.hh_c_000000));
    }


    @Override
    public void onBind(SearchBarData item) {
        // A null item leaves the previous content on screen.
        if (item == null) {
            return;
        }
        // Old chips are removed first, otherwise rebinding a recycled holder would add a second
        // set.
        hotKeysLayout.removeAllViews();
        // The scroll row and its divider are hidden together when there are no hot keys, whether
        // the list is null or empty.
        if (item.hotKeys == null || item.hotKeys.isEmpty()) {
            hotKeysScroll.setVisibility(View.GONE);
            keyGapLine.setVisibility(View.GONE);
        } else {
            hotKeysScroll.setVisibility(View.VISIBLE);
            keyGapLine.setVisibility(View.VISIBLE);
            List<HotKey> hotKeyList = new ArrayList<>();
            for (String word : item.hotKeys) {
                // A chip is selected only when its word equals selectedKeyword; a null keyword
                // selects none.
                hotKeyList.add(new HotKey(word, item.selectedKeyword != null && item.selectedKeyword.equals(word)));
            }
            addHotKeys(hotKeyList, mContext, hotKeysLayout, listener);
        }
        // The composite flag takes precedence, and priceSort is ignored while it is set.
        if (item.compositeSelected) {
            priceUpIcon.setImageResource(R.drawable.hh_arrowupnor);
            priceDownIcon.setImageResource(R.drawable.hh_arrowdownnor);
            priceText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
            discountText.setTextColor(mContext.getResources().getColor(R.color.hh_sort_txt_color));
            sortText.setText(R.string.hh_composite);
            sortText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
        } else {
            // priceSort 1 marks the up arrow active, 2 marks the down arrow active, and any other
            // value highlights the sort text with both arrows inactive.
            if (1 == item.priceSort) {
                sortText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                discountText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                priceText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_sort_txt_color));
                priceDownIcon.setImageResource(R.drawable.hh_arrowdownnor);
                priceUpIcon.setImageResource(R.drawable.hh_arrowupact);
            } else if (2 == item.priceSort) {
                sortText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                discountText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                priceText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_sort_txt_color));
                priceDownIcon.setImageResource(R.drawable.hh_arrowdownact);
                priceUpIcon.setImageResource(R.drawable.hh_arrowupnor);
            } else {
                sortText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_sort_txt_color));
                discountText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                priceText.setTextColor(ContextCompat.getColor(mContext, R.color.hh_c_000000));
                priceDownIcon.setImageResource(R.drawable.hh_arrowdownnor);
                priceUpIcon.setImageResource(R.drawable.hh_arrowupnor);
            }
        }
        // Runs on every bind after the main branch, so brand and category colours are always
        // refreshed.
        updateSortColors(item);

    }

    /**
     * Selection state of one chip; addHotKeys changes selected in place when a chip is clicked.
     */
    public static class HotKey {
        public String text;
        public boolean selected = false;

        public HotKey(String text, boolean selected) {
            this.selected = selected;
            this.text = text;
        }
    }

    /**
     * Snapshot of the bar's state, which onBind reads without changing it.
     */
    public static class SearchBarData {
        public SearchBarData(List<String> hotKeys, String selectedKeyword,
                             int priceSort, boolean compositeSelected,
                             boolean brandSelected, boolean catSelected) {
            this.hotKeys = hotKeys;
            this.selectedKeyword = selectedKeyword;
            this.priceSort = priceSort;
            this.compositeSelected = compositeSelected;
            this.brandSelected = brandSelected;
            this.catSelected = catSelected;
        }

        public List<String> hotKeys;
        public int priceSort;
        public boolean compositeSelected;
        public boolean brandSelected;
        public boolean catSelected;
        public String selectedKeyword;
    }

}
