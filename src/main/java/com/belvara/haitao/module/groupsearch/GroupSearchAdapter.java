/*
 * Binds group-buy search results to a RecyclerView in which every row holds up to two goods cells,
 * the item1 and item2 of one GroupGoods2Entity. setData either replaces the rows on refresh or
 * appends a further page, then redraws the whole list. Each holder shows or hides its two cells,
 * and dealGoods fills a shown cell with image, title, prices and origin, plus a click that opens
 * that group's detail page.
 */
package com.belvara.haitao.module.groupsearch;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.models.GroupGoods2Entity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchAdapter extends RecyclerView.Adapter<BaseVH> {

    /**
     * Rows in display order; created empty in the constructor, and setData only clears it or
     * appends to it.
     */
    private List<GroupGoods2Entity> mGroupGoods2Entityes;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * The single view type, returned by getItemViewType for every position.
     */
    private static final int TYPE_GOODS = 5;

    public GroupSearchAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mGroupGoods2Entityes = new ArrayList<>();
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not checked, since every row uses the same two-cell layout.
        View layout = mLayoutInflater.inflate(R.layout.hh_item_group_goods, parent, false);
        return new GroupItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        holder.onBind(mGroupGoods2Entityes.get(position));
    }

    @Override
    public int getItemCount() {
        return mGroupGoods2Entityes == null ? 0 : mGroupGoods2Entityes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_GOODS;
    }

    /**
     * With isRefresh true the rows are replaced, otherwise appended; for example 24 rows plus a
     * 24-row page give 48. A null data list throws in addAll.
     */
    public void setData(List<GroupGoods2Entity> data, boolean isRefresh) {
        if (isRefresh) {
            mGroupGoods2Entityes.clear();
        }

        mGroupGoods2Entityes.addAll(data);

        // The whole list is redrawn, both after replacing and after appending.
        notifyDataSetChanged();
    }


    /**
     * 商品
     */
    class GroupItemViewHolder extends BaseVH<GroupGoods2Entity> {

        final LinearLayout item1Layout;
        final LinearLayout item2Layout;

        /**
         * The two cell layouts are found once per holder; onBind only switches their visibility
         * and refills them.
         */
        GroupItemViewHolder(@NonNull View itemView) {
            super(itemView);

            ViewGroup rootView = itemView.findViewById(R.id.root_view);

            item1Layout = itemView.findViewById(R.id.item1);
            item2Layout = itemView.findViewById(R.id.item2);

        }

        @Override
        public void onBind(GroupGoods2Entity info) {

            // item1
            GroupGoodsAbridgedEntity item1 = info.item1;

            // A cell is shown only when its item exists and has a package_id, the id its click
            // needs; otherwise GONE hides it, so a recycled row never shows the previous goods
            // there.
            if (item1 != null && !TextUtils.isEmpty(item1.package_id)) {
                dealGoods(info.item1, item1Layout);
                item1Layout.setVisibility(View.VISIBLE);
            } else {
                item1Layout.setVisibility(View.GONE);
            }

            // item2
            GroupGoodsAbridgedEntity item2 = info.item2;

            if (item2 != null && !TextUtils.isEmpty(item2.package_id)) {
                dealGoods(info.item2, item2Layout);
                item2Layout.setVisibility(View.VISIBLE);
            } else {
                item2Layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lookup of one cell's child views, built fresh by dealGoods on each bind from that cell's
     * layout.
     */
    class GoodsItemViews {

        final ImageView avatar;
        final ImageView soldOut;
        final TextView goodsName;

        final TextView price;
        final TextView oldPrice;

        final ImageView storeIcon;

        final TextView storeName;

        GoodsItemViews(View root) {
            avatar = (ImageView) root.findViewById(R.id.iv_goods_avatar);
            soldOut = (ImageView) root.findViewById(R.id.iv_sold_out);
            goodsName = (TextView) root.findViewById(R.id.tv_goods_name);

            price = (TextView) root.findViewById(R.id.tv_price);
            oldPrice = (TextView) root.findViewById(R.id.tv_old_price);

            storeIcon = (ImageView) root.findViewById(R.id.iv_store);
            storeName = (TextView) root.findViewById(R.id.tv_store_name);
        }
    }

    /**
     * 处理商品的事件
     */
    private void dealGoods(@NonNull final GroupGoodsAbridgedEntity goods, final LinearLayout layout) {
        // Views are searched inside this cell's layout only, so item1 and item2 each get their own
        // set.
        GoodsItemViews views = new GoodsItemViews(layout);
        // avatar
        ImageLoader.loadImage(mContext, goods.default_square_image_250, views.avatar, ImageLoader.PicSize.MIDDLE);

        TextViewHelper.setTextSafe(views.goodsName, goods.title);

        // 参团价
        views.price.setText(goods.getDisplayPrice());

        // 市场价
        TextViewHelper.setTextSafe(views.oldPrice, StringUtils.stripFraction(goods.compare_price));
        // 画中划线
        views.oldPrice.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags with anti-aliasing plus strike-through, so the market
        // price is drawn crossed out.
        views.oldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);


        // 国旗及产地
        if (goods.goods_list != null && goods.goods_list.size() > 0) {
            // Only the first entry of goods_list supplies the flag and the country. With an empty
            // or null list, both views are cleared.
            ImageLoader.display(views.storeIcon, goods.goods_list.get(0).getCountryIconUrl());//设置国旗url
            //设置商家名
            TextViewHelper.setJoinedText(views.storeName, false, goods.goods_list.get(0).country, "直采");
        } else {
            // Without clearing, a recycled cell would keep the previous goods' flag and origin
            // text.
            views.storeIcon.setImageDrawable(null);
            views.storeName.setText("");
        }
        // 事件绑定
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goods is captured as final, so each cell's listener opens the detail page for
                // its own package_id.
                ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(goods.package_id), false);
            }
        });

    }


}
