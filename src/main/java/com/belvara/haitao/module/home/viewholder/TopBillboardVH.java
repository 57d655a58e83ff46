/*
 * Shows a ranking block of up to three goods in the fixed slots item1 to item3, on a background
 * color taken from the theme's top_billboard. onBind chooses how many slots to fill from the list
 * size and fills each one through dealNewGoodsItem. That method wraps the slot view in a
 * short-lived BillboardItemHolder to reach its child views. nextThemeEntity is called on its own
 * with the full theme list and this row's position. It narrows the bottom padding when the next
 * theme is also a billboard.
 */
package com.belvara.haitao.module.home.viewholder;

import app.parse.NumberUtils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.data.models.TopBillboardEntity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

/**
 * 排行榜
 */
public class TopBillboardVH extends BaseBannerVH<ThemeEntity> {

    private final LinearLayout linear_billboard;
    private final View item1;
    private final View item2;
    private final View item3;
    /**
     * These initializers run after the BaseBannerVH constructor returns, so mContext must already
     * be set by then.
     */
    private final int dp3 = ScreenUtil.dpToPx(mContext, 3);
    private final int dp05 = ScreenUtil.dpToPx(mContext, 0.5f);
    private final int dp5 = ScreenUtil.dpToPx(mContext, 5);

    public TopBillboardVH(View itemView) {
        super(itemView);
        this.linear_billboard = find(R.id.linear_billboard);
        this.item1 = find(R.id.item1);
        this.item2 = find(R.id.item2);
        this.item3 = find(R.id.item3);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new TopBillboardVH(ParentVH.inflate(context, R.layout.hh_item_top_billboard, parent));
    }

    /**
     * A null goods leaves the slot as it was. Otherwise the slot gets the image, title, label,
     * current price and original price, and the label is hidden when empty. A click on the slot
     * dispatches the goods action and logs event 22800.
     */
    private void dealNewGoodsItem(final NewGoodsEntity goods, View view) {
        if (goods == null) {
            return;
        }
        BillboardItemHolder holder = new BillboardItemHolder(view);
        ImageLoader.loadImage(mContext, goods.image, holder.image, ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(holder.name, goods.title);
        TextViewHelper.setTextSafe(holder.label, goods.label);
        holder.label.setVisibility(TextUtils.isEmpty(goods.label) ? View.GONE : View.VISIBLE);
        TextViewHelper.setTextSafe(holder.price, StringUtils.formatYuan(goods.sale_price));
        TextViewHelper.setTextSafe(holder.originalPrice, StringUtils.formatYuan(goods.sale_tag_price));
        holder.originalPrice.getPaint().setAntiAlias(true);//抗锯齿
        // setFlags replaces all paint flags, so anti-aliasing is set again here together with the
        // strike-through.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.dispatch2(mContext, goods.action);
                EventLogger.logEvent(22800);
            }
        });
    }

    /**
     * Child-view lookups for one slot, created fresh each time a slot is filled rather than
     * cached.
     */
    static class BillboardItemHolder {
        SquareImageView image;
        TextView label;
        TextView name;
        TextView price;
        TextView originalPrice;

        BillboardItemHolder(View view) {
            this.image = (SquareImageView) view.findViewById(R.id.iv_image);
            this.label = (TextView) view.findViewById(R.id.tv_label);
            this.name = (TextView) view.findViewById(R.id.tv_name);
            this.price = (TextView) view.findViewById(R.id.tv_price);
            this.originalPrice = (TextView) view.findViewById(R.id.tv_original_price);
        }
    }

    /**
     * The bottom padding is 0.5dp when the next theme's type is top_billboard, and 5dp otherwise,
     * including when this is the last theme. For a list of 4 at position 3, the test 4 > 4 fails,
     * so 5dp is used.
     */
    public void nextThemeEntity(List<ThemeEntity> themeEntityList, int position) {
        int size = themeEntityList.size();
        if (size > position + 1) {
            ThemeEntity next = themeEntityList.get(position + 1);
            if ("top_billboard".equals(next.type)) { //下一个主题也是排行榜
                this.linear_billboard.setPadding(dp3, 0, dp3, dp05);
            } else {
                this.linear_billboard.setPadding(dp3, 0, dp3, dp5);
            }
        } else {
            this.linear_billboard.setPadding(dp3, 0, dp3, dp5);
        }
    }

    @Override
    public void onBind(ThemeEntity entity) {
        // A null top_billboard or an empty goods list returns without changing the slots or the
        // background.
        TopBillboardEntity data = entity.top_billboard;
        if (data == null || CollectionUtils.isEmpty(data.top_goods_list)) {
            return;
        }

        // An empty bg_color keeps whatever background the row already has.
        if (!TextUtils.isEmpty(data.bg_color)) {
            linear_billboard.setBackgroundColor(NumberUtils.parseColor(data.bg_color));
        }

        final List<NewGoodsEntity> data_list = entity.top_billboard.top_goods_list;
        if (CollectionUtils.isNotEmpty(data_list)) {
            // With one or two goods the unused slots are hidden. Three or more fill all three
            // slots and ignore the rest, so five goods show only the first three.
            switch (data_list.size()) {
                case 1:
                    dealNewGoodsItem(data_list.get(0), item1);
                    item1.setVisibility(View.VISIBLE);
                    item2.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                    break;
                case 2:
                    dealNewGoodsItem(data_list.get(0), item1);
                    dealNewGoodsItem(data_list.get(1), item2);
                    item1.setVisibility(View.VISIBLE);
                    item2.setVisibility(View.VISIBLE);
                    item3.setVisibility(View.GONE);
                    break;
                default:
                    dealNewGoodsItem(data_list.get(0), item1);
                    dealNewGoodsItem(data_list.get(1), item2);
                    dealNewGoodsItem(data_list.get(2), item3);
                    item1.setVisibility(View.VISIBLE);
                    item2.setVisibility(View.VISIBLE);
                    item3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

}
