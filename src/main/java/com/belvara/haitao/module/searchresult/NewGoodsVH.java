/*
 * Binds one list row holding up to two goods cards, item1 and item2, from a NewGoods2Entity. Each
 * card's views are looked up afresh on every bind and filled with the image, title, tag, prices,
 * country, and labels that fit half the screen width. An activity-tag image loads asynchronously
 * and is applied only if the card still shows the same goods entity. Clicking a card navigates by
 * its action and, only in search results, logs the keyword, source type, and the hosting
 * BaseSearchActivity's UUID.
 */
package com.belvara.haitao.module.searchresult;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.android.roundedtextview.RoundedTextView;
import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.NewGoods2Entity;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.TagEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class NewGoodsVH extends BaseVH<NewGoods2Entity> {

    /**
     * Values for mIn. Only IN_SEARCH_RESULT changes behaviour in the click handler.
     */
    public final static int IN_HOME = 1;
    public final static int IN_SEARCH_RESULT = 2;

    private String mCategoryId;
    private int mIn;
    private NewGoods2Entity newGoods2Entity;
    private final View item1;
    private final View item2;
    private String mSourceType;
    private String mKeyword;

    private NewGoodsVH(View itemView) {
        super(itemView);
        item1 = itemView.findViewById(R.id.item1);
        item2 = itemView.findViewById(R.id.item2);
    }

    private NewGoodsVH(View itemView, String categoryId, int in, String sourceType, String keyword) {
        this(itemView);
        this.mCategoryId = categoryId;
        this.mIn = in;
        this.mSourceType = sourceType;
        this.mKeyword = keyword;
    }

    /**
     * Prefixes the title with "holder " and spans the image over its first 6 characters, leaving
     * the space as a gap before the title. A null bitmap leaves the plain title already set.
     */
    private void setActivityTagBitmap(NewGoodsEntity newGoodsEntity, GoodsViews viewHolder1, Bitmap tag) {
        if (null != tag) {
            ImageSpan imageSpan = new ImageSpan(mContext, tag, ImageSpan.ALIGN_BASELINE);
            String displayStr = "holder " + newGoodsEntity.title;
            SpannableString spannableString = new SpannableString(displayStr);
            spannableString.setSpan(imageSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder1.nameText.setText(spannableString);
        }
    }

    public static NewGoodsVH create(Context context, ViewGroup parent, String categoryId, int in, String mSourceType, String mKeyword) {
        View view = LayoutInflater.from(context).inflate(R.layout.hh_item_search_goods, parent, false);
        return new NewGoodsVH(view, categoryId, in, mSourceType, mKeyword);
    }

    private TextView createLabel(String label) {
        RoundedTextView labelText = new RoundedTextView(mContext);
        labelText.setPadding(dp2px(2), 0, dp2px(2), dp2px(1));
        labelText.setMaxLines(1);
        labelText.setSingleLine();
        labelText.setEllipsize(TextUtils.TruncateAt.END);

        int color = mContext.getResources().getColor(R.color.color_f81948);

        labelText.setRadius(dp2px(2));
        labelText.setStroke(color, 1);
        labelText.setSolidColor(mContext.getResources().getColor(R.color.white));
        labelText.setTextSize(12);
        labelText.setTextColor(color);
        labelText.setText(label);
        return labelText;
    }

    private void dealNewGoodsItem(final NewGoodsEntity newGoodsEntity, View itemView) {
        if (null == newGoodsEntity) {
            return;
        }
        GoodsViews viewHolder = new GoodsViews(itemView);

        //商品图片
        ImageLoader.loadImage(mContext, newGoodsEntity.image, viewHolder.avatarImage, ImageLoader.PicSize.SMALL);

        // The entity is stored as the tag so that the async bitmap callback can tell whether this
        // view has since been rebound to another entity.
        viewHolder.nameText.setTag(newGoodsEntity);
        if (!TextUtils.isEmpty(newGoodsEntity.activity_tag)) {
            TextViewHelper.setTextSafe(viewHolder.nameText, newGoodsEntity.title);
            //活动标签图片转换
            ImageLoader.fetchBitmap(mContext, newGoodsEntity.activity_tag, bitmap -> {
                if (viewHolder.nameText.getTag() == newGoodsEntity) {
                    setActivityTagBitmap(newGoodsEntity, viewHolder, bitmap);
                }
            });
        } else {
            TextViewHelper.setTextSafe(viewHolder.nameText, newGoodsEntity.title);
        }

        //商品标签, 不为null且有标签文案
        TagEntity tag = newGoodsEntity.tag;
        if (null != tag && !TextUtils.isEmpty(tag.title)) {
            viewHolder.tagPriceText.setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(viewHolder.tagPriceText, newGoodsEntity.tag.title);
        } else {
            viewHolder.tagPriceText.setVisibility(View.GONE);
        }

        // Joins label and discount: label "A" with discount "99" gives "A ¥99". With no discount
        // it is just the label, and with a null label just " ¥99".
        String promoText = (null == newGoodsEntity.label ? "" : newGoodsEntity.label) + (TextUtils.isEmpty(newGoodsEntity.discount_price) ? "" : " ¥" + newGoodsEntity.discount_price);
        TextViewHelper.setTextSafe(viewHolder.promoText, promoText);
        viewHolder.promoText.setVisibility(View.VISIBLE);

        //商品售价
        TextViewHelper.setTextSafe(viewHolder.priceText, StringUtils.formatYuan(newGoodsEntity.sale_price));


        //商品原价
        TextViewHelper.setTextSafe(viewHolder.oldPriceText, StringUtils.formatYuan(newGoodsEntity.sale_tag_price));
        viewHolder.oldPriceText.getPaint().setAntiAlias(true);//抗锯齿
        viewHolder.oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线,且抗锯齿

        // 商品海淘国家信息
        ImageLoader.display(viewHolder.storeIcon, newGoodsEntity.country_img);
        TextViewHelper.setTextSafe(viewHolder.storeNameText, newGoodsEntity.country);

        List<String> labels = newGoodsEntity.labels;
        if (null != labels && labels.size() > 0) {
            viewHolder.labelsLayout.removeAllViews();
            // Budget is half the screen minus 23dp on each side. Each added label subtracts its
            // measured width plus its 5dp margin.
            int viewWidth = (ScreenUtil.getScreenWidth(mContext) - dp2px(23) * 2) / 2;
            int space = dp2px(10);

            for (String label : newGoodsEntity.labels) {
                // The check runs before adding, so the label that pushes the budget below 10dp is
                // still added, and only the ones after it are dropped.
                if (viewWidth <= space) {
                    break;
                }
                TextView textView = createLabel(label);
                LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelLp.rightMargin = dp2px(5);
                viewHolder.labelsLayout.addView(textView, labelLp);
                // Measures with UNSPECIFIED to get the label's natural single-line width before
                // layout has happened.
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.measure(spec, spec);
                viewWidth -= textView.getMeasuredWidth() + labelLp.rightMargin;
            }
            viewHolder.labelsLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.labelsLayout.setVisibility(View.GONE);
        }

        //商品点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.dispatch2(mContext, newGoodsEntity.action);
                if (mIn == IN_SEARCH_RESULT) {
                    // type is "group" when productType is "2" and "global" otherwise. promotion is
                    // "yes" when a label is present. The UUID is empty unless the context is a
                    // BaseSearchActivity.
                    EventLogger.sendLog(15040, "item=" + mKeyword
                            + "&source_type=" + mSourceType + "&product_id=" + newGoodsEntity.productId + "&type=" +
                            ("2".equals(newGoodsEntity.productType) ? "group" : "global") + "&promotion=" + (TextUtils.isEmpty(newGoodsEntity.label) ? "no" : "yes")
                            + "&UUID=" + (mContext instanceof BaseSearchActivity ? ((BaseSearchActivity) mContext).getUUID() : ""));
                }
            }
        });
    }

    private boolean dealSoldOut() {
        return IN_HOME ==  mIn;
    }

    private int dp2px(int dp) {
        return ScreenUtil.dpToPx(mContext, dp);
    }

    public NewGoods2Entity getNewGoods2Entity() {
        return newGoods2Entity;
    }

    @Override
    public void onBind(NewGoods2Entity newGoods2Entity) {
        this.newGoods2Entity = newGoods2Entity;
        NewGoodsEntity newGoodsEntity1 = this.newGoods2Entity.item1;
        if (null != newGoodsEntity1) {
            dealNewGoodsItem(newGoodsEntity1, item1);
            item1.setVisibility(View.VISIBLE);
        } else {
            item1.setVisibility(View.GONE);
        }

        NewGoodsEntity newGoodsEntity2 = this.newGoods2Entity.item2;
        if (null != newGoodsEntity2 && !TextUtils.isEmpty(newGoodsEntity2.title)) {
            dealNewGoodsItem(this.newGoods2Entity.item2, item2);
            item2.setVisibility(View.VISIBLE);
        } else {
            item2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Per-card view references for one goods card, looked up by id in the given card view.
     */
    private class GoodsViews{
        SquareImageView avatarImage;
        TextView promoText;
        TextView priceText;
        TextView oldPriceText;
        ImageView storeIcon;
        TextView storeNameText;
        TextView nameText;
        TextView tagPriceText;
        LinearLayout labelsLayout;


        GoodsViews(View itemView){
            avatarImage = (SquareImageView) itemView.findViewById(R.id.iv_goods_avatar);
            promoText = (TextView) itemView.findViewById(R.id.tv_yh);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            oldPriceText = (TextView) itemView.findViewById(R.id.tv_old_price);
            storeIcon = (ImageView) itemView.findViewById(R.id.iv_store);
            storeNameText = (TextView) itemView.findViewById(R.id.tv_store_name);
            tagPriceText = (TextView)itemView.findViewById(R.id.tv_tag_price);
            labelsLayout = (LinearLayout) itemView.findViewById(R.id.ll_yh);

        }
    }
}
