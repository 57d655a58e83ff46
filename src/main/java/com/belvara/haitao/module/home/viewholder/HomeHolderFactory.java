/*
 * Maps integer view types to home-page RecyclerView holders. createViewHolder switches on the
 * number and calls each holder's static create with the stored context, plus the category id or
 * the freshman flag for the holders that take them. The freshman flag is read at creation time, so
 * setIsFreshman must be called before holders of type 24 are created; until then the flag is null.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.module.group.HotGoodsVH;
import com.belvara.haitao.module.searchresult.GoodsVH;

public class HomeHolderFactory implements IViewHolderFactory {

    private Context mContext;
    private String category_id;
    private String mIsFreshman;

    /**
     * category_id is handed unchanged to every holder that takes one, so one factory serves a
     * single category.
     */
    public HomeHolderFactory(String category_id, Context context) {
        this.category_id = category_id;
        this.mContext = context;
    }

    public void setIsFreshman(String isFreshman) {
        this.mIsFreshman = isFreshman;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Some holders serve several numbers: 8 and 25 both give Theme1ColVH, 4 and 26 give
        // PanoramaVH with that number passed on, and 34 and 37 give ThemeDiscountVH with true and
        // false.
        switch (viewType) {
            case 0:
                return Theme12VH.create(mContext, parent);
            case 1:
                return Theme11VH.create(mContext, parent);
            case 2:
                return Theme1VH.create(mContext, parent);
            case 3:
                return Theme111VH.create(mContext, parent);
            case 4:
                return PanoramaVH.create(mContext, parent, 4, category_id);
            case 8:
                return Theme1ColVH.create(mContext, parent);
            case 9:
                return Theme2ColVH.create(mContext, parent);
            case 10:
                return Theme3ColVH.create(mContext, parent);
            case 11:
                return Theme4ColVH.create(mContext, parent);
            case 12:
                return CountDownVH.create(mContext, parent);
            case 13:
                return LimitTimePinVH.create(mContext, parent);
            case 14:
                return HotGoodsVH.create(mContext, parent, category_id);
            case 16:
                // GoodsVH gets a fixed 1 and an empty string after the category id.
                return GoodsVH.create(mContext, parent, category_id, 1, "");
            case 19:
                return ThemeLimitActivityVH.create(mContext, parent);
            case 20:
                return ThemeBannerVH.create(mContext, parent, category_id);
            case 21:
                return ThemeCategoryNavVH.create(mContext, parent, category_id);
            case 22:
                return ThemeCategory2ColVH.create(mContext, parent, category_id);
            case 23:
                return ThemeCategory3ColVH.create(mContext, parent, category_id);
            case 24:
                return ThemeChannelsVH.create(mContext, parent, mIsFreshman);
            case 25:
                return Theme1ColVH.create(mContext, parent);
            case 26:
                return PanoramaVH.create(mContext, parent, 26, category_id);
            case 27:
                // GlobalDiscountVH receives two empty strings after the category id.
                return GlobalDiscountVH.create(mContext, parent, category_id, "", "");
            case 28:
                return TopBillboardVH.create(mContext, parent);
            case 29:
                return DailyNewTipsVH.create(mContext, parent);
            case 30:
                return TopGoodsVH.create(mContext, parent);
            case 31:
                return DiscountSaleVH.create(mContext, parent);
            case 32:
                return GlobalDiscountListVH.create(mContext, parent);
            case 33:
                return BeautyVH.create(mContext, parent);
            case 34:
                return ThemeDiscountVH.create(mContext, parent, true);
            case 35:
                return HomeGoodsListVH.create(mContext, parent, category_id);
            case 36:
                return DiscountListVH.create(mContext, parent);
            case 37:
                return ThemeDiscountVH.create(mContext, parent, false);
            case 38:
                return ThemeBannerCenterIndicatorVH.create(mContext, parent, category_id);
            case 39:
                return ThemeMallVH.create(mContext, parent, true);
            default:
                // Any number not listed, such as 5, 15 or 40, gets null, so the adapter's types
                // must stay within the cases above.
                return null;
        }
    }
}
