/*
 * Lays out one search result list in a single RecyclerView with up to five row kinds: an optional
 * brand recommendation block, an optional theme block, a filter bar and the goods. setSearch2Model
 * caches the two block sizes. getItemCount, getItemViewType, onBindViewHolder and
 * getNewGoods2Entity all derive row positions from those sizes with matching offsets, so a change
 * to one layout rule must be made in all four. Each present block gets a heading row above it, and
 * when either block exists one more heading sits directly above the filter bar. getItemViewType
 * also records the filter bar's row in mFilterPosition as a side effect.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.DiscountThemeEntity;
import com.belvara.haitao.data.models.NewGoods2Entity;
import com.belvara.haitao.data.models.Search3Model;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.module.home.viewholder.GlobalDiscountVH;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class NewSearchAdapter extends RecyclerView.Adapter<BaseVH> {
    /**
     * Row view types; onCreateViewHolder and onBindViewHolder both switch on these values, so they
     * must stay distinct.
     */
    public static final int TYPE_FILTER = 128;
    public static final int TYPE_BRAND_REC = 127;
    public static final int TYPE_GOODS = 126;
    private static final int TYPE_TITLE = 124;
    private static final int TYPE_THEME = 125;
    private final Context mContext;
    /**
     * Held by reference, not copied, so the adapter sees any change the caller makes to this list.
     */
    private final ArrayList<NewGoods2Entity> mGoods;
    private final String mSourceType;
    private final String mSource;
    private List<ThemeEntity> mThemeList;
    private List<DiscountThemeEntity> mBrandRecList;
    private AdapterClickListener adapterClick;
    SearchBarHolder.SearchBarData mFilterEntity;
    private Search3Model model;
    public String mKeywords;
    /**
     * Row of the filter bar, written by getItemViewType only when it classifies that row; it stays
     * 0 until then and is not written in the layout with neither block, where the bar is row 0.
     */
    private int mFilterPosition = 0;
    /**
     * Cached sizes of mThemeList and mBrandRecList, set only by setSearch2Model; 0 means that
     * block and its heading row are absent.
     */
    private int mThemeSize = 0;
    private int mBrandRecSize = 0;

    public NewSearchAdapter(Context context, ArrayList<NewGoods2Entity> goods, String sourceType, String source, AdapterClickListener adapterClick) {
        this.mContext = context;
        this.mGoods = goods;
        this.mSourceType = sourceType;
        this.mSource = source;
        // The theme list starts empty and the brand list starts null, and both sizes stay 0 until
        // setSearch2Model runs, so only the filter bar and goods are shown.
        this.mThemeList = new ArrayList<>();
        this.adapterClick = adapterClick;
    }

    public int getFilterPosition() {
        return mFilterPosition;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseVH baseVH = null;
        switch (viewType) {
            case TYPE_TITLE:
                baseVH = SearchTitleVH.create(mContext, parent);
                break;
            case TYPE_THEME:
                baseVH = GlobalDiscountVH.create(mContext, parent, "", mSourceType, mSource);
                break;
            case TYPE_GOODS:
                // The holder receives the value of mKeywords at creation time; holders built
                // before mKeywords is reassigned keep the old string.
                baseVH = NewGoodsVH.create(mContext, parent, "", 2, mSourceType, mKeywords);
                break;
            case TYPE_BRAND_REC:
                baseVH = BrandRecVH.create(mContext, parent);
                break;
            case TYPE_FILTER:
                baseVH = SearchBarHolder.create(mContext, parent, adapterClick);
                break;
        }
        return baseVH;
    }


    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        String cateName;
        // Any exception during binding is printed and swallowed, so the holder keeps whatever it
        // last showed.
        try {
            switch (getItemViewType(position)) {
                case TYPE_THEME:
                    int themeIndex;
                    // With brand rows, themes follow heading 0, B brand rows and a second heading:
                    // for B = 2 the first theme is row 4, and 4 - 2 - 2 = 0. Without brand rows,
                    // themes start at row 1.
                    if (mBrandRecSize > 0) {
                        themeIndex = position - mBrandRecSize - 2;
                    } else {
                        themeIndex = position - 1;
                    }
                    holder.onBind(mThemeList.get(themeIndex));
                    break;
                case TYPE_GOODS:
                    int pos = position;
                    // Goods follow every block row, every heading row and the filter bar. With 2
                    // brand and 3 theme rows, 3 headings plus the bar put the first goods row at
                    // 9, and 9 - 3 - 2 - 4 = 0. With neither block, only the bar precedes the
                    // goods, so the index is position - 1.
                    if (mThemeSize > 0 && mBrandRecSize > 0) {
                        pos = position - mThemeSize - mBrandRecSize - 4;
                    } else {
                        if (mThemeSize > 0 || mBrandRecSize > 0) {
                            pos = position - mThemeSize - mBrandRecSize - 3;
                        } else {
                            pos = position - mThemeSize - mBrandRecSize - 1;
                        }
                    }
                    // An out-of-range index binds an empty entity instead of abandoning the bind.
                    try {
                        holder.onBind(mGoods.get(pos));
                    } catch (Exception e) {
                        holder.onBind(new NewGoods2Entity());
                        e.printStackTrace();
                    }
                    break;
                case TYPE_TITLE:
                    // Default heading, used for the row above the filter bar; SearchTitleVH shows
                    // its divider lines only for this exact text.
                    cateName = "全部在售商品";
                    // Row 0 heads the brand block when there is one, otherwise the theme block;
                    // row B + 1 heads the themes only when both blocks exist.
                    if (mBrandRecSize > 0) {
                        if (position == 0) {
                            cateName = "精选推荐";
                        } else if (mThemeSize > 0 && position == mBrandRecSize + 1) {
                            cateName = "官网限时优惠";
                        }
                    } else if (mThemeSize > 0 && position == 0) {
                        cateName = "官网限时优惠";
                    }
                    holder.onBind(cateName);
                    break;
                case TYPE_BRAND_REC:
                    if (CollectionUtils.isNotEmpty(mBrandRecList)) {
                        // Brand rows occupy positions 1 to B, so position - 1 indexes the list.
                        holder.onBind(mBrandRecList.get(position - 1));
                    }
                    break;
                case TYPE_FILTER:
                    try {
                        holder.onBind(mFilterEntity);
                    } catch (Exception e) {
                        // If binding the filter data throws, an empty list is bound in its place.
                        holder.onBind(new ArrayList());
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AdapterClickListener {
        void onRefresh();

        void onClose();

        void onItemSelected(int pos, SearchBarHolder.HotKey item);

        void onFilterReset();

        void onFilterConfirm();

        void onSearchModeChanged();
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the filter bar row; title rows are added separately.
        return (CollectionUtils.isNotEmpty(mGoods) ? mGoods.size() : 0) + mThemeSize + mBrandRecSize + getTitleRowCount() + 1;
    }

    /**
     * One heading per present block plus one above the filter bar, giving 3, 2 or 0; with neither
     * block no heading is shown at all.
     */
    private int getTitleRowCount() {
        if (mThemeSize > 0 && mBrandRecSize > 0) {
            return 3;
        }
        return (mThemeSize > 0 || mBrandRecSize > 0) ? 2 : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Brand layout: row 0 heading, rows 1..B brand items, row B + 1 heading. With themes, rows
        // B + 2..B + T + 1 are themes, B + T + 2 is a heading and B + T + 3 the filter bar.
        // Without themes, B + 2 is the filter bar. Every later row is goods, e.g. B = 2, T = 0
        // gives heading, brand, brand, heading, filter, goods.
        if (mBrandRecSize > 0) {
            if (position == 0) {
                return TYPE_TITLE;
            } else if (position == mBrandRecSize + 1) {
                return TYPE_TITLE;
            } else if (position < mBrandRecSize + 1) {
                return TYPE_BRAND_REC;
            } else if (mThemeSize == 0 && position == mBrandRecSize + 2) {
                // Because the position is recorded here, getFilterPosition is current only after
                // this row has been classified.
                mFilterPosition = position;
                return TYPE_FILTER;
            } else {
                if (mThemeSize > 0) {
                    if (position == mBrandRecSize + 1 || position == mBrandRecSize + mThemeSize + 2) {
                        return TYPE_TITLE;
                    } else if (position < mBrandRecSize + mThemeSize + 2) {
                        return TYPE_THEME;
                    } else if (position == mBrandRecSize + mThemeSize + 3) {
                        mFilterPosition = position;
                        return TYPE_FILTER;
                    } else {
                        return TYPE_GOODS;
                    }
                } else {
                    if (position == mBrandRecSize + 1) {
                        mFilterPosition = position;
                        return TYPE_TITLE;
                    } else if (position == mBrandRecSize + 2) {
                        mFilterPosition = position;
                        return TYPE_FILTER;
                    } else {
                        return TYPE_GOODS;
                    }
                }
            }

        } else {
            // Theme-only layout: row 0 heading, rows 1..T themes, T + 1 heading, T + 2 filter bar.
            // With no blocks, the filter bar is row 0 and the goods follow.
            if (mThemeSize > 0) {
                if (position == 0 || position == mThemeSize + 1) {
                    return TYPE_TITLE;
                } else if (position < mThemeSize + 1) {
                    return TYPE_THEME;
                } else if (position == mThemeSize + 2) {
                    mFilterPosition = position;
                    return TYPE_FILTER;
                } else {
                    return TYPE_GOODS;
                }

            } else {
                if (position == 0) {
                    return TYPE_FILTER;
                } else {
                    return TYPE_GOODS;
                }
            }
        }
    }

    public NewGoods2Entity getNewGoods2Entity(int position) {
        // This offset counts every row above the goods. Returns null for any result
        // outside 0 .. size-1, or when there are no goods.
        int index = position - mThemeSize - mBrandRecSize - getTitleRowCount() - 1;
        if (index >= 0 && mGoods != null && mGoods.size() > 0) {
            if (index < mGoods.size()) {
                return mGoods.get(index);
            }
        }
        return null;
    }

    /**
     * Counts the theme rows together with their heading, so 3 themes give 4; returns 0 when there
     * are none.
     */
    public int getThemeSize() {
        if (mThemeSize == 0) {
            return 0;
        }
        return mThemeSize + 1;
    }

    /**
     * Does not notify the adapter, so the caller must refresh afterwards. A null or empty list
     * sets that size to 0. model must not be null.
     */
    public void setSearch2Model(Search3Model model, SearchBarHolder.SearchBarData filterData) {
        this.model = model;
        this.mThemeList = model.theme_list;
        this.mBrandRecList = model.recommend_list;
        mFilterEntity = filterData;
        // The cached sizes drive every position calculation in this adapter.
        if (CollectionUtils.isNotEmpty(mThemeList)) {
            mThemeSize = mThemeList.size();
        } else {
            mThemeSize = 0;
        }
        if (CollectionUtils.isNotEmpty(mBrandRecList)) {
            mBrandRecSize = mBrandRecList.size();
        } else {
            mBrandRecSize = 0;
        }
    }

    public void setIsMallSearch() {
    }

    public void setIsBrandSearch() {
    }

    public int getGoodsSize() {
        // Counts only goods, unlike getItemCount, and needs the list passed to the constructor to
        // be non-null.
        return mGoods.size();
    }
}
