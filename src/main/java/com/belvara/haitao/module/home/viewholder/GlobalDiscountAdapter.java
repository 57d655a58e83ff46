/*
 * Feeds a RecyclerView with a list of discounted goods framed by a header row and a trailing
 * see-all row. Rows exist only after setData supplies a theme, a goods list, a see-all navigator
 * and a theme id. getItemCount and getItemViewType then map positions to three view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Goods rows
 * navigate to their action when tapped and, for two action keys, send a click log carrying the
 * theme id, the extracted product or package id and the source fields given to the constructor.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GlobalDiscountAdapter
 * tip: 全球特惠页。
 */
public class GlobalDiscountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<NewGoodsEntity> mData;
    private ThemeEntity theme;
    private String theme_id;
    /**
     * Target of the see-all row, taken from setData.
     */
    private NavigatorTargetEntity navigator;
    private String mCategoryId;
    private String mSourceType;
    private String mSource;

    public GlobalDiscountAdapter(Context mContext, String categoryId, String sourceType, String source) {
        this.mContext = mContext;
        this.mCategoryId = categoryId;
        this.mSourceType = sourceType;
        this.mSource = source;
        mData = new ArrayList<>();
    }

    /**
     * Row for one goods entry: image, truncated name, sale and old price, an optional label badge,
     * and a country image and name.
     */
    class GoodsVH2 extends ParentVH {

        LinearLayout rootLayout;
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView oldPriceView;
        TextView discountView;
        public final ImageView storeImageView;
        public final TextView storeNameView;

        public GoodsVH2(View v) {
            super(v);
            rootLayout = (LinearLayout) v.findViewById(R.id.root_view);
            imageView = (ImageView) v.findViewById(R.id.iv_goods);
            nameView = (TextView) v.findViewById(R.id.tv_goods_name);
            priceView = (TextView) v.findViewById(R.id.tv_price);
            oldPriceView = (TextView) v.findViewById(R.id.tv_old_price);
            discountView = (TextView) v.findViewById(R.id.tv_yh);
            storeImageView = (ImageView) find(R.id.iv_store);
            storeNameView = (TextView) find(R.id.tv_store_name);
        }
    }

    class SeeAllVH extends RecyclerView.ViewHolder {
        ImageView seeAllIcon;
        View seeAllRootView;
        public SeeAllVH(View itemView) {
            super(itemView);
            seeAllRootView = itemView.findViewById(R.id.root_view);
            seeAllIcon = (ImageView) itemView.findViewById(R.id.iv_see_all);
        }
    }

    class HeaderVH extends RecyclerView.ViewHolder {
        View headerView ;
        public HeaderVH(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.head);
        }
    }

    @Override
    public int getItemCount() {
        if (theme == null || mData == null) {
            return 0;
        }
        // One header row, one row per goods entry and one see-all row: 3 goods give 5 rows, and an
        // empty list still gives 2.
        return mData.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        final int headCount = 1;
        if (position == 0) {
            return 2;
        }
        // Positions 1 to mData.size() are goods. With 3 goods, position 3 gives 2 <= 2 and is type
        // 0, while position 4 gives 3 <= 2, which is false, so it becomes the see-all row. With an
        // empty list, position 1 is already see-all.
        if ((position - headCount) <= (mData.size() - 1)) {
            //数据
            return 0;
        }
        //查看全部
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof GoodsVH2) {
            GoodsVH2 goodsHolder = (GoodsVH2) holder;
            // Position minus one skips the header row, so position 1 reads goods entry 0.
            final NewGoodsEntity goods = mData.get(position - 1);
            ImageLoader.loadImage(mContext, goods.image, goodsHolder.imageView, ImageLoader.PicSize.MIDDLE);
            String title = goods.title;
            // Names are cut to their first 8 characters: a 10-character title keeps characters 0
            // to 7.
            if (title.length() > 8) {
                title = title.substring(0, 8);
            }
            TextViewHelper.setTextSafe(goodsHolder.nameView, title);
            TextViewHelper.setJoinedText(goodsHolder.priceView, false, "¥", StringUtils.stripFraction(goods.sale_price));
            TextViewHelper.setTextSafe(goodsHolder.oldPriceView, StringUtils.stripFraction(goods.sale_tag_price));

            goodsHolder.oldPriceView.getPaint().setAntiAlias(true);
            //中划线
            goodsHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            goodsHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigatorManager.dispatch2(mContext, goods.action);
                    //统计全球特惠各商品点击量
                    if ("productDetails".equals(goods.action.key)) {
                        // Finds the first "goodsId=" followed by digits in the action args, e.g.
                        // "goodsId=123&x=1" gives "123"; with no match the product_id field is
                        // sent empty.
                        String regex = "goodsId=(\\d*)";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(goods.action.args);
                        EventLogger.sendLog(22674, "theme_id=" + theme_id + "&type=gw&product_id=" + (matcher.find() ? matcher.group(1) : "") + "&source_type=" + mSourceType + "&source=" + mSource);
                    } else if ("groupDetail".equals(goods.action.key)) {
                        // Same extraction for bundle actions using "package_id=", logged with type
                        // bs instead of gw; other action keys are navigated but not logged.
                        String regex = "package_id=(\\d*)";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(goods.action.args);
                        EventLogger.sendLog(22674, "theme_id=" + theme_id + "&type=bs&product_id=" + (matcher.find() ? matcher.group(1) : "") + "&source_type=" + mSourceType + "&source=" + mSource);

                    }
                }
            });
            // The label view serves as the discount badge and collapses when the label is empty.
            if (!TextUtils.isEmpty(goods.label)) {
                goodsHolder.discountView.setVisibility(View.VISIBLE);
                goodsHolder.discountView.setText(goods.label);
            } else {
                goodsHolder.discountView.setVisibility(View.GONE);
            }
            ImageLoader.display(goodsHolder.storeImageView, goods.country_img);
            TextViewHelper.setJoinedText(goodsHolder.storeNameView, false, goods.country);
        } else if (holder instanceof SeeAllVH) {
            ((SeeAllVH) holder).seeAllRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigatorManager.dispatch2(mContext, navigator);
                }
            });
        } else if (holder instanceof HeaderVH) {
            // The header is recoloured only when the theme carries a global_discount block with a
            // non-empty bg_color; otherwise the layout's own background stays.
            if (theme != null && theme.global_discount != null && !TextUtils.isEmpty(theme.global_discount.bg_color)) {
                ((HeaderVH) holder).headerView.setBackgroundColor(NumberUtils.parseColor(theme.global_discount.bg_color));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type numbers must match getItemViewType: 0 for goods, 1 for see-all, 2 for header.
        switch (viewType) {
            case 0:
                return new GoodsVH2(LayoutInflater.from(mContext).inflate(R.layout.hh_item_panorama, parent, false));
            case 1:
                return new SeeAllVH(LayoutInflater.from(mContext).inflate(R.layout.hh_item_a_see_all, parent, false));
            case 2:
                return new HeaderVH(LayoutInflater.from(mContext).inflate(R.layout.hh_item_global_discount_header, parent, false));
            default:
                return null;
        }
    }

    /**
     * Stores the given list reference rather than a copy, keeps the other values and redraws every
     * row; until this is called with a non-null theme the adapter reports no rows.
     */
    public void setData(List<NewGoodsEntity> datas, NavigatorTargetEntity navigator, ThemeEntity theme, String theme_id) {
        this.mData = datas;
        this.theme = theme;
        this.theme_id = theme_id;
        this.navigator = navigator;
        notifyDataSetChanged();
    }


}
