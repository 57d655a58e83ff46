/*
 * Renders one goods row in the sale popup: the image, the title, the current price and a
 * struck-through compare price. Each price is formatted by StringUtils.stripFraction and prefixed
 * with a yuan sign. The buy button routes by goods type, either to a group-detail action or to the
 * goods detail screen. It then logs a click event and posts CrazyBuyEvent, which closes the popup.
 */
package com.belvara.haitao.module.crazysale;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.CrazyGoodsEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

public class CrazySaleVH extends BaseVH<CrazyGoodsEntity> {
    private final ImageView iv_goods;
    private final TextView tv_title;
    private final TextView tv_price;
    private final TextView tv_price_compare;
    private final TextView tv_buy;

    /**
     * Private constructor; create builds holders by inflating hh_item_crazy into the parent.
     */
    private CrazySaleVH(View itemView) {
        super(itemView);
        iv_goods = find(R.id.iv_goods);
        tv_title = find(R.id.tv_title);
        tv_price = find(R.id.tv_price);
        tv_price_compare = find(R.id.tv_price_compare);
        tv_buy = find(R.id.tv_buy);
    }

    public static CrazySaleVH create(Context mContext, ViewGroup parent) {
        return new CrazySaleVH(ParentVH.inflate(mContext, R.layout.hh_item_crazy, parent));
    }

    @Override
    public void onBind(final CrazyGoodsEntity goods) {
        ImageLoader.loadImage(mContext, goods.img_url, iv_goods, ImageLoader.PicSize.MIDDLE);
        String title = goods.title;
        TextViewHelper.setTextSafe(tv_title, title);
        TextViewHelper.setJoinedText(tv_price, false, "¥ ", StringUtils.stripFraction(goods.price));
        TextViewHelper.setJoinedText(tv_price_compare, false, "¥ ", StringUtils.stripFraction(goods.compare_price));
        tv_price_compare.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags with strike-through plus anti-alias on every bind, so
        // a recycled row's compare price is always crossed out.
        tv_price_compare.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Each bind installs a new listener that captures the current goods, so a recycled row
        // acts on the item it now shows.
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" opens a group detail through ActionUtils, and type "1" opens goods
                // detail with the SKU. Any other type opens nothing but still logs and posts
                // CrazyBuyEvent, so the popup closes anyway.
                if ("2".equals(goods.type)) {
                    ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(goods.goods_id), false);
                } else if ("1".equals(goods.type)) {
                    mContext.startActivity(GoodsDetailActivity.createIntent(mContext, goods.goods_id, goods.sku_seq, "", null));
                }
                EventLogger.logEvent(10005);
                BusManager.getInstance().post(new CrazyBuyEvent());
            }
        });
    }
}
