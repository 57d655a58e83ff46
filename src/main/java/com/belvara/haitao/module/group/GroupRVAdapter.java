/*
 * Builds one vertical list from three blocks laid end to end: filtered theme rows first, then
 * panorama theme rows, then goods rows. Each adapter position maps to one block by subtracting the
 * sizes of the blocks before it. setGroupStartupModel fills the first two blocks and setList or
 * append fill the goods block, and each call redraws the whole list. getItemViewType picks a view
 * type from the position, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * passes the row's entity to a per-type routine that loads images with ImageLoader, sends taps to
 * ActionUtils and often logs them with EventLogger. The context, category_id and freshman flag are
 * shared by all rows, and each limit-time holder runs its own CountDownTimer.
 */
package com.belvara.haitao.module.group;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.models.GroupGoods2Entity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.data.models.GroupProductRationing;
import com.belvara.haitao.data.models.GroupStartupModel;
import com.belvara.haitao.data.models.PanoramaThemeEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.module.home.viewholder.BaseBannerVH;
import com.belvara.haitao.module.home.viewholder.HomeLimitTimeAdapter;
import com.belvara.haitao.ui.adapter.HomePanoramaAdapter;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.DateUtil;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders are typed as BaseVH, so onBindViewHolder casts each one to the class that
 * onCreateViewHolder built for the same view type, and the two switches must stay in step.
 */
public class GroupRVAdapter extends RecyclerView.Adapter<BaseVH> {


    /**
     * These ids are what getItemViewType returns and what both switches branch on, so they must
     * stay distinct; -1 is kept free for a theme type string with no mapping.
     */
    public static final int TYPE_THEME_111 = 0;
    private static final int TYPE_THEME_1COL = 1; //1个Col 图片主题

    private static final int TYPE_THEME_LIMIT_TIME = 2; //限时拼团
    private static final int TYPE_THEME_HOT_GOODS = 3; //每日爆款
    private static final int TYPE_THEME_FLASH = 4; //促销闪购
    private static final int TYPE_THEME_ADVANCE = 5;
    private static final int TYPE_THEME_P = 6; //全景模式
    private static final int TYPE_GOODS = 7; //商品
    private static final int TYPE_THEME_11 = 8;
    private static final int TYPE_THEME_12 = 9;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Passed to the goods and hot-goods holders when they are created, and read by the panorama
     * child adapter and the click log at bind or tap time, so whichever value is current at that
     * moment is used.
     */
    private String category_id;
    /**
     * Compared with "YES" ignoring case in dealTheme111 to choose the second icon of the 111
     * theme; null or any other value counts as not set.
     */
    private String mIsFreshman;
    private List<ThemeEntity> mThemeEntities;
    /**
     * Backs the positions right after the themes; dealThemeP gets its own index into this list.
     */
    private List<PanoramaThemeEntity> mPanoramaThemeEntities;
    /**
     * Backs the last block of positions; append adds to this list in place, while setList swaps in
     * the caller's list object.
     */
    private List<GroupGoods2Entity> mGroupGoods2Entityes;


    private boolean hasAddGoods = false;
    private View linear_title_Goods;


    /**
     * All three lists start empty, so the size sums in getItemCount and getItemViewType work
     * before any data arrives.
     */
    public GroupRVAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mThemeEntities = new ArrayList<>();
        mPanoramaThemeEntities = new ArrayList<>();
        mGroupGoods2Entityes = new ArrayList<>();
    }

    /**
     * Adds to the end of the goods block; because goods come last, no theme or panorama position
     * shifts, though the whole list is still redrawn.
     */
    public void append(List<GroupGoods2Entity> data) {
        mGroupGoods2Entityes.addAll(data);
        notifyDataSetChanged();
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * A null or empty theme_list or panorama_theme_list leaves the earlier list in place instead
     * of clearing it, so a model without themes keeps the themes from a previous call; is_freshman
     * is overwritten every time, even with null.
     */
    public void setGroupStartupModel(@NonNull GroupStartupModel model) {
        mIsFreshman = model.is_freshman;
        // Themes pass through filterTheme so that only type strings getItemViewType can map get a
        // row.
        if (model.theme_list != null && model.theme_list.size() > 0) {
            mThemeEntities = filterTheme(model.theme_list);
        }
        if (model.panorama_theme_list != null && model.panorama_theme_list.size() > 0) {
            mPanoramaThemeEntities = model.panorama_theme_list;
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the given list object itself, so changes the caller makes to it later show up after
     * the next refresh.
     */
    public void setList(List<GroupGoods2Entity> mGroupGoods2Entityes) {
        this.mGroupGoods2Entityes = mGroupGoods2Entityes;
        notifyDataSetChanged();
    }


//<editor-fold desc="filter theme">

    private List<ThemeEntity> filterTheme(List<ThemeEntity> oldData) {
        // Keeps the original order and drops each entry whose type is not supported; for example,
        // types [111, xyz, flash] become [111, flash].
        List<ThemeEntity> newData = new ArrayList<>();
        for (int i = 0, size = oldData.size(); i < size; i++) {
            ThemeEntity entity = oldData.get(i);
            if (isValidate(entity.type)) {
                newData.add(entity);
            }
        }
        return newData;
    }

    /**
     * Accepts exactly the eight theme strings that getItemViewType maps to a real id; a null type
     * fails every equals check and is rejected.
     */
    private boolean isValidate(String type) {
        if ("111".equals(type)
                || "1col".equals(type)
                || "11".equals(type)
                || "12".equals(type)
                || "limit_time".equals(type)
                ||
                "flash".equals(type)
                || "advance".equals(type)
                || "hot_goods".equals(type)
        ) {
            return true;
        } else {
            return false;
        }
    }

//</editor-fold>

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; for example, 3 themes, 2 panoramas and 5 goods give 10
        // rows.
        int itemCount = mThemeEntities == null ? 0 : mThemeEntities.size();
        int pItemCount = mPanoramaThemeEntities == null ? 0 : mPanoramaThemeEntities.size();
        int goodsItemCount;
        goodsItemCount = mGroupGoods2Entityes == null ? 0 : mGroupGoods2Entityes.size();
        return itemCount + pItemCount + goodsItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Positions are tested against running totals of the block sizes: with 3 themes and 2
        // panoramas, positions 0 to 2 are themes, 3 and 4 are panoramas, and 5 and up are goods.
        if (position < mThemeEntities.size()) {
            ThemeEntity entity = mThemeEntities.get(position);
            // Maps the theme's type string to an id; any other string gives -1, and filterTheme
            // keeps such strings out of lists set through setGroupStartupModel.
            type = "111".equals(entity.type) ? TYPE_THEME_111 :
                    "1col".equals(entity.type) ? TYPE_THEME_1COL :
                            "limit_time".equals(entity.type) ? TYPE_THEME_LIMIT_TIME :
                                    "hot_goods".equals(entity.type) ? TYPE_THEME_HOT_GOODS :
                                            "flash".equals(entity.type) ? TYPE_THEME_FLASH :
                                                    "advance".equals(entity.type) ? TYPE_THEME_ADVANCE :
                                                            "11".equals(entity.type) ? TYPE_THEME_11 :
                                                                    "12".equals(entity.type) ? TYPE_THEME_12 :
                                                                            -1;
        } else if (position < (mThemeEntities.size() + mPanoramaThemeEntities.size())) {
            // Any position past the themes but before the goods block is a panorama row, whatever
            // the panorama entity holds.
            type = TYPE_THEME_P;
        } else {
            type = TYPE_GOODS;
        }

        return type;
    }

    /**
     * Removes every theme whose type is "flash" and redraws. Collecting them first keeps the loop
     * from changing the list it iterates, which would throw ConcurrentModificationException.
     */
    public void removeFlashTheme() {
        if (mThemeEntities != null) {
            List<ThemeEntity> toBeDelete = new ArrayList<>();
            for (ThemeEntity theme : mThemeEntities) {
                if ("flash".equals(theme.type)) {
                    toBeDelete.add(theme);
                }
            }
            // removeAll drops each collected entry, so several flash themes all go in this one
            // call.
            mThemeEntities.removeAll(toBeDelete);
            notifyDataSetChanged();
        }
    }

    /**
     * True for the four image-banner theme ids: 111, 1col, 11 and 12.
     */
    public boolean isBannerTheme(int viewType) {
        return TYPE_THEME_1COL == viewType || TYPE_THEME_11 == viewType || TYPE_THEME_12 == viewType||TYPE_THEME_111==viewType;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case builds the holder class that the same case in onBindViewHolder casts to;
        // hot-goods, advance and goods holders inflate their own layout through a static create
        // method.
        BaseVH holder = null;
        View itemView;

        switch (viewType) {
            case TYPE_THEME_111:
                itemView = mLayoutInflater.inflate(R.layout.hh_item_group_theme111, parent, false);
                holder = new Theme111VH2(itemView);
                break;
            case TYPE_THEME_1COL:
                itemView = mLayoutInflater.inflate(R.layout.hh_item_banner_col1, parent, false);
                holder = new ThemeBannerCol1VH(itemView);
                break;
            case TYPE_THEME_LIMIT_TIME:
                itemView = mLayoutInflater.inflate(R.layout.hh_item_group_theme_limit_time, parent, false);
                holder = new ThemeLimitTimeVH(itemView);
                break;
            case TYPE_THEME_HOT_GOODS:
                // category_id is handed over at creation, so a holder keeps the value that was set
                // before it was made.
                holder = HotGoodsVH.create(mContext, parent, category_id);
                break;
            case TYPE_THEME_FLASH:
                itemView = mLayoutInflater.inflate(FlashVH.layoutId(), parent, false);
                holder = new FlashVH(itemView);
                break;
            case TYPE_THEME_ADVANCE:
                holder = AdvanceVH.create(mContext, parent);
                break;
            case TYPE_THEME_P:
                itemView = mLayoutInflater.inflate(R.layout.hh_item_group_theme_p, parent, false);
                holder = new ThemePanoramaVH(itemView, mContext);
                break;
            case TYPE_GOODS:
                holder = GroupGoodsVH.create(mContext, parent, category_id);
                break;
            case TYPE_THEME_11:
                itemView = mLayoutInflater.inflate(R.layout.hh_item_group_theme11, parent, false);
                holder = new Theme11VH2(itemView);
                break;
            case TYPE_THEME_12:
                itemView = mLayoutInflater.inflate(R.layout.hh_item_group_theme12, parent, false);
                holder = new Theme12VH2(itemView);
                break;
        }

        return holder;
    }

    private void dealNoneTheme() {

    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // The type is recomputed from the position to choose the cast, so it has to give the same
        // answer onCreateViewHolder got for this row.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case TYPE_THEME_111:
                dealTheme111((Theme111VH2) holder, mThemeEntities.get(position), position);
                break;
            case TYPE_THEME_1COL:
                dealTheme1Col((ThemeBannerCol1VH) holder, mThemeEntities.get(position), position);
                break;
            case TYPE_THEME_LIMIT_TIME:
                dealThemeLimitTime((ThemeLimitTimeVH) holder, mThemeEntities.get(position), position);
                break;
            case TYPE_THEME_HOT_GOODS:
                dealHotTheme((HotGoodsVH) holder, mThemeEntities.get(position), position);
                break;
            case TYPE_THEME_FLASH:
                // A flash row binds its flash data first, then sets up its header according to
                // whether it starts a run of flash rows.
                FlashVH flashVH = (FlashVH) holder;
                flashVH.onBind(mThemeEntities.get(position).flash);

                // Position 0 looks at itself, but the position > 0 test below still marks it
                // first. For example, if row 1 is limit_time and rows 2 and 3 are flash, row 2
                // gets isFirst true and row 3 gets false.
                int lastViewType = getItemViewType(position <= 0 ? 0 : position - 1);
                boolean isFirst = true;
                if (position > 0 && lastViewType == viewType) {
                    isFirst = false;
                }
                flashVH.setupTitleAndCountDown(isFirst, mThemeEntities.get(position).flash);
                break;
            case TYPE_THEME_ADVANCE:
                AdvanceVH advanceVH = (AdvanceVH) holder;
                advanceVH.onBind(mThemeEntities.get(position));
                break;
            case TYPE_THEME_P:
                // The panorama index is the position minus the theme count; with 3 themes,
                // position 4 binds panorama 1.
                int pPosition = position - mThemeEntities.size();
                dealThemeP((ThemePanoramaVH) holder, mPanoramaThemeEntities.get(pPosition), position, pPosition);
                break;
            case TYPE_GOODS:
                // The goods index is the position minus both earlier blocks; with 3 themes and 2
                // panoramas, position 5 binds goods 0, and only that row shows the section title.
                int goodsPosition = position - (mThemeEntities.size() + mPanoramaThemeEntities.size());
                GroupGoodsVH goodsVH = (GroupGoodsVH) holder;
                goodsVH.onBind(mGroupGoods2Entityes.get(goodsPosition));
                goodsVH.setTitle("今日优品", (goodsPosition == 0));
                break;
            case TYPE_THEME_11:
                dealTheme11((Theme11VH2) holder, mThemeEntities.get(position), position);
                break;
            case TYPE_THEME_12:
                dealTheme12((Theme12VH2) holder, mThemeEntities.get(position), position);
                break;
            default:
                dealNoneTheme();
        }
    }

    /**
     * bindData builds the timer and start runs it, so the two calls must keep this order; start on
     * its own would rerun the timer left over from the previous bind.
     */
    private void dealThemeLimitTime(ThemeLimitTimeVH holder, ThemeEntity entity, int position) {
        //限时拼团单独处理
        holder.bindData(entity);
        holder.start();
    }

    private void dealGoods2(GoodsPairHolder goodsPairHolder, GroupGoods2Entity entity, int position, int childDataIndex) {
        //下面商品的title处理
        if (childDataIndex == 0) {
            //第一个
            if (!hasAddGoods) {
                hasAddGoods = true;
                linear_title_Goods = View.inflate(mContext, R.layout.hh_item_group_title, null);
                TextView tvTitle = linear_title_Goods.findViewById(R.id.tv_title);
                TextViewHelper.setTextSafe(tvTitle, "今日优品");
                goodsPairHolder.container.addView(linear_title_Goods, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        if (goodsPairHolder.container.getChildAt(0) == linear_title_Goods && childDataIndex != 0) {
            goodsPairHolder.container.removeView(linear_title_Goods);
            hasAddGoods = false;
        }
        if (entity.item1 != null && !TextUtils.isEmpty(entity.item1.package_id)) {
            dealGoods(entity.item1, goodsPairHolder.item1Layout);
            goodsPairHolder.item1Layout.setVisibility(View.VISIBLE);
        } else {
            goodsPairHolder.item1Layout.setVisibility(View.GONE);
        }
        if (entity.item2 != null && !TextUtils.isEmpty(entity.item2.package_id)) {
            dealGoods(entity.item2, goodsPairHolder.item2Layout);
            goodsPairHolder.item2Layout.setVisibility(View.VISIBLE);
        } else {
            goodsPairHolder.item2Layout.setVisibility(View.GONE);
        }
    }

    private void dealTheme111(Theme111VH2 holder, final ThemeEntity theme, int position) {
        // With exactly two images, image 0 and image 1 become the two icons. With three or more,
        // image 0 is the left icon and the right icon is chosen between a freshman-coupon image
        // and another one. With fewer than two, the icon strip is hidden.
        if (theme == null) return;
        final List<ActionImageEntity> actionImages = theme.action_image_list;
        if (actionImages != null && actionImages.size() > 1) {
            holder.iconLayout.setVisibility(View.VISIBLE);
            if (theme.action_image_list.size() > 2) {
                //拼团+lucky
                //icon
                ImageLoader.display(holder.pinIcon, actionImages.get(0).image_url);
                holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionUtils.handleAction(mContext, actionImages.get(0), false);
                        if (actionImages.get(0).action != null) {
                            EventLogger.sendLog(20050, actionImages.get(0).action.arg);
                        }
                    }
                });
                // The scan starts at index 1 because image 0 is always the left icon. Each later
                // image overwrites one of the two indexes, so the last coupon image and the last
                // other image win; for images [A, B, C] where only C's action type is
                // freshmanCoupon, freshman_index ends as 2 and un_freshman_inde as 1.
                freshman_index = -1;
                un_freshman_inde = 2;
                for (int i = 1; i < actionImages.size(); i++) {
                    if (actionImages.get(i).action != null && "freshmanCoupon".equals(actionImages.get(i).action.type)) {
                        freshman_index = i;
                    } else {
                        un_freshman_inde = i;
                    }
                }
                final int freshmanIndex = freshman_index;
                final int unFreshmanIndex = un_freshman_inde;
                // The coupon image is shown only when the freshman flag is YES and the scan found
                // one. In the example above a freshman sees C and everyone else sees B; each tap
                // runs that image's action and logs event 20050 with its arg when an action
                // exists.
                if (TextUtils.isEmpty(mIsFreshman) || !"YES".equalsIgnoreCase(mIsFreshman) || freshman_index == -1) {//不是新人,显示第二个
                    ImageLoader.display(holder.luckyMoneyIcon, actionImages.get(un_freshman_inde).image_url);
                    holder.luckyMoneyIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionUtils.handleAction(mContext, actionImages.get(unFreshmanIndex), false);
                            if (actionImages.get(unFreshmanIndex).action != null) {
                                EventLogger.sendLog(20050, actionImages.get(unFreshmanIndex).action.arg);
                            }
                        }
                    });
                } else {
                    ImageLoader.display(holder.luckyMoneyIcon, actionImages.get(freshman_index).image_url);
                    holder.luckyMoneyIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionUtils.handleAction(mContext, actionImages.get(freshmanIndex), false);
                            if (actionImages.get(freshmanIndex).action != null) {
                                EventLogger.sendLog(20050, actionImages.get(freshmanIndex).action.arg);
                            }
                        }
                    });
                }
            } else {
                //拼团+hongbao
                //icon
                ImageLoader.display(holder.pinIcon, actionImages.get(0).image_url);
                // With exactly two images, image 0 and image 1 go straight to the two icons, with
                // the same run-then-log tap handling.
                ImageLoader.display(holder.luckyMoneyIcon, actionImages.get(1).image_url);
                holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionUtils.handleAction(mContext, actionImages.get(0), false);
                        if (actionImages.get(0).action != null) {
                            EventLogger.sendLog(20050, actionImages.get(0).action.arg);
                        }
                    }
                });
                holder.luckyMoneyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionUtils.handleAction(mContext, actionImages.get(1), false);
                        if (actionImages.get(1).action != null) {
                            EventLogger.sendLog(20050, actionImages.get(1).action.arg);
                        }
                    }
                });
            }

        } else {
            // Fewer than two images, or none, hide the strip; the icons' images and listeners are
            // left as they were.
            holder.iconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both indexes are adapter fields, not locals. They are reset and written during the scan in
     * dealTheme111. The click listeners use copies taken when bound.
     */
    private int freshman_index = -1;
    private int un_freshman_inde = 2;

    private void dealTheme1Col(ThemeBannerCol1VH holder, final ThemeEntity theme, int position) {
        // Only the first image is used; bgcolor is applied only when it is non-empty, and
        // otherwise this method leaves the background unchanged.
        final List<ActionImageEntity> actionImages = theme.action_image_list;
        if (actionImages != null && actionImages.size() != 0 && actionImages.get(0) != null) {
            if (!TextUtils.isEmpty(theme.bgcolor)) {
                holder.setBackground(theme.bgcolor);
            }
            final ActionImageEntity actionImage = theme.action_image_list.get(0);
            // The view's ratio is set from the entity's width and height before the image is
            // loaded.
            setImageAspectRate(holder.bannerImage, actionImage);
            ImageLoader.display(holder.bannerImage, actionImage.image_url);
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs event 20060 with the theme id before running the action, and reads
                    // image 0 from the theme's list at tap time rather than using the copy taken
                    // at bind.
                    EventLogger.sendLog(20060, "theme_id=" + theme.id);
                    ActionUtils.handleAction(mContext, theme.action_image_list.get(0), false);
                }
            });
        }

    }


    static class GoodsPairHolder {
        ViewGroup container;
        LinearLayout item1Layout;
        LinearLayout item2Layout;
    }

    private void dealGoods(@NonNull GroupGoodsAbridgedEntity goodsEntity, LinearLayout llItem) {


        GoodsItemHolder holder = new GoodsItemHolder(llItem);
        ImageLoader.display(holder.avatar, goodsEntity.default_square_image_250);
        holder.soldOutIcon.setVisibility("0".equals(goodsEntity.status) ? View.GONE : View.VISIBLE);
        TextViewHelper.setTextSafe(holder.nameView, goodsEntity.title);
        TextViewHelper.setJoinedText(holder.priceView, false, "拼团价¥", StringUtils.stripFraction(goodsEntity.group_price));
        TextViewHelper.setTextSafe(holder.oldPriceView, StringUtils.stripFraction(goodsEntity.compare_price));
        holder.oldPriceView.getPaint().setAntiAlias(true);
        holder.oldPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        List<GoodsAbridgedEntity> goods_list = goodsEntity.goods_list;
        if (goods_list != null && goods_list.size() > 0) {
            ImageLoader.display(holder.storeIcon, goodsEntity.goods_list.get(0).getCountryIconUrl());
            TextViewHelper.setJoinedText(holder.storeNameView, false,
                    goodsEntity.goods_list.get(0).country, "直采");
        }


        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(goodsEntity.package_id), false);
                if (goodsEntity.goods_list != null && goodsEntity.goods_list.size() > 0) {
                    EventLogger.sendLog(17010, "category_id=" + category_id + "&product_id=" + goodsEntity.package_id);
                }
            }
        });

    }

    static class GoodsItemHolder {
        final ImageView avatar;
        final ImageView soldOutIcon;
        final TextView nameView;
        final TextView priceView;
        final TextView oldPriceView;
        final ImageView storeIcon;
        final TextView storeNameView;

        GoodsItemHolder(View root) {
            avatar = (ImageView) root.findViewById(R.id.iv_goods_avatar);
            soldOutIcon = (ImageView) root.findViewById(R.id.iv_sold_out);
            nameView = (TextView) root.findViewById(R.id.tv_goods_name);
            priceView = (TextView) root.findViewById(R.id.tv_price);
            oldPriceView = (TextView) root.findViewById(R.id.tv_old_price);
            storeIcon = (ImageView) root.findViewById(R.id.iv_store);
            storeNameView = (TextView) root.findViewById(R.id.tv_store_name);
        }
    }

    private void dealHotTheme(final HotGoodsVH holder, ThemeEntity theme, int position) {
        // The section title shows only when this row is at adapter position 0, not merely the
        // first hot-goods row; a blank theme title falls back to a fixed default text.
        holder.onBind(theme);
        holder.setTitle(TextUtils.isEmpty(theme.title) ? "每日爆款" : theme.title, position == 0);
    }

    private void dealTheme12(Theme12VH2 holder, final ThemeEntity theme, int position) {
        // The same non-empty bgcolor rule as in dealTheme1Col, but here it runs before the
        // image-count check, so a theme with too few images still gets its background.
        if (!TextUtils.isEmpty(theme.bgcolor)) {
            holder.setBackground(theme.bgcolor);
        }
        List<ActionImageEntity> actionImages = theme.action_image_list;
        if (actionImages != null && actionImages.size() > 2) {
            ImageLoader.display(holder.leftImage, theme.action_image_list.get(0).image_url);
            // Indexes 1 and 2 are read, so the images are bound only when the list holds at least
            // three entries.
            ImageLoader.display(holder.rightTopImage, theme.action_image_list.get(1).image_url);
            ImageLoader.display(holder.rightBottomImage, theme.action_image_list.get(2).image_url);
            // All three taps read their image from the theme's list at tap time and pass true as
            // the last handleAction argument, as theme 11 does, while the other themes pass false.
            holder.rightBottomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //右边下面的图片
                    ActionUtils.handleAction(mContext, theme.action_image_list.get(2), true);
                }
            });
            holder.rightTopImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //右边上面的图片
                    ActionUtils.handleAction(mContext, theme.action_image_list.get(1), true);
                }
            });
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //左边的图片
                    ActionUtils.handleAction(mContext, theme.action_image_list.get(0), true);
                }
            });
        }
    }

    private void dealTheme11(Theme11VH2 holder, final ThemeEntity theme, int position) {
        List<ActionImageEntity> actionImages = theme.action_image_list;
        if (actionImages == null || actionImages.size() < 2) {
            return;
        }
        if (!TextUtils.isEmpty(theme.bgcolor)) {
            holder.setBackground(theme.bgcolor);
        }
        // Index 1 is read below, so lists with fewer than two entries return early.
        // The background is only applied when images exist.
        setImageAspectRate(holder.leftImage, theme.action_image_list.get(0));
        setImageAspectRate(holder.rightImage, theme.action_image_list.get(1));
        ImageLoader.display(holder.leftImage, theme.action_image_list.get(0).image_url);
        ImageLoader.display(holder.rightImage, theme.action_image_list.get(1).image_url);
        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(1), true);
            }
        });
        holder.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionUtils.handleAction(mContext, theme.action_image_list.get(0), true);
            }
        });
    }

    private void setImageAspectRate(AspectRateImageView imageView, ActionImageEntity actionImageEntity) {
        // Both fields must be non-empty; otherwise the view keeps its current ratio, which on a
        // recycled holder is the one set for an earlier row.
        if (!TextUtils.isEmpty(actionImageEntity.height) && !TextUtils.isEmpty(actionImageEntity.width)) {
            // Casting the height to float makes this a float division, so height "300" and width
            // "600" give 0.5 rather than 0.
            imageView.setAspectRate((float) NumberUtils.parseInt(actionImageEntity.height) / NumberUtils.parseInt(actionImageEntity.width));
        }
    }


    private void dealThemeP(ThemePanoramaVH holder, final PanoramaThemeEntity panoramaEntity, int position, int pPosition) {
        // Only the first panorama row shows the block title, which falls back to a fixed default
        // text when the entity's title is blank.
        if (pPosition == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(holder.titleView, TextUtils.isEmpty(panoramaEntity.title) ? "今日热推" : panoramaEntity.title);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // Tapping the main image runs its action, then logs event 20040 with the action's arg when
        // an action is set.
        ImageLoader.display(holder.imageView, panoramaEntity.image.image_url);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, panoramaEntity.image, false);
                if (panoramaEntity.image.action != null) {
                    EventLogger.sendLog(20040, panoramaEntity.image.action.arg);
                }
            }
        });

        // A new horizontal layout manager is set on every bind and replaces the one from this
        // holder's previous bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        // When goods are present, the triangle and the strip are shown and the holder's child
        // adapter gets the image, the list and category_id; when there are none, both are hidden
        // and the child adapter's old data is left as it was.
        if (panoramaEntity.goods_list != null && panoramaEntity.goods_list.size() > 0) {
            holder.triangleView.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.VISIBLE);
            if (holder.panoramaAdapter != null) {
                holder.panoramaAdapter.setActionImage(panoramaEntity.image);
                holder.panoramaAdapter.setList(panoramaEntity.goods_list, category_id, false, 0);
            }
        } else {
            holder.triangleView.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the icon strip and its two icons; dealTheme111 fills them from outside, so onBind does
     * nothing.
     */
    @SuppressWarnings("unused")
    static class Theme111VH2 extends BaseVH {
        final LinearLayout iconLayout;
        final ImageView pinIcon;
        final ImageView luckyMoneyIcon;


        Theme111VH2(View itemView) {
            super(itemView);
            iconLayout = (LinearLayout) itemView.findViewById(R.id.linear_icon);
            pinIcon = (ImageView) itemView.findViewById(R.id.iv_pin);
            luckyMoneyIcon = (ImageView) itemView.findViewById(R.id.iv_luckymoney);
        }

        @Override
        public void onBind(Object data) {

        }
    }

    /**
     * Holder for 1col rows; it looks up only the banner image, which dealTheme1Col sizes, loads
     * and wires.
     */
    class ThemeBannerCol1VH extends BaseBannerVH {
        final AspectRateImageView bannerImage;

        ThemeBannerCol1VH(View itemView) {
            super(itemView);
            bannerImage = (AspectRateImageView) itemView.findViewById(R.id.iv_banner);
        }

        @Override
        public void onBind(Object data) {

        }
    }


    /**
     * Holder for limit_time rows: a title, a countdown text and a horizontal goods strip with its
     * own HomeLimitTimeAdapter. Timer state lives in each holder, so each recycled row carries its
     * own timer.
     */
    class ThemeLimitTimeVH extends BaseBannerVH {
        final TextView titleView;
        final TextView timeLeftView;
        final RecyclerView goodsRecyclerView;
        final HomeLimitTimeAdapter limitTimeAdapter;

        ThemeLimitTimeVH(View itemView) {
            super(itemView);
            ViewGroup root = (ViewGroup) itemView.findViewById(R.id.root_view);
            titleView = (TextView) itemView.findViewById(R.id.tv_limit_time_title);
            timeLeftView = (TextView) itemView.findViewById(R.id.tv_time_left);
            goodsRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_goods);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            goodsRecyclerView.setLayoutManager(layoutManager);
            goodsRecyclerView.setHasFixedSize(true);
            // The child adapter is built once per holder with needWriteCookie and setInHome both
            // false, and each bind reuses it through setData.
            limitTimeAdapter = new HomeLimitTimeAdapter(itemView.getContext());
            limitTimeAdapter.needWriteCookie(false);
            limitTimeAdapter.setInHome(false);
            goodsRecyclerView.setAdapter(limitTimeAdapter);
        }

        /**
         * The countdown length in milliseconds worked out by the latest bindData; the timer built
         * there starts from this value.
         */
        long millisLeft = 0;
        /**
         * The timer from the latest bind; an earlier one is cancelled before it is replaced, and
         * the detach listener cancels whatever is stored here.
         */
        CountDownTimer countDownTimer;
        /**
         * Read on every tick, so the text always uses the prefix chosen by the latest bind.
         */
        String timePrefix = "";
        /**
         * Guards start so that the detach listener is added at most once per holder.
         */
        boolean detachListenerAdded = false;

        public void bindData(ThemeEntity entity) {
            // A null entity returns before anything changes, leaving the previous title, timer and
            // goods.
            if (entity == null) return;
            TextViewHelper.setTextSafe(titleView, TextUtils.isEmpty(entity.title) ? "限时拼团" : entity.title);
            GroupProductRationing rationing = entity.group_product_rationing;
            // Times here are in whole seconds. rationing.currTime is a millisecond stamp, so (now in ms -
            // currTime) / 1000 is the seconds elapsed since it was taken, and that is taken off
            // the remaining time. Example: startTime is nowTime + 600 and currTime was 30000 ms
            // ago, so 600 - 30 = 570 s are left.
            long timeLeft = 0;
            // nowTime is in seconds, the same unit as the parsed event times.
            long nowTime = System.currentTimeMillis() / 1000;
            // eventType "1" always counts down to startTime; only the prefix depends on whether
            // the point startTime minus (parsed predict_time × 60), moved back by the seconds
            // elapsed since currTime, is still ahead. For example, with startTime = nowTime +
            // 3600, a parsed value of 10 and currTime taken just now, the point is nowTime + 3000,
            // which is ahead, so the first prefix is used.
            if ("1".equals(rationing.eventType)) {
                long startTime = DateUtil.parseToSeconds(rationing.groupEvent.startTime);
                long startPredictTime = startTime - DateUtil.parseToSeconds(rationing.groupActivity.predict_time) * 60;
                long beforeOffsetSeconds = (System.currentTimeMillis() - rationing.currTime) / 1000;
                if (startPredictTime - beforeOffsetSeconds > nowTime) {
                    timeLeft = startTime - nowTime - (System.currentTimeMillis() - rationing.currTime) / 1000;
                    timePrefix = "即将开始";
                } else {
                    timePrefix = "距下一场开始";
                    timeLeft = startTime - nowTime - (System.currentTimeMillis() - rationing.currTime) / 1000;
                }
            } else if ("2".equals(rationing.eventType)) {
                // "2" counts down to endTime and "3" to startTime; any other eventType leaves
                // timeLeft at 0, and timePrefix keeps the text from the previous bind.
                timePrefix = "距本场结束";
                long endTime = DateUtil.parseToSeconds(rationing.groupEvent.endTime);
                timeLeft = endTime - nowTime - (System.currentTimeMillis() - rationing.currTime) / 1000;
            } else if ("3".equals(rationing.eventType)) {
                timePrefix = "距本场开始";
                long startTime = DateUtil.parseToSeconds(rationing.groupEvent.startTime);
                timeLeft = startTime - nowTime - (System.currentTimeMillis() - rationing.currTime) / 1000;
            }
            // Converts seconds to the milliseconds CountDownTimer expects; for example, 570 s
            // becomes 570000 ms.
            millisLeft = timeLeft * 1000;
            // Each bind cancels any earlier timer and builds a new one whose duration is
            // millisLeft at that moment.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks every 1000 ms; Android's CountDownTimer calls onFinish at once when started
            // with zero or less, so an event whose time has passed shows 00:00:00.
            countDownTimer = new CountDownTimer(millisLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeLeftView.setText(timePrefix + DateUtil.formatGmt(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    timeLeftView.setText("00:00:00");
                }
            };
            if (limitTimeAdapter != null) {
                limitTimeAdapter.setData(entity);
            }
        }

        public void start() {
            // Cancelling on detach stops ticks from writing into a row that has left the screen.
            // The listener is added to rootView only once per holder.
            if (!detachListenerAdded) {
                detachListenerAdded = true;
                rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                    }
                });
            }
            // Cancelling first makes a repeated start restart the countdown from the last bind's
            // full millisLeft rather than run two tick chains at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.start();
            }

        }


        @Override
        public void onBind(Object data) {

        }
    }

    class Theme11VH2 extends BaseBannerVH {
        final View headerLayout;
        final TextView titleView;
        final AspectRateImageView leftImage;
        final AspectRateImageView rightImage;

        /**
         * Looks up the header, title and both images once; dealTheme11 sets the ratios, images and
         * taps on the two images.
         */
        Theme11VH2(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.theme11_linear_header);
            titleView = (TextView) itemView.findViewById(R.id.theme11_tv_title);
            leftImage = (AspectRateImageView) itemView.findViewById(R.id.theme11_iv_left);
            rightImage = (AspectRateImageView) itemView.findViewById(R.id.theme11_iv_right);
        }

        @Override
        public void onBind(Object data) {

        }
    }

    class Theme12VH2 extends BaseBannerVH {
        final TextView titleView;
        final View dividerView;
        final AspectRateImageView leftImage;
        final AspectRateImageView rightTopImage;
        final AspectRateImageView rightBottomImage;

        /**
         * Looks up the title, divider and three images once; dealTheme12 loads and wires the three
         * images.
         */
        Theme12VH2(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.theme12_tv_title);
            dividerView = itemView.findViewById(R.id.divider0_theme12);
            leftImage = (AspectRateImageView) itemView.findViewById(R.id.theme12_iv_left);
            rightTopImage = (AspectRateImageView) itemView.findViewById(R.id.theme12_iv_right_top);
            rightBottomImage = (AspectRateImageView) itemView.findViewById(R.id.theme12_iv_right_bottom);
        }

        @Override
        public void onBind(Object data) {

        }
    }


    static class ThemePanoramaVH extends BaseVH {
        private final View titleLayout;
        protected final TextView titleView;
        final AspectRateImageView imageView;
        final ImageView triangleView;
        final RecyclerView recyclerView;
        final HomePanoramaAdapter panoramaAdapter;

        /**
         * Builds the child HomePanoramaAdapter once per holder with needWriteCookie false;
         * dealThemeP gives it a layout manager and data on each bind.
         */
        ThemePanoramaVH(View itemView, Context context) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.linear_title);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            ViewGroup root = (ViewGroup) itemView.findViewById(R.id.root_view);
            imageView = (AspectRateImageView) itemView.findViewById(R.id.iv_image);
            triangleView = (ImageView) itemView.findViewById(R.id.iv_triangle);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_goods);
            panoramaAdapter = new HomePanoramaAdapter(context);
            panoramaAdapter.needWriteCookie(false);
            recyclerView.setAdapter(panoramaAdapter);
        }

        @Override
        public void onBind(Object data) {

        }
    }

}
