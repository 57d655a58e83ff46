package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.module.group.HotGoodsVH;
import com.belvara.haitao.module.main.mine.RecommendGoodsVH;
import com.belvara.haitao.module.searchresult.GoodsVH;

/**
 * Maps integer view types to home view holders. Any type not listed here makes createViewHolder
 * return null.
 */
public class HomeViewHolderFactory {

    private Context context;

    private String source;

    private String hotRecommendId;

    private String channelId;

    public HomeViewHolderFactory(String fromPage, Context activity) {
        source = fromPage;
        context = activity;
    }

    /**
     * Returns null for unlisted types (for example 5, 6, 7, 15, 17 or 18), so callers must only
     * pass types from this switch. The same context and parent go to every holder.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = Theme11VH.create(context, parent);
                break;
            case 0:
                holder = Theme12VH.create(context, parent);
                break;
            case 38:
                holder = ThemeBannerCenterIndicatorVH.create(context, parent, source);
                break;
            case 3:
                holder = Theme111VH.create(context, parent);
                break;
            case 24:
                // channelId is read when the holder is created. setChannelId must run before a
                // type 24 holder is built; a later call does not reach holders that already exist.
                holder = ThemeChannelsVH.create(context, parent, channelId);
                break;
            // Types 25 and 8 share the single-column holder.
            case 25:
            case 8:
                holder = Theme1ColVH.create(context, parent);
                break;
            case 9:
                holder = Theme2ColVH.create(context, parent);
                break;
            case 10:
                holder = Theme3ColVH.create(context, parent);
                break;
            case 11:
                holder = Theme4ColVH.create(context, parent);
                break;
            case 12:
                holder = CountDownVH.create(context, parent);
                break;
            case 13:
                holder = LimitTimePinVH.create(context, parent);
                break;
            case 14:
                holder = HotGoodsVH.create(context, parent, source);
                break;
            case 16:
                holder = GoodsVH.create(context, parent, source, 1, "");
                break;
            case 19:
                holder = ThemeLimitActivityVH.create(context, parent);
                break;
            case 20:
                holder = ThemeBannerVH.create(context, parent, source);
                break;
            case 21:
                holder = ThemeCategoryNavVH.create(context, parent, source);
                break;
            case 22:
                holder = ThemeCategory2ColVH.create(context, parent, source);
                break;
            case 23:
                holder = ThemeCategory3ColVH.create(context, parent, source);
                break;
            case 27:
                holder = GlobalDiscountVH.create(context, parent, source, "", "");
                break;
            case 28:
                holder = TopBillboardVH.create(context, parent);
                break;
            case 29:
                holder = DailyNewTipsVH.create(context, parent);
                break;
            case 30:
                holder = TopGoodsVH.create(context, parent);
                break;
            case 31:
                holder = DiscountSaleVH.create(context, parent);
                break;
            case 32:
                holder = GlobalDiscountListVH.create(context, parent);
                break;
            case 33:
                holder = BeautyVH.create(context, parent);
                break;
            case 34:
                // Types 34 and 37 share ThemeDiscountVH and differ only in this flag (true here,
                // false for 37).
                holder = ThemeDiscountVH.create(context, parent, true);
                break;
            case 35:
                holder = HomeGoodsListVH.create(context, parent, source);
                break;
            case 36:
                holder = DiscountListVH.create(context, parent);
                break;
            case 37:
                holder = ThemeDiscountVH.create(context, parent, false);
                break;
            case 39:
                // hotRecommendId is also read at creation, for types 40 and 41, and stays null
                // until setHotRecommendId is called.
                holder = ThemeMallVH.create(context, parent, true);
                break;
            case 40:
                holder = ThemeHotRecommendVH.create(context, parent, hotRecommendId);
                break;
            case 41:
                holder = RecommendGoodsVH.create(context, parent, true, hotRecommendId);
                break;
            case 2:
                holder = Theme1VH.create(context, parent);
                break;
            case 4:
                // PanoramaVH receives its own view type, so one class serves both 4 and 26.
                holder = PanoramaVH.create(context, parent, 4, source);
                break;
            case 26:
                holder = PanoramaVH.create(context, parent, 26, source);
                break;
        }
        return holder;
    }

    public void setHotRecommendId(String hotRecommendId) {
        this.hotRecommendId = hotRecommendId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
