/*
 * Builds the RecyclerView view holder for each home-page view type. createViewHolder switches on a
 * HomeRV4Adapter type constant and calls the matching holder class's static create method with the
 * stored context. Some holders also get the page source, and some get values set through the
 * setters. Those values are read only at creation time, so setHotRecommendId and setIsFreshman
 * must run before the affected holders are built. A view type with no case yields null.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.module.group.HotGoodsVH;
import com.belvara.haitao.module.home.HomeRV4Adapter;
import com.belvara.haitao.module.main.mine.RecommendGoodsVH;
import com.belvara.haitao.module.searchresult.GoodsVH;

public class HomeViewHolderFactory {

    /**
     * Context handed to every holder's create call; it is set once, in the constructor.
     */
    private Context context;

    /**
     * Page identifier from the constructor. Only some holders receive it: the slide, hot goods,
     * new goods, category, global discount, home goods list and panorama types.
     */
    private String source;

    /**
     * Null until setHotRecommendId is called. Both the hot recommend and may-like holders read it
     * when they are created.
     */
    private String hotRecommendId;

    /**
     * Null until setIsFreshman is called.
     */
    private String isFreshman;

    public HomeViewHolderFactory(String fromPage, Context activity) {
        source = fromPage;
        context = activity;
    }

    /**
     * Picks the holder purely by viewType. Any type not listed falls through the switch and
     * returns null, so a new adapter type needs a case here.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HomeRV4Adapter.TYPE_THEME_11:
                holder = Theme11VH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_12:
                holder = Theme12VH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_NEW_PRODUCT_SLIDE:
                holder = ThemeBannerCenterIndicatorVH.create(context, parent, source);
                break;
            case HomeRV4Adapter.TYPE_THEME_111:
                holder = Theme111VH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_CHANNELS:
                // isFreshman is read when the holder is created. setIsFreshman must run before a
                // type 24 holder is built; a later call does not reach holders that already exist.
                holder = ThemeChannelsVH.create(context, parent, isFreshman);
                break;
            // Two view types share one holder class, so fresh-special single-column rows render
            // like theme single-column rows.
            case HomeRV4Adapter.TYPE_FRESH_SPECIAL_1COL:
            case HomeRV4Adapter.TYPE_THEME_1COL:
                holder = Theme1ColVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_2COL:
                holder = Theme2ColVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_3COL:
                holder = Theme3ColVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_4COL:
                holder = Theme4ColVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_COUNT_DOWN:
                holder = CountDownVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_LIMIT_TIME:
                holder = LimitTimePinVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_HOT_GOODS:
                holder = HotGoodsVH.create(context, parent, source);
                break;
            case HomeRV4Adapter.TYPE_GOODS_NEW:
                // The new-goods holder always gets the fixed arguments 1 and an empty string; only
                // the source varies.
                holder = GoodsVH.create(context, parent, source, 1, "");
                break;
            case HomeRV4Adapter.TYPE_LIMIT_ACTIVITY:
                holder = ThemeLimitActivityVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_SLIDE:
                holder = ThemeBannerVH.create(context, parent, source);
                break;
            case HomeRV4Adapter.TYPE_CATEGORY_NAV:
                holder = ThemeCategoryNavVH.create(context, parent, source);
                break;
            case HomeRV4Adapter.TYPE_CATEGORY_2COL:
                holder = ThemeCategory2ColVH.create(context, parent, source);
                break;
            case HomeRV4Adapter.TYPE_CATEGORY_3COL:
                holder = ThemeCategory3ColVH.create(context, parent, source);
                break;
            case HomeRV4Adapter.TYPE_GLOBAL_DISCOUNT:
                holder = GlobalDiscountVH.create(context, parent, source, "", "");
                break;
            case HomeRV4Adapter.TYPE_TOP_BILLBOARD:
                holder = TopBillboardVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_DAILY_NEW_TIPS:
                holder = DailyNewTipsVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_TOP_GOODS:
                holder = TopGoodsVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_DISCOUNT_SALE:
                holder = DiscountSaleVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_GLOBAL_DISCOUNT_LIST:
                holder = GlobalDiscountListVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_BEAUTY:
                holder = BeautyVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_DISCOUNT:
                // The same holder class serves TYPE_THEME_DISCOUNT with true and TYPE_GOOD with
                // false further down; the flag alone tells the two apart.
                holder = ThemeDiscountVH.create(context, parent, true);
                break;
            case HomeRV4Adapter.TYPE_HOME_GOODS_LIST:
                holder = HomeGoodsListVH.create(context, parent, source);
                break;
            case HomeRV4Adapter.TYPE_DISCOUNT_LIST:
                holder = DiscountListVH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_GOOD:
                holder = ThemeDiscountVH.create(context, parent, false);
                break;
            case HomeRV4Adapter.TYPE_MALL:
                holder = ThemeMallVH.create(context, parent, true);
                break;
            case HomeRV4Adapter.TYPE_HOT_RECOMMEND:
                holder = ThemeHotRecommendVH.create(context, parent, hotRecommendId);
                break;
            case HomeRV4Adapter.TYPE_MAY_LIKE:
                holder = RecommendGoodsVH.create(context, parent, true, hotRecommendId);
                break;
            case HomeRV4Adapter.TYPE_THEME_1:
                holder = Theme1VH.create(context, parent);
                break;
            case HomeRV4Adapter.TYPE_THEME_P:
                // PanoramaVH receives its own type constant, so one class can serve both this type
                // and TYPE_FRESH_SPECIAL_P.
                holder = PanoramaVH.create(context, parent, HomeRV4Adapter.TYPE_THEME_P, source);
                break;
            case HomeRV4Adapter.TYPE_FRESH_SPECIAL_P:
                holder = PanoramaVH.create(context, parent, HomeRV4Adapter.TYPE_FRESH_SPECIAL_P, source);
                break;
        }
        // May be null for an unmatched viewType, and the caller gets that null back.
        return holder;
    }

    public void setHotRecommendId(String hotRecommendId) {
        this.hotRecommendId = hotRecommendId;
    }

    public void setIsFreshman(String isFreshman) {
        this.isFreshman = isFreshman;
    }
}
