/*
 * Feeds a home-style RecyclerView from two lists laid end to end: theme entries fill positions 0
 * to themeCount-1, and discount-theme entries follow them. getItemViewType turns each theme's type
 * string into one of the int constants, onCreateViewHolder hands that int to
 * HomeViewHolderFactory, and onBindViewHolder works out the same int again to cast the holder and
 * bind the matching entity or sub-object. setStartupModel replaces the theme section, while
 * appendThemeEntityList and appendDiscountThemeEntityList grow the lists and notify. The category
 * id, the freshman flag and the cid are shared with the factory, so the holders it builds see the
 * same values.
 */
package com.belvara.haitao.module.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.ChoiceGoodsModel;
import com.belvara.haitao.data.models.DiscountThemeEntity;
import com.belvara.haitao.data.models.SpecialEntity;
import com.belvara.haitao.data.models.StartupModel;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.module.group.HotGoodsVH;
import com.belvara.haitao.module.home.viewholder.BeautyVH;
import com.belvara.haitao.module.home.viewholder.CountDownVH;
import com.belvara.haitao.module.home.viewholder.DailyNewTipsVH;
import com.belvara.haitao.module.home.viewholder.DiscountListVH;
import com.belvara.haitao.module.home.viewholder.DiscountSaleVH;
import com.belvara.haitao.module.home.viewholder.GlobalDiscountListVH;
import com.belvara.haitao.module.home.viewholder.GlobalDiscountVH;
import com.belvara.haitao.module.home.viewholder.HomeGoodsListVH;
import com.belvara.haitao.module.home.viewholder.HomeViewHolderFactory;
import com.belvara.haitao.module.home.viewholder.LimitTimePinVH;
import com.belvara.haitao.module.home.viewholder.PanoramaVH;
import com.belvara.haitao.module.home.viewholder.Theme111VH;
import com.belvara.haitao.module.home.viewholder.Theme11VH;
import com.belvara.haitao.module.home.viewholder.Theme12VH;
import com.belvara.haitao.module.home.viewholder.Theme1ColVH;
import com.belvara.haitao.module.home.viewholder.Theme1VH;
import com.belvara.haitao.module.home.viewholder.Theme2ColVH;
import com.belvara.haitao.module.home.viewholder.Theme3ColVH;
import com.belvara.haitao.module.home.viewholder.Theme4ColVH;
import com.belvara.haitao.module.home.viewholder.ThemeBannerCenterIndicatorVH;
import com.belvara.haitao.module.home.viewholder.ThemeBannerVH;
import com.belvara.haitao.module.home.viewholder.ThemeCategory2ColVH;
import com.belvara.haitao.module.home.viewholder.ThemeCategory3ColVH;
import com.belvara.haitao.module.home.viewholder.ThemeCategoryNavVH;
import com.belvara.haitao.module.home.viewholder.ThemeChannelsVH;
import com.belvara.haitao.module.home.viewholder.ThemeDiscountVH;
import com.belvara.haitao.module.home.viewholder.ThemeEntityFilter;
import com.belvara.haitao.module.home.viewholder.ThemeHotRecommendVH;
import com.belvara.haitao.module.home.viewholder.ThemeLimitActivityVH;
import com.belvara.haitao.module.home.viewholder.ThemeMallVH;
import com.belvara.haitao.module.home.viewholder.TopBillboardVH;
import com.belvara.haitao.module.home.viewholder.TopGoodsVH;
import com.belvara.haitao.module.main.mine.RecommendGoodsVH;

import java.util.ArrayList;
import java.util.List;

public class HomeRV4Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HomeRVAdapter";
    /**
     * View-type ids returned by getItemViewType and passed to the factory; the values have gaps,
     * so they are only ever matched by constant, never used as indexes.
     */
    public static final int TYPE_THEME_12 = 0;
    public static final int TYPE_THEME_11 = 1;
    public static final int TYPE_THEME_1 = 2;
    public static final int TYPE_THEME_111 = 3;
    public static final int TYPE_THEME_P = 4; //全景页
    public static final int TYPE_THEME_1COL = 8;
    public static final int TYPE_THEME_2COL = 9;
    public static final int TYPE_THEME_3COL = 10;
    public static final int TYPE_THEME_4COL = 11;
    public static final int TYPE_THEME_COUNT_DOWN = 12;
    public static final int TYPE_THEME_LIMIT_TIME = 13;
    public static final int TYPE_THEME_HOT_GOODS = 14; // 热卖板块
    public static final int TYPE_THEME_CATEGORY_GOODS = 15;
    public static final int TYPE_GOODS_NEW = 16;
    public static final int TYPE_LIMIT_ACTIVITY = 19;
    public static final int TYPE_SLIDE = 20;
    public static final int TYPE_CATEGORY_NAV = 21;
    public static final int TYPE_CATEGORY_2COL = 22;
    public static final int TYPE_CATEGORY_3COL = 23;
    public static final int TYPE_CHANNELS = 24;
    public static final int TYPE_FRESH_SPECIAL_1COL = 25;
    public static final int TYPE_FRESH_SPECIAL_P = 26;
    public static final int TYPE_GLOBAL_DISCOUNT = 27;
    public static final int TYPE_TOP_BILLBOARD = 28;
    public static final int TYPE_DAILY_NEW_TIPS = 29;//每日新品
    public static final int TYPE_TOP_GOODS = 30;//商品排行榜
    public static final int TYPE_DISCOUNT_SALE = 31;//特价商品
    public static final int TYPE_GLOBAL_DISCOUNT_LIST = 32;//全球本地
    public static final int TYPE_BEAUTY = 33;//美妆

    public static final int TYPE_THEME_DISCOUNT = 34;//特价主题


    public static final int TYPE_HOME_GOODS_LIST = 35;//优选
    public static final int TYPE_DISCOUNT_LIST = 36;//特价

    public static final int TYPE_GOOD = 37;//好货
    public static final int TYPE_NEW_PRODUCT_SLIDE = 38;//新品

    public static final int TYPE_MALL = 39;//商城
    public static final int TYPE_HOT_RECOMMEND = 40;//热卖推荐

    public static final int TYPE_MAY_LIKE = 41;//猜你喜欢

    /**
     * Section one: created empty in the constructor, replaced wholesale by setStartupModel and
     * grown by the append methods.
     */
    private List<ThemeEntity> mThemeEntities; // 第一部分主题 数据
    /**
     * Section two: null until the first non-empty appendDiscountThemeEntityList and reset to null
     * by setStartupModel; null means there are no discount rows, and it also tells the next append
     * to insert the banner row.
     */
    private List<DiscountThemeEntity> mDiscountThemeEntities;//第二部分特价 数据

    private final Context mContext;
    /**
     * Passed to ThemeBannerVH on every slide bind; it stays null until setCid is called.
     */
    private String cid;//分类id
    /**
     * Copied onto each added theme as local_category_id and given to the factory at construction.
     */
    private String category_id;
    private String mCategoryTitle;
    private String mIsFreshman;  // 用于区分"新用户首页"

    private HomeViewHolderFactory mHolderFactory;

    /**
     * Only the theme list is created here; the discount list stays null, which getItemCount and
     * getItemViewType count as zero discount rows.
     */
    public HomeRV4Adapter(Context context, String category_id) {
        this.mContext = context;
        mThemeEntities = new ArrayList<>();
        this.category_id = category_id;
        mHolderFactory = new HomeViewHolderFactory(category_id, context);
    }

    private void dealHotTheme(HotGoodsVH hotGoodsVH, ThemeEntity themeEntity, int position) {
        hotGoodsVH.onBind(themeEntity);
        // Falls back to the fixed title when the theme title is null or empty; the boolean passed
        // along is true only when the hot-goods block is the first row of the list.
        hotGoodsVH.setTitle(themeEntity.title != null && !TextUtils.isEmpty(themeEntity.title) ? themeEntity.title : "每日爆款", position == 0);
    }

    /**
     * Null or empty input returns at once, with no state change and no notify. On the first
     * successful call the discount list is created and, if the model carries img_banner, a
     * synthetic "1col" theme wrapping that single image is appended to the end of the theme
     * section, so it renders with Theme1ColVH right above the discount rows. Later calls find the
     * list already there and add no second banner; choiceGoodsModel is only dereferenced on that
     * first call.
     */
    public void appendDiscountThemeEntityList(List<DiscountThemeEntity> themeEntities, ChoiceGoodsModel choiceGoodsModel) {
        if (themeEntities == null || themeEntities.size() == 0) {
            return;
        }
        if (mDiscountThemeEntities == null) {
            mDiscountThemeEntities = new ArrayList<>(10);
            if (choiceGoodsModel.img_banner != null) {//添加特价banner
                ThemeEntity themeEntityBanner = new ThemeEntity();
                themeEntityBanner.type = "1col";
                List<ActionImageEntity> actionImageEntitieList = new ArrayList<>();
                actionImageEntitieList.add(choiceGoodsModel.img_banner);
                themeEntityBanner.action_image_list = actionImageEntitieList;
                mThemeEntities.add(themeEntityBanner);
            }
        }
        // Example: with 3 themes, a first call with 4 discounts and a banner gives 4 themes
        // (banner at position 3) and 4 discounts, so getItemCount is 8 and the discount rows sit
        // at positions 4 to 7.
        mDiscountThemeEntities.addAll(themeEntities);
        notifyDataSetChanged();
    }

    /**
     * Keeps only the entries ThemeEntityFilter.filterSupportedThemes returns and stamps each newly
     * added one with category_id. New themes go to the end of section one, so they appear before
     * any discount rows already loaded.
     */
    public void appendThemeEntityList(@NonNull StartupModel startupModel) {
        if (startupModel.theme_list != null && startupModel.theme_list.size() > 0) {
            List<ThemeEntity> themeEntities = ThemeEntityFilter.filterSupportedThemes(startupModel.theme_list);
            for (ThemeEntity themeEntity : themeEntities) {
                // Duplicate check uses equals, so an entity that is already present is not added
                // again.
                if (!mThemeEntities.contains(themeEntity)) {
                    mThemeEntities.add(themeEntity);
                    themeEntity.local_category_id = category_id;
                }
            }
        }
        // Applied even when theme_list is null or empty, so the freshman flag always follows the
        // latest model.
        String isFreshman = startupModel.is_freshman;
        mIsFreshman = isFreshman;
        mHolderFactory.setIsFreshman(isFreshman);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Total rows are the two section sizes added together, with a null list counting as zero;
        // e.g. 5 themes and 3 discounts give 8.
        int themeCount = (mThemeEntities == null ? 0 : mThemeEntities.size());
        return themeCount + (mDiscountThemeEntities != null ? mDiscountThemeEntities.size() : 0);
    }

    /**
     * Positions below the theme count are decided by that theme's type string, and the next
     * discountCount positions are discount rows. Anything else, including a type string with no
     * branch, yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        int discountCount = (mDiscountThemeEntities != null ? mDiscountThemeEntities.size() : 0);
        int themeCount = (mThemeEntities != null ? mThemeEntities.size() : 0);
        if (position < mThemeEntities.size()) {
            String type = mThemeEntities.get(position).type;
            if ("12".equals(type)) {
                return TYPE_THEME_12;

            } else if ("1".equals(type)) {
                return TYPE_THEME_1;

            } else if ("111".equals(type)) {
                return TYPE_THEME_111;

            } else if ("3col".equals(type)) {
                return TYPE_THEME_3COL;

            } else if ("count_down".equals(type)) {
                return TYPE_THEME_COUNT_DOWN;

            } else if ("limit_time".equals(type)) {
                return TYPE_THEME_LIMIT_TIME;

            } else if ("4col".equals(type)) {
                return TYPE_THEME_4COL;

            } else if ("11".equals(type)) {
                // Both "11" and "2col" map to TYPE_THEME_2COL, so an "11" theme is bound through
                // Theme2ColVH.
                return TYPE_THEME_2COL;

            } else if ("2col".equals(type)) {
                return TYPE_THEME_2COL;

            } else if ("1col".equals(type)) {
                return TYPE_THEME_1COL;

            } else if ("hot_goods".equals(type)) {
                return TYPE_THEME_HOT_GOODS;//爆款

            } else if ("limit_activity".equals(type)) {
                return TYPE_LIMIT_ACTIVITY;

            } else if ("slide".equals(type)) {
                return TYPE_SLIDE;

            } else if ("category_nav".equals(type)) {
                return TYPE_CATEGORY_NAV;

            } else if ("category_2col".equals(type)) {
                return TYPE_CATEGORY_2COL;

            } else if ("category_3col".equals(type)) {
                return TYPE_CATEGORY_3COL;

            } else if ("channels".equals(type)) {
                return TYPE_CHANNELS;

            } else if ("global_discount".equals(type)) {
                return TYPE_GLOBAL_DISCOUNT;

            } else if ("top_billboard".equals(type)) {
                return TYPE_TOP_BILLBOARD;

            } else if ("fresh_special".equals(type)) {
                // fresh_special takes its row type from the nested special: "theme" renders like a
                // 1col theme and "panorama" like a panorama row. A null special or any other
                // special.type falls through to -1.
                if (mThemeEntities.get(position).special != null) {
                    SpecialEntity special = mThemeEntities.get(position).special;
                    if ("theme".equals(special.type)) {
                        return TYPE_FRESH_SPECIAL_1COL;
                    } else if ("panorama".equals(special.type)) {
                        return TYPE_FRESH_SPECIAL_P;
                    }
                }
            } else if ("panorama".equals(type)) {
                return TYPE_THEME_P;

            } else if ("daily_new_tips".equals(type)) {
                return TYPE_DAILY_NEW_TIPS;

            } else if ("top_goods".equals(type)) {
                return TYPE_TOP_GOODS;

            } else if ("discount_sale".equals(type)) {
                return TYPE_DISCOUNT_SALE;

            } else if ("global_discount_list".equals(type)) {
                return TYPE_GLOBAL_DISCOUNT_LIST;

            } else if ("beauty".equals(type)) {
                return TYPE_BEAUTY;

            } else if ("home_goods_list".equals(type)) {
                return TYPE_HOME_GOODS_LIST;

            } else if ("discount_list".equals(type)) {
                return TYPE_DISCOUNT_LIST;

            }else if ("good".equals(type)) {
                return TYPE_GOOD;
            }else if ("new_product_slide".equals(type)) {
                return TYPE_NEW_PRODUCT_SLIDE;
            }else if ("mall".equals(type)) {
                return TYPE_MALL;
            }else if ("hot_recommend".equals(type)) {
                return TYPE_HOT_RECOMMEND;
            }else  if("may_like".equals(type)){
                return TYPE_MAY_LIKE;
            }
        } else if (discountCount > 0 && position < themeCount + discountCount) {
            return TYPE_THEME_DISCOUNT;

        }

        // -1 reaches the factory in onCreateViewHolder and the default branch of onBindViewHolder,
        // which binds nothing.
        return -1;
    }

    /**
     * The type is worked out again from the position rather than read from the holder. Each cast
     * assumes the factory built the matching holder class for that type, and a mismatch throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int themeCount = (mThemeEntities != null ? mThemeEntities.size() : 0);
        switch (getItemViewType(position)) {
            case TYPE_THEME_12:
                ((Theme12VH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_11:
                ((Theme11VH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_1:
                ((Theme1VH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_111:
                ((Theme111VH) holder).onBind(mThemeEntities.get(position));
                break;

            // Panorama rows bind only the entity's panorama sub-object, not the whole theme.
            case TYPE_THEME_P:
                ((PanoramaVH) holder).onBind(mThemeEntities.get(position).panorama);
                break;

            case TYPE_THEME_1COL:
                ((Theme1ColVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_2COL:
                ((Theme2ColVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_3COL:
                ((Theme3ColVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_4COL:
                ((Theme4ColVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_COUNT_DOWN:
                ((CountDownVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_LIMIT_TIME:
                ((LimitTimePinVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_THEME_HOT_GOODS:
                dealHotTheme(((HotGoodsVH) holder), mThemeEntities.get(position), position);
                break;

            case TYPE_LIMIT_ACTIVITY:
                ((ThemeLimitActivityVH) holder).onBind(mThemeEntities.get(position));
                break;

            // Slide rows also get the cid last set through setCid, or null before that.
            case TYPE_SLIDE:
                ((ThemeBannerVH) holder).onBind(mThemeEntities.get(position), cid);
                break;

            case TYPE_CATEGORY_NAV:
                ((ThemeCategoryNavVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_CATEGORY_2COL:
                ((ThemeCategory2ColVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_CATEGORY_3COL:
                ((ThemeCategory3ColVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_CHANNELS:
                ((ThemeChannelsVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_FRESH_SPECIAL_1COL:
                // This null check matches getItemViewType, which only returns this type when
                // special is set; the nested theme is bound, not the wrapper.
                if (mThemeEntities.get(position).special != null) {
                    SpecialEntity special = mThemeEntities.get(position).special;
                    ((Theme1ColVH) holder).onBind(special.theme);
                }
                break;

            case TYPE_FRESH_SPECIAL_P:
                if (mThemeEntities.get(position).special != null) {
                    SpecialEntity special = mThemeEntities.get(position).special;
                    ((PanoramaVH) holder).onBind(special.panorama);
                }
                break;

            case TYPE_GLOBAL_DISCOUNT:
                ((GlobalDiscountVH) holder).onBind(mThemeEntities.get(position));
                break;

            // Besides its own entity, the billboard holder is handed the whole theme list and its
            // own position through nextThemeEntity.
            case TYPE_TOP_BILLBOARD:
                ((TopBillboardVH) holder).onBind(mThemeEntities.get(position));
                ((TopBillboardVH) holder).nextThemeEntity(mThemeEntities,position);
                break;

            case TYPE_DAILY_NEW_TIPS:
                ((DailyNewTipsVH) holder).onBind(mThemeEntities.get(position));
                break;

            // Only the top_goods sub-object is bound here.
            case TYPE_TOP_GOODS:
                ((TopGoodsVH) holder).onBind(mThemeEntities.get(position).top_goods);
                break;

            case TYPE_DISCOUNT_SALE:
                ((DiscountSaleVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_GLOBAL_DISCOUNT_LIST:
                ((GlobalDiscountListVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_BEAUTY:
                ((BeautyVH) holder).onBind(mThemeEntities.get(position));
                break;

            // Index example: with 5 themes, position 7 binds discount entry 7 - 5 = 2.
            case TYPE_THEME_DISCOUNT://第二部分特价数据，下标接在主题之后
                ((ThemeDiscountVH) holder).onBind(mDiscountThemeEntities.get(position - themeCount));
                break;

            case TYPE_HOME_GOODS_LIST:
                ((HomeGoodsListVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_DISCOUNT_LIST:
                ((DiscountListVH)holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_GOOD:
                //与特价主题共用同一 ViewHolder
                ((ThemeDiscountVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_NEW_PRODUCT_SLIDE:
                ((ThemeBannerCenterIndicatorVH) holder).onBind(mThemeEntities.get(position));
                break;

            case TYPE_MALL:
                ((ThemeMallVH)holder).onBind(mThemeEntities.get(position));
                break;
            case TYPE_HOT_RECOMMEND:
                ((ThemeHotRecommendVH)holder).onBind(mThemeEntities.get(position));
                break;
            // A null entity at this position binds null instead of reading may_like from it.
            case TYPE_MAY_LIKE:
                ((RecommendGoodsVH)holder).onBind(mThemeEntities.get(position) == null ? null : mThemeEntities.get(position).may_like);
                break;
            // Reached for -1 rows; dealNoneTheme is empty, so nothing is bound for them.
            default:
                dealNoneTheme();
                break;
        }
    }

    /**
     * Creation is left wholly to the factory, which holds the category id, freshman flag and
     * hot-recommend id this adapter gives it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mHolderFactory.createViewHolder(parent, viewType);
    }

    private void dealNoneTheme() {

    }

    public void setCategoryGoodsTitle(String title) {
        mCategoryTitle = title;
    }

    /**
     * Stores the id for slide binds and passes the same value to the factory as its hot-recommend
     * id.
     */
    public void setCid(String cid) {
        this.cid = cid;
        mHolderFactory.setHotRecommendId(cid);
    }

    /**
     * Unlike appendThemeEntityList, this replaces the theme section with the filtered list and
     * drops the discount section, but only when theme_list is non-empty; otherwise both sections
     * stay as they were. No duplicate check or notify happens here, so the list shows the change
     * only after the next notify. The freshman flag is updated in every case.
     */
    public void setStartupModel(@NonNull StartupModel startupModel) {
        if (startupModel.theme_list != null && startupModel.theme_list.size() > 0) {
            mThemeEntities = ThemeEntityFilter.filterSupportedThemes(startupModel.theme_list);
            for (ThemeEntity themeEntity : mThemeEntities) {
                themeEntity.local_category_id = category_id;
            }
            // Clearing the discounts means the next appendDiscountThemeEntityList puts its banner
            // row into the new theme list again.
            mDiscountThemeEntities = null;
        }
        String isFreshman = startupModel.is_freshman;
        mIsFreshman = isFreshman;
        mHolderFactory.setIsFreshman(isFreshman);
    }
}
