/*
 * Binds paired goods rows. Each NewGoods2Entity fills one inflated row with up to two goods slots,
 * item1 and item2, and dealNewGoodsItem fills each slot with image, title, label, prices and
 * country. Tapping a goods slot dispatches its action. When an article id is set, the tap is also
 * logged with a product id parsed from the first segment of the action's args. The activity
 * replaces the rows with setList on refresh and adds to them with append on load-more.
 */
package com.belvara.haitao.discovery.relategoods;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.discovery.models.NewGoods2Entity;
import com.belvara.haitao.ui.views.imageview.SquareImageView;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class RelateGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set through setArticleId. While it is null or empty, taps still navigate but nothing is
     * logged.
     */
    private String articleId;

    /**
     * Holds only the two slot views of a row. Their child views are looked up again on each bind
     * by GoodsItemHolder.
     */
    private class PairViewHolder extends RecyclerView.ViewHolder {
        private final View item1View;
        private final View item2View;

        public PairViewHolder(View itemView) {
            super(itemView);
            item1View = itemView.findViewById(R.id.item1);
            item2View = itemView.findViewById(R.id.item2);
        }
    }

    /**
     * Created fresh for each bound slot, so every bind repeats the lookups of its seven child
     * views.
     */
    private class GoodsItemHolder {
        SquareImageView imageView;
        TextView titleView;
        TextView labelView;
        TextView priceView;
        TextView oldPriceView;
        ImageView storeIconView;
        TextView storeNameView;

        GoodsItemHolder(View view) {
            imageView = (SquareImageView) view.findViewById(R.id.iv_goods_avatar);
            labelView = (TextView) view.findViewById(R.id.tv_yh);
            titleView = (TextView) view.findViewById(R.id.tv_goods_name);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            oldPriceView = (TextView) view.findViewById(R.id.tv_old_price);
            storeIconView = (ImageView) view.findViewById(R.id.iv_store);
            storeNameView = (TextView) view.findViewById(R.id.tv_store_name);
        }

    }

    private final Context mContext;
    private List<NewGoods2Entity> mList;

    public RelateGoodsAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Keeps the given list object itself, so later append calls add into that same list.
     */
    public void setList(List<NewGoods2Entity> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void append(List<NewGoods2Entity> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewGoods2Entity goodsEntity = mList.get(position);
        // Every row comes from onCreateViewHolder as a PairViewHolder, so this cast holds for all
        // positions.
        PairViewHolder h = (PairViewHolder) holder;
        if (goodsEntity.item1 != null) {
            dealNewGoodsItem(goodsEntity.item1, h.item1View);
            h.item1View.setVisibility(View.VISIBLE);
        } else {
            // A missing first goods hides its slot completely. A missing second goods uses
            // INVISIBLE, so its slot keeps its space in the row. Both branches set visibility
            // because a recycled row may still carry the state of an earlier bind.
            h.item1View.setVisibility(View.GONE);
        }

        if (goodsEntity.item2 != null) {
            dealNewGoodsItem(goodsEntity.item2, h.item2View);
            h.item2View.setVisibility(View.VISIBLE);
        } else {
            h.item2View.setVisibility(View.INVISIBLE);
        }
    }

    private void dealNewGoodsItem(final NewGoodsEntity goodsEntity, View itemView) {
        if (goodsEntity == null) {
            return;
        }
        GoodsItemHolder h = new GoodsItemHolder(itemView);
        ImageLoader.loadImage(mContext, goodsEntity.image, h.imageView, ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(h.titleView, goodsEntity.title);
        TextViewHelper.setTextSafe(h.labelView, goodsEntity.label);
        // The label view is hidden when the label is null or empty, so goods without a label show
        // no blank tag.
        h.labelView.setVisibility(!TextUtils.isEmpty(goodsEntity.label) ? View.VISIBLE : View.GONE);
        TextViewHelper.setTextSafe(h.priceView, StringUtils.formatYuan(goodsEntity.sale_price));
        TextViewHelper.setTextSafe(h.oldPriceView, StringUtils.formatYuan(goodsEntity.sale_tag_price));
        h.oldPriceView.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags with the given ones, so anti-alias is set again here
        // alongside the strike-through.
        h.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        ImageLoader.display(h.storeIconView, goodsEntity.country_img);
        TextViewHelper.setTextSafe(h.storeNameView, goodsEntity.country);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // args is read before the action is dispatched, and the log below parses only its
                // first '&' segment. For args goodsId=123&from=x, the segment goodsId=123 splits
                // at '=' into 123, which is logged with type gw. The segment package_id=77 logs
                // product 77 with type bs. A first segment with no '=', or with neither key, logs
                // nothing. The goodsId check runs first.
                String args = goodsEntity.action.args;
                NavigatorManager.dispatch2(mContext, goodsEntity.action);
                //上报文章关联商品的点击
                if (!TextUtils.isEmpty(args) && !TextUtils.isEmpty(articleId)) {
                    String[] argParts = args.split("&");
                    if (argParts != null && argParts.length > 0 && !TextUtils.isEmpty(argParts[0])) {
                        if (argParts[0].contains("goodsId")) {
                            String[] keyValue = argParts[0].split("=");
                            if (keyValue != null && keyValue.length > 1) {
                                String product_id = keyValue[1];
                                EventLogger.sendLog(30041, "article_id=" + articleId + "&product_id=" + product_id + "&type=gw");
                            }
                        }
                        else if (argParts[0].contains("package_id")) {
                            String[] keyValue = argParts[0].split("=");
                            if (keyValue != null && keyValue.length > 1) {
                                String product_id = keyValue[1];
                                EventLogger.sendLog(30041, "article_id=" + articleId + "&product_id=" + product_id + "&type=bs");
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses this one row layout, so no view types are defined.
        return new PairViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_discovery_item_relategoods, parent, false));
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
