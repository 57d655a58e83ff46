/*
 * Binds one row of two goods cards. onBind checks each slot, and dealThemeGoods routes on the
 * entry's type: "0" reads a global goods item through dealGoods, and "1" reads a bonded group item
 * through dealGroupGoods. Both flatten the item into an ItemData, which inputDataToView writes to
 * the card's views. The page constant passed to create selects sold-out handling, the click
 * destination and the event strings; the category id and source type are used only in those event
 * strings. The name view's tag holds the bound ItemData, so a late tag-image fetch can tell
 * whether its card was rebound.
 */
package com.belvara.haitao.module.searchresult;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.data.models.SkuMapEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.data.models.ThemeGoods2Entity;
import com.belvara.haitao.data.models.ThemeGoodsEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;

public class GoodsVH extends BaseVH<ThemeGoods2Entity> {

    /**
     * 在首页进入
     */
    public static final int IN_HOME = 1;
    /**
     * 在搜索结果页进入
     */
    public static final int IN_SEARCH_RESULT = 2;
    /**
     * item1 and item2 are the two card slots. titleView and tvTitle are used only by setTitle,
     * which tolerates them being absent from the layout.
     */
    private final View item1;
    private final View item2;
    private final View titleView;
    private final TextView tvTitle;
    /**
     * These three fields are set once through create. mIn steers sold-out handling, clicks and
     * logging; the other two appear only in logged strings.
     */
    private String mCategoryId;
    private int mIn;
    private String mSourceType;

    private GoodsVH(View view) {
        super(view);
        item1 = view.findViewById(R.id.item1);
        item2 = view.findViewById(R.id.item2);
        titleView = view.findViewById(R.id.linear_title);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
    }

    /**
     * A flat per-bind copy of what one card shows, so global goods and group goods reach
     * inputDataToView in the same shape. Its identity also serves as the staleness token stored in
     * the name view's tag.
     */
    private class ItemData {

        public String imageUrl;
        public String price;
        public String originalPrice;
        public String title;
        public String countryIconUrl;
        public String storeName;
        public String status;
        public String promotionText;
        public String discount;
        public String tagUrl;

    }

    /**
     * onBind builds a new ItemViewHolder for each card on every bind, so these lookups run on
     * every bind rather than once per view.
     */
    public static final class ItemViewHolder {

        public final ImageView avatarView;
        public final TextView nameView;
        public final TextView priceView;
        public final ImageView soldOutView;
        public final TextView oldPriceView;
        public final ImageView storeIconView;
        public final TextView storeNameView;
        public final TextView yhTagView;


        public ItemViewHolder(View view) {
            this.avatarView = (ImageView) view.findViewById(R.id.iv_goods_avatar);
            this.nameView = (TextView) view.findViewById(R.id.tv_goods_name);
            this.priceView = (TextView) view.findViewById(R.id.tv_price);
            this.oldPriceView = (TextView) view.findViewById(R.id.tv_old_price);
            this.soldOutView = (ImageView) view.findViewById(R.id.iv_sold_out);
            this.storeIconView = (ImageView) view.findViewById(R.id.iv_store);
            this.storeNameView = (TextView) view.findViewById(R.id.tv_store_name);
            this.yhTagView = (TextView) view.findViewById(R.id.tv_yh);
            ImageView flashIconView = (ImageView) view.findViewById(R.id.iv_flash_icon);
        }

    }

    /**
     * inPage is meant to be IN_HOME or IN_SEARCH_RESULT. Any other value takes the home branches
     * for clicks and logging, but like the search page it never touches the sold-out mark.
     */
    public static GoodsVH create(Context context, ViewGroup parent, String productCategory, int inPage, String sourceType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hh_item_goods_brand_mall, parent, false);
        return new GoodsVH(view, productCategory, inPage, sourceType);
    }

    private void setSpannedTitle(ItemData itemData, ItemViewHolder itemViewHolder, Bitmap bit) {
        // The span is applied only if the fetch produced a bitmap and the name view still carries
        // this same ItemData. "holder " is seven characters, and the span covers indexes 0 to 6,
        // the word itself, so the tag image replaces it and the space separates it from the title.
        if (bit != null && itemViewHolder.nameView.getTag() == itemData) {
            ImageSpan imgSpan = new ImageSpan(mContext, bit, ImageSpan.ALIGN_BASELINE);
            String text = "holder " + itemData.title;
            SpannableString spanString = new SpannableString(text);
            spanString.setSpan(imgSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemViewHolder.nameView.setText(spanString);
        }
    }

    /**
     * 只有从首页进入时才处理已卖完标记
     */
    private boolean dealSoldOut() {
        // Only IN_HOME returns true. IN_SEARCH_RESULT and any other value return false.
        boolean isVisible = false;
        switch (mIn) {
            case IN_HOME:
                isVisible = true;
                break;
            case IN_SEARCH_RESULT:
                break;
        }
        return isVisible;
    }
    private void dealGoods(final ItemViewHolder itemViewHolder, final GoodsAbridgedEntity goods, final View convertView,
                           final ThemeGoodsEntity entity) {
        // Without a selected SKU, the card is hidden and nothing on it is rebound.
        SkuMapEntity selectedSku = goods.selected_sku;
        if (selectedSku == null) {
            // INVISIBLE keeps the card's space, so the row keeps its two-slot layout. onBind sets
            // the card VISIBLE again on the next bind.
            convertView.setVisibility(View.INVISIBLE);
            return;
        }
        final ItemData itemData = new ItemData();
        itemData.imageUrl = selectedSku.image_url;
        itemData.title = goods.title;

        // Global goods get a "¥" prefix here, while group goods take getDisplayPrice as is. Both
        // pass through stripFraction again in inputDataToView.
        itemData.price = "¥" + StringUtils.stripFraction(goods.selected_sku.fixed_price);
        itemData.originalPrice = StringUtils.stripFraction(goods.selected_sku.tag_price);
        // The pc icon is preferred; country_icon is used only when it is null or empty.
        itemData.countryIconUrl = !TextUtils.isEmpty(goods.pc_country_icon) ? goods.pc_country_icon : goods.country_icon;
        itemData.storeName = goods.mall_name + "直邮";

        itemData.status = goods.status;
        // Only the first voucher counts. An empty list or an empty first description yields "",
        // which hides the promotion tag and matches the "promotion=no" branch in getSourceLog.
        itemData.promotionText = CollectionUtils.isNotEmpty(goods.voucher_list) && !TextUtils.isEmpty(goods.voucher_list.get(0).desc) ? goods.voucher_list.get(0).desc : "";
        itemData.discount = goods.selected_sku.discount;
        itemData.tagUrl = goods.tag_url;

        inputDataToView(itemViewHolder, itemData, convertView, entity);
    }

    private void dealGroupGoods(final ItemViewHolder itemViewHolder, final GroupGoodsAbridgedEntity goods, final View convertView, final ThemeGoodsEntity entity) {
        // Group goods never set discount or promotionText. Both stay null, so the title gets no
        // discount span and the promotion tag is hidden.
        final ItemData itemData = new ItemData();

        itemData.imageUrl = goods.default_square_image_250;
        itemData.title = goods.title;

        itemData.price = goods.getDisplayPrice();
        itemData.originalPrice = StringUtils.stripFraction(goods.compare_price);
        // With an empty goods_list, the country icon and store name stay null and are passed on as
        // such to display and setTextSafe.
        if (CollectionUtils.isNotEmpty(goods.goods_list)) {
            itemData.countryIconUrl = goods.goods_list.get(0).getCountryIconUrl();
            itemData.storeName = goods.goods_list.get(0).country + "直采";
        }
        itemData.status = goods.status;
        itemData.tagUrl = goods.tag_url;

        inputDataToView(itemViewHolder, itemData, convertView, entity);
    }

    private void dealThemeGoods(ItemViewHolder itemViewHolder, ThemeGoodsEntity entity, View convertView) {
        // A type other than "0" or "1" writes nothing, so the card keeps whatever a previous bind
        // left on it, including its click listener.
        if (TextUtils.isEmpty(entity.type)) {
            return;
        }
        if ("0".equals(entity.type)) {
            dealGoods(itemViewHolder, entity.global_goods, convertView, entity);
        } else if ("1".equals(entity.type)) {
            dealGroupGoods(itemViewHolder, entity.bonded_goods, convertView, entity);
        }
    }

    private void inputDataToView(final ItemViewHolder holder, final ItemData data, View convertView
            , final ThemeGoodsEntity entity) {

        ImageLoader.loadImage(mContext, data.imageUrl, holder.avatarView, ImageLoader.PicSize.MIDDLE);

        String discount = data.discount;
        // The tag is set before any async work so that setSpannedTitle can match its fetch result
        // to this bind by identity.
        holder.nameView.setTag(data);
        // A tag image takes precedence: the plain title shows first and is replaced when the
        // bitmap arrives. Otherwise, a non-empty discount is drawn as a price-tag bitmap over the
        // discount characters. For example, discount "9.5" gives "9.5  title" with the span over
        // indexes 0 to 3; the two spaces separate the tag from the title.
        if (!TextUtils.isEmpty(data.tagUrl)) { // 用bitmap取代图片

            holder.nameView.setText(data.title);
            ImageLoader.fetchBitmap(mContext, data.tagUrl, bit -> setSpannedTitle(data, holder, bit));

        } else if (TextUtils.isEmpty(discount)) {
            holder.nameView.setText(data.title);
        } else {
            String text = discount + "  " + data.title;
            Bitmap bit = TextDrawUtil.createPriceTagBitmap(mContext, discount);
            ImageSpan imgSpan = new ImageSpan(mContext, bit, ImageSpan.ALIGN_BASELINE);
            SpannableString spanString = new SpannableString(text);
            spanString.setSpan(imgSpan, 0, discount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spanString);
        }


        //标题手动适配, 解决行数不够大小问题
        holder.nameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first on both paths, so it fires once per bind.
                // removeOnGlobalLayoutListener exists only from Jelly Bean, so older releases use
                // the older method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.nameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    holder.nameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int lineCount = holder.nameView.getLineCount();
                // Titles with a tag image, and titles already taking two or more lines, are left
                // as they are. A shorter title has its text set again after layout, with the
                // discount span rebuilt exactly as above.
                if (!TextUtils.isEmpty(data.tagUrl)) {
                    return;
                }
                if (lineCount >= 2) {
                    return;
                }
                String discount = data.discount;
                if (TextUtils.isEmpty(discount)) {
                    holder.nameView.setText(data.title);
                } else {
                    String text = discount + "  " + data.title;
                    Bitmap bit = TextDrawUtil.createPriceTagBitmap(mContext, discount);
                    ImageSpan imgSpan = new ImageSpan(mContext, bit, ImageSpan.ALIGN_BASELINE);
                    SpannableString spanString = new SpannableString(text);
                    spanString.setSpan(imgSpan, 0, discount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.nameView.setText(spanString);
                }
            }
        });
        // Sold-out state is only written on the home page, where any status other than "0" shows
        // the mark. On other pages soldOutView keeps the visibility set by its layout or by a
        // previous bind.
        if (dealSoldOut()) {
            if (!"0".equals(data.status)) {
                holder.soldOutView.setVisibility(View.VISIBLE);
            } else {
                holder.soldOutView.setVisibility(View.GONE);
            }
        }

        // The price is stripped a second time here, after the first strip and the "¥" prefix for
        // global goods.
        String newPrice = StringUtils.stripFraction(data.price);
        holder.priceView.setText(newPrice);

        String oldPrice = StringUtils.stripFraction(data.originalPrice);
        TextViewHelper.setTextSafe(holder.oldPriceView, oldPrice);
        holder.oldPriceView.getPaint().setAntiAlias(true);//抗锯齿
        // setFlags replaces the paint's flags with strike-through plus anti-alias, so
        // anti-aliasing survives alongside the strike-through.
        holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        ImageLoader.display(holder.storeIconView, data.countryIconUrl);

        TextViewHelper.setTextSafe(holder.storeNameView, data.storeName);

        // Type "0" opens goods detail, with a source of either the SEARCH page or the HOME page
        // with LIST model and T0 type. Type "1" runs a group-detail action built from package_id.
        // Both cases then report the click, and each bind replaces this listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入商品详情页
                if ("0".equals(entity.type)) {
                    if (mIn == IN_SEARCH_RESULT) {
                        GoodsDetailActivity.startOverrideActivity(mContext, entity.global_goods, new SourceEntity.Builder(SourceEntity.Page.SEARCH.getName()).build());

                    } else {
                        GoodsDetailActivity.startOverrideActivity(mContext, entity.global_goods, new SourceEntity.Builder(SourceEntity.Page.HOME.getName())
                                .model(SourceEntity.Model.LIST.getName())
                                .type(SourceEntity.Type.T0.getName()).build());
                    }

                } else if ("1".equals(entity.type)) {
                    ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(entity.bonded_goods.package_id), false);
                }
                clickEvenReport(entity);
            }
        });

        if (!TextUtils.isEmpty(data.promotionText)) {
            holder.yhTagView.setVisibility(View.VISIBLE);
            holder.yhTagView.setText(data.promotionText);
        } else {
            holder.yhTagView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理标题
     */
    public void setTitle(String title, boolean isShow) {
        // Hiding touches only titleView. Showing with an empty title makes the bar visible but
        // keeps whatever text tvTitle already had.
        if (isShow) {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (tvTitle != null) {
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * -结果点击事件上报
     *
     * @param entity
     */
    private void clickEvenReport(ThemeGoodsEntity entity) {
        // Global goods log one event built by getSourceLog on the search page, and otherwise two
        // events carrying the category and product id. Group goods log a search event only on the
        // search page, while the category event fires on any page whenever goods_list is
        // non-empty.
        if ("0".equals(entity.type)) {
            if (mIn == IN_SEARCH_RESULT) {
                EventLogger.sendLog(15040, getSourceLog(entity.global_goods));
            } else {
                EventLogger.sendLog(14030, "product_id=" + entity.global_goods.goods_id);
                EventLogger.sendLog(11010, "category_id=" + mCategoryId + "&product_id=" + entity.global_goods.goods_id);
            }
        } else if ("1".equals(entity.type)) {
            if (mIn == IN_SEARCH_RESULT) {
                EventLogger.sendLog(15040, "product_id=" + entity.bonded_goods.package_id + "&biz_type=group");
            }
            if (CollectionUtils.isNotEmpty(entity.bonded_goods.goods_list)) {
                EventLogger.sendLog(17010, "category_id=" + mCategoryId + "&product_id=" + entity.bonded_goods.package_id);
            }
        }
    }

    /**
     * -结果商品source字段上报
     *
     * @param goods
     * @return
     */
    private String getSourceLog(GoodsAbridgedEntity goods) {
        // Example: source type "hot", goods_id 42 and a first voucher with a description give
        // "source_type=hot&product_id=42&biz_type=global&promotion=yes". A null mSourceType is
        // appended as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append("source_type=").append(mSourceType);
        builder.append("&");
        builder.append("product_id=").append(goods.goods_id);
        builder.append("&");
        builder.append("biz_type=").append("global");
        builder.append("&");
        builder.append("promotion=");
        if (CollectionUtils.isNotEmpty(goods.voucher_list)
                && !TextUtils.isEmpty(goods.voucher_list.get(0).desc)) {
            builder.append("yes");
        } else {
            builder.append("no");
        }
        return builder.toString();
    }

    @Override
    public void onBind(ThemeGoods2Entity data) {
        // 数据异常或者type为空不展示
        if (data.item1 != null && !TextUtils.isEmpty(data.item1.type)) {
            // A missing first item is hidden with GONE, while a missing second item uses
            // INVISIBLE, so a lone first card still leaves the second slot's space reserved.
            item1.setVisibility(View.VISIBLE);
            dealThemeGoods(new ItemViewHolder(item1), (data.item1), item1);
        } else {
            item1.setVisibility(View.GONE);
        }
        if (data.item2 != null && !TextUtils.isEmpty(data.item2.type)) {
            item2.setVisibility(View.VISIBLE);
            dealThemeGoods(new ItemViewHolder(item2), (data.item2), item2);
        } else {
            item2.setVisibility(View.INVISIBLE);
        }
    }

    private GoodsVH(View view, String productCategory, int inPage, String sourceType) {
        // Delegates the view lookups to the one-argument constructor, then stores the page
        // settings that later binds and clicks read.
        this(view);
        mCategoryId = productCategory;
        mIn = inPage;
        mSourceType = sourceType;
    }
}
