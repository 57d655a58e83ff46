/*
 * Shows up to six related goods as tappable tiles in a horizontal strip. When the total exceeds
 * six, a "+N" tile is added that opens the full list. setData is the entry point, and it keeps the
 * model so tile click handlers can read the article id when tapped. Each tile loads the image and
 * shows the sale price and a struck-through tag price. On tap, a tile dispatches the item's action
 * and logs the product or package id parsed from the action's arguments.
 */
package com.belvara.haitao.discovery.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.parse.NumberUtils;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.discovery.models.DiscoveryDetailModel;
import com.belvara.haitao.discovery.relategoods.RelateGoodsActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.List;

/**
 * 相关商品的view
 */
public class RelateGoodsView extends LinearLayout {

    private final Context context;
    private final LinearLayout goodsContainer;
    /**
     * Set only by setData, and only with a non-null discovery, which the click handlers rely on.
     */
    private DiscoveryDetailModel discoveryDetail;
    private List<NewGoodsEntity> relateGoods;

    public RelateGoodsView(Context context) {
        this(context, null);
    }

    public RelateGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelateGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View view = View.inflate(context, R.layout.hh_discovery_bottomview_relate_goods, null);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_scrollview);
        goodsContainer = (LinearLayout) view.findViewById(R.id.linear_relate_goods);
        addView(view);
    }

    public void setData(DiscoveryDetailModel model) {
        // A null model or a null discovery leaves the previously shown goods in place.
        if (model == null || model.discovery == null) {
            return;
        }

        discoveryDetail = model;
        showGoods(model.relate_goods_count, model.relate_goods_list);
    }

    private void showGoods(String relate_goods_count, final List<NewGoodsEntity> goods) {
        this.relateGoods = goods;
        if (CollectionUtils.isEmpty(goods)) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Clears tiles from an earlier call so that repeated setData calls do not stack them.
        goodsContainer.removeAllViews();
        int count = 0;
        // Stops at six tiles even if the list is longer; for example, eight goods give six tiles.
        for (int i = 0, size = goods.size(); i < size && count < 6; i++) {
            final NewGoodsEntity goodsItem = goods.get(i);

            // 添加1个商品
            View childView = createGoodsItem(goodsItem);
            goodsContainer.addView(childView);

            count++;
        }

        // The "+N" tile uses the server's total count, not the list size. A count of "10" adds
        // "+10" after the six tiles, while a count of "6" or less adds nothing.
        if (!TextUtils.isEmpty(relate_goods_count) && NumberUtils.parseInt(relate_goods_count) > 6) {
            View moreContainer = View.inflate(context, R.layout.hh_discovery_bottom_relate_goods_more, null);
            TextView moreTv = (TextView) moreContainer.findViewById(R.id.tv_count);
            if (!TextUtils.isEmpty(relate_goods_count)) {
                moreTv.setText("+" + relate_goods_count);
            }
            goodsContainer.addView(moreContainer);

            moreContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article id is read at tap time from the stored model.
                    if (discoveryDetail == null || discoveryDetail.discovery == null || discoveryDetail.discovery.article_info == null) {
                        return;
                    }
                    context.startActivity(RelateGoodsActivity.createIntent(context, discoveryDetail.discovery.article_info.article_id));
                    // 打点
                    EventLogger.sendLog(30028, "article_id=" + discoveryDetail.discovery.article_info.article_id);
                }
            });
        }
    }

    private View createGoodsItem(final NewGoodsEntity goodsItem) {
        View itemGoods = View.inflate(context, R.layout.hh_discovery_bottom_relate_goods, null);

        ImageView imageView = (ImageView) itemGoods.findViewById(R.id.iv_image);
        TextView tvPrice = (TextView) itemGoods.findViewById(R.id.tv_price);
        TextView tvOriginalPrice = (TextView) itemGoods.findViewById(R.id.tv_original_price);

        ImageLoader.loadImage(context, goodsItem.image, imageView, ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(tvPrice, StringUtils.formatYuan(goodsItem.sale_price));
        TextViewHelper.setTextSafe(tvOriginalPrice, StringUtils.formatYuan(goodsItem.sale_tag_price));

        // 删除线
        tvOriginalPrice.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags with just strike-through and anti-aliasing.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        itemGoods.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.dispatch2(context, goodsItem.action);

                // 打点
                final String actionStr = goodsItem.action.args;
                // discoveryDetail.discovery needs no check here, because setData only stores
                // models whose discovery is non-null.
                if (!TextUtils.isEmpty(actionStr) && discoveryDetail != null && discoveryDetail.discovery.article_info != null) {
                    // Only the first '&' segment of args is inspected. For example,
                    // "goodsId=123&from=x" gives "goodsId=123", which splits on '=' to "123" and
                    // is logged with type=gw. A first segment containing package_id is logged with
                    // type=bs, and anything else is not logged.
                    String splitAction[] = actionStr.split("&");
                    if (splitAction != null && splitAction.length > 0 && !TextUtils.isEmpty(splitAction[0])) {
                        // contains matches the key anywhere in the segment, not only at its start.
                        if (splitAction[0].contains("goodsId")) {
                            String keyValue[] = splitAction[0].split("=");
                            if (keyValue != null && keyValue.length > 1) {
                                String goods_id = keyValue[1];
                                EventLogger.sendLog(30026, "article_id=" + discoveryDetail.discovery.article_info.article_id + "&product_id=" + goods_id + "&type=gw");
                            }
                        } else if (splitAction[0].contains("package_id")) {
                            String keyValue[] = splitAction[0].split("=");
                            if (keyValue != null && keyValue.length > 1) {
                                String package_id = keyValue[1];
                                EventLogger.sendLog(30026, "article_id=" + discoveryDetail.discovery.article_info.article_id + "&product_id=" + package_id + "&type=bs");
                            }
                        }
                    }
                }
            }
        });
        return itemGoods;
    }

}
