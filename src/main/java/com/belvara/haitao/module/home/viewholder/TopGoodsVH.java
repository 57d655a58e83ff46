/*
 * Binds one hot-selling goods item. It shows the image, an optional colored tag, the name, the
 * current price, the struck-through original price and the country image and name. It also builds
 * a row of outlined label chips that stops once the width budget runs low. The click listener
 * dispatches the goods action and then logs by action key. For the product and group detail keys
 * it pulls an id out of action.args with a regex. createLabel builds each chip in code, and dp2px
 * converts the dp sizes used for chips and the width budget.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.android.roundedtextview.RoundedTextView;
import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 爆款item
 */
public class TopGoodsVH extends BaseVH<NewGoodsEntity> {
    private final SquareImageView iv_image;
    private final RoundedTextView tv_tag;
    private final TextView tv_tag_price;
    private final TextView tv_goods_name;
    private final TextView tv_price;
    private final LinearLayout ll_yh;
    private final ImageView iv_store;
    private final TextView tv_store_name;
    private final int _2dp = ScreenUtil.dpToPx(mContext, 2);

    public TopGoodsVH(View itemView) {
        super(itemView);
        this.iv_image = this.find(R.id.iv_image);
        this.tv_tag = (RoundedTextView) this.find(R.id.tv_tag);
        this.tv_tag_price = this.find(R.id.tv_tag_price);
        this.tv_goods_name = this.find(R.id.tv_goods_name);
        this.tv_price = this.find(R.id.tv_price);
        this.ll_yh = this.find(R.id.ll_yh);
        this.iv_store = this.find(R.id.iv_store);
        this.tv_store_name = this.find(R.id.tv_store_name);
    }

    public static TopGoodsVH create(Context context, ViewGroup parent) {
        return new TopGoodsVH(ParentVH.inflate(context, R.layout.hh_item_top_goods, parent));
    }

    @Override
    public void onBind(final NewGoodsEntity goods) {
        if (goods == null) {
            return;
        }

        ImageLoader.loadImage(mContext, goods.image, iv_image, ImageLoader.PicSize.SMALL);
        // A tag shows only when its title is non-empty. It takes its text color and fill color
        // from the tag's color strings.
        if (goods.tag != null && !TextUtils.isEmpty(goods.tag.title)) {
            tv_tag.setVisibility(View.VISIBLE);
            TextViewHelper.setTextSafe(tv_tag, goods.tag.title);
            TextViewHelper.setTextColorFromString(tv_tag, goods.tag.title_color);
            tv_tag.setSolidColor(ColorStateList.valueOf(NumberUtils.parseColor(goods.tag.bg_color)));
        } else {
            // With no tag, the background is cleared as well as the view hidden.
            tv_tag.setBackgroundDrawable(null);
            tv_tag.setVisibility(View.GONE);
        }

        TextViewHelper.setTextSafe(tv_goods_name, goods.desc);
        TextViewHelper.setJoinedText(tv_price, false, "", StringUtils.stripFraction(goods.sale_price));

        // setPaintFlags replaces the flags, so anti-aliasing is turned on again on the next line.
        tv_tag_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        tv_tag_price.getPaint().setAntiAlias(true);//抗锯齿
        TextViewHelper.setJoinedText(tv_tag_price, false, "", StringUtils.stripFraction(goods.sale_tag_price));

        if (goods.labels != null && goods.labels.size() > 0) {
            ll_yh.removeAllViews();
            // The budget is the screen width less 157dp. A label is added while more than 10dp
            // remain; it is then measured and its width plus its 2dp margin is subtracted. Because
            // the check comes before adding, the last chip may be wider than what was left. At
            // density 1 on a 360px screen the budget is 203: chips of 80, 90 and 50 leave 121,
            // then 29, then -23, and a fourth label ends the loop.
            int remainWidth = ScreenUtil.getScreenWidth(mContext) - dp2px(157);
            int min = dp2px(10);
            for (String label : goods.labels) {
                if (remainWidth > min) {
                    TextView tv = createLabel(label);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = dp2px(2);
                    ll_yh.addView(tv, layoutParams);
                    // Measuring with UNSPECIFIED gives the chip's natural single-line width before
                    // any layout pass has run.
                    int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    tv.measure(unspecifiedSpec, unspecifiedSpec);

                    remainWidth -= (tv.getMeasuredWidth() + layoutParams.rightMargin);
                } else {
                    break;
                }
            }
            ll_yh.setVisibility(View.VISIBLE);
        } else {
            ll_yh.setVisibility(View.GONE);
        }
        ImageLoader.display(iv_store, goods.country_img);
        TextViewHelper.setJoinedText(tv_store_name, false, goods.country);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.dispatch2(mContext, goods.action);
                // For example, args goodsId=123&from=home gives type=gw&product_id=123. When args
                // contain no goodsId=, product_id is left empty. Navigation has already run by the
                // time this is logged.
                if ("productDetails".equals(goods.action.key)) {
                    Pattern pattern = Pattern.compile("goodsId=(\\d*)");
                    Matcher matcher = pattern.matcher(goods.action.args);

                    StringBuilder sb = new StringBuilder();
                    sb.append("type=gw&");
                    sb.append("product_id=").append(matcher.find() ? matcher.group(1) : "");
                    EventLogger.sendLog(30003, sb.toString());
                } else if ("topGoods".equals(goods.action.key)) {
                    // topGoods logs an event id with no parameters.
                    EventLogger.logEvent(30001); //纯埋点
                } else if ("groupDetail".equals(goods.action.key)) {//合单跳转详情
                    // Same as the productDetails case, but reads package_id and sends type=bs.
                    Pattern pattern = Pattern.compile("package_id=(\\d*)");
                    Matcher matcher = pattern.matcher(goods.action.args);

                    StringBuilder sb = new StringBuilder();
                    sb.append("type=bs&");
                    sb.append("product_id=").append(matcher.find() ? matcher.group(1) : "");

                    EventLogger.sendLog(30003, sb.toString());
                }
            }
        });
    }

    /**
     * Builds a single-line chip with end ellipsis, a 50dp corner radius and a stroke of width 1.
     * Text and stroke both use color_f81948, and the text is 12sp.
     */
    private TextView createLabel(String text) {
        TextView tv = new RoundedTextView(mContext);
        tv.setPadding(dp2px(8), 0, dp2px(8), dp2px(1));
        tv.setMaxLines(1);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);

        int color = mContext.getResources().getColor(R.color.color_f81948);
        RoundedTextView roundedTextView = (RoundedTextView) tv;
        roundedTextView.setRadius(dp2px(50));
        roundedTextView.setStroke(color, 1);
        tv.setTextSize(12f);
        tv.setTextColor(color);
        tv.setText(text);
        return tv;
    }

    private int dp2px(int dp) {
        return ScreenUtil.dpToPx(mContext, dp);
    }
}
