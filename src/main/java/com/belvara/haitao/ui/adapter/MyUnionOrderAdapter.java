/*
 * Shows union orders in a RecyclerView and picks one of three row layouts from each entity's
 * local_type. A local_type of 0 or 1 gives an order row, 2 gives a "more" row, and any other value
 * gives a no-order row. Only order rows are bound with data: a logo fetched in the background, the
 * title, a navigator tip styled by local_type, and up to four goods cells with image and price.
 * Tapping an order row dispatches its navigator target and logs an event. Callers share the list
 * through setList and getList, and setList redraws every row.
 */
package com.belvara.haitao.ui.adapter;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.UnionOrderEntity;
import com.belvara.haitao.data.models.UnionOrderGoodsEntity;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.List;

public class MyUnionOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * May be null. getItemCount then reports zero, so RecyclerView never calls the methods below
     * that index this list without a null check.
     */
    private List<UnionOrderEntity> mList;

    /**
     * Adapter-side view type codes, returned by getItemViewType and switched on in
     * onCreateViewHolder; they are separate from the entity's local_type values.
     */
    private static final int TYPE_UNION_ORDER = 0;
    private static final int TYPE_MORE = 1;
    private static final int TYPE_NO_ORDER = 2;

    public MyUnionOrderAdapter(Context context, List<UnionOrderEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * A null bitmap is ignored, so the logo stays cleared as onBindViewHolder left it; a bitmap
     * that does arrive is scaled through BitmapUtils with 40F before display.
     */
    private void applyMallLogo(UnionOrderViewHolder holder, Bitmap bitmap) {
        if (bitmap != null) {
            holder.mallLogo.setImageBitmap(BitmapUtils.scaleBitmap(mContext, bitmap, 40F));
        }
    }

    /**
     * Looks up the image and price views inside the given cell, so all four goods cells must use
     * the same child ids.
     */
    private void fillGood(View parent, UnionOrderGoodsEntity entity) {
        ImageLoader.loadImage(mContext, entity.goods_img, (ImageView) parent.findViewById(R.id.iv_goods_avatar), ImageLoader.PicSize.SMALL);
        TextViewHelper.setJoinedText((TextView) parent.findViewById(R.id.tv_price), false, "", entity.price);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: local_type 1 gives TYPE_UNION_ORDER, 2 gives TYPE_MORE, and 3 or -1 fall
        // through to TYPE_NO_ORDER.
        int type = mList.get(position).local_type;
        if (type == 0 || type == 1) {
            return TYPE_UNION_ORDER;
        } else if (type == 2) {
            return TYPE_MORE;
        }
        return TYPE_NO_ORDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UnionOrderEntity entity = mList.get(position);
        // More and no-order rows show their inflated layout unchanged.
        if (holder instanceof UnionOrderViewHolder) {
            UnionOrderViewHolder viewHolder = (UnionOrderViewHolder) holder;
            // Clearing the logo and tagging it with this entity before the async fetch stops a
            // recycled row from showing the previous order's logo. The callback compares the tag
            // by identity and drops a bitmap that arrives after the row was rebound.
            viewHolder.mallLogo.setImageDrawable(null);
            viewHolder.mallLogo.setTag(entity);
            if (!TextUtils.isEmpty(entity.mall_logo)) {
                ImageLoader.fetchBitmap(mContext, entity.mall_logo, bitmap -> {
                    if (viewHolder.mallLogo.getTag() == entity) {
                        applyMallLogo(viewHolder, bitmap);
                    }
                });
            }
            TextViewHelper.setTextSafe(viewHolder.mallName, entity.title);
            if (entity.navigator != null) {
                viewHolder.tipsText.setVisibility(View.VISIBLE);
                // With local_type 0 the tip is dark plain text with no background; any other order
                // type gets the drawable background.
                if (entity.local_type == 0) {
                    viewHolder.tipsText.setTextColor(mContext.getResources().getColor(R.color.color_212121));
                    viewHolder.tipsText.setBackgroundResource(0);
                } else {
                    viewHolder.tipsText.setTextColor(NumberUtils.parseColor(""));
                    viewHolder.tipsText.setBackgroundResource(R.drawable.hh_bg_cc903a);

                }
                TextViewHelper.setTextOrHide(viewHolder.tipsText, entity.navigator.action_name);
            } else {
                viewHolder.tipsText.setVisibility(View.GONE);
            }

            // Rows are recycled, so every cell is reset first. INVISIBLE keeps each cell's space,
            // so the remaining cells stay in place.
            viewHolder.goodsItem1.setVisibility(View.INVISIBLE);
            viewHolder.goodsItem2.setVisibility(View.INVISIBLE);
            viewHolder.goodsItem3.setVisibility(View.INVISIBLE);
            viewHolder.goodsItem4.setVisibility(View.INVISIBLE);
            // One cell is shown per item. A list of two fills item1 and item2 and leaves the other
            // two invisible; items after the fourth are never shown.
            if (CollectionUtils.isNotEmpty(entity.goods_list)) {
                int size = entity.goods_list.size();
                if (size > 0) {
                    viewHolder.goodsItem1.setVisibility(View.VISIBLE);
                    fillGood(viewHolder.goodsItem1, entity.goods_list.get(0));
                }
                if (size > 1) {
                    viewHolder.goodsItem2.setVisibility(View.VISIBLE);
                    fillGood(viewHolder.goodsItem2, entity.goods_list.get(1));
                }
                if (size > 2) {
                    viewHolder.goodsItem3.setVisibility(View.VISIBLE);
                    fillGood(viewHolder.goodsItem3, entity.goods_list.get(2));
                }
                if (size > 3) {
                    viewHolder.goodsItem4.setVisibility(View.VISIBLE);
                    fillGood(viewHolder.goodsItem4, entity.goods_list.get(3));
                }
            }
            // Each bind sets a new listener, which captures this bind's entity and replaces the
            // old one.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // items without a navigator have nothing to open
                    if (entity.navigator == null) {
                        return;
                    }
                    NavigatorManager.dispatch2(mContext, entity.navigator.action_target);
                    // Sends event 30114 for local_type 0 and 30115 otherwise. action_target is
                    // dereferenced both here and in the dispatch call, so it must be non-null
                    // whenever navigator is set.
                    EventLogger.sendLog(entity.local_type == 0 ? 30114 : 30115, "union_order_id=" + entity.navigator.action_target.args);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_UNION_ORDER: {
                // attachToRoot is false because RecyclerView attaches the row itself.
                return new UnionOrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_unionorder, parent, false));
            }
            case TYPE_MORE: {
                return new MoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_unionorder_more, parent, false));
            }
            case TYPE_NO_ORDER: {
                return new NoOrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_unionorder_noorder, parent, false));
            }

        }
        return null;
    }

    /**
     * Keeps the caller's list reference rather than a copy. Null is accepted and shows no rows.
     */
    public void setList(List<UnionOrderEntity> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so edits made through it appear only after a notify call.
     */
    public List<UnionOrderEntity> getList() {
        return mList;
    }

    /**
     * Looks up the order row's views once per inflated row, so each bind reuses them.
     */
    private class UnionOrderViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView mallLogo;
        private TextView mallName;
        private TextView tipsText;
        private View goodsItem1;
        private View goodsItem2;
        private View goodsItem3;
        private View goodsItem4;

        public UnionOrderViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            mallLogo = itemView.findViewById(R.id.iv_mall);
            mallName = itemView.findViewById(R.id.tv_mall);
            tipsText = itemView.findViewById(R.id.tv_union_order_tips);
            goodsItem1 = itemView.findViewById(R.id.item1);
            goodsItem2 = itemView.findViewById(R.id.item2);
            goodsItem3 = itemView.findViewById(R.id.item3);
            goodsItem4 = itemView.findViewById(R.id.item4);
        }
    }

    /**
     * Has no views to cache; the "more" layout is shown exactly as inflated.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {

        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NoOrderViewHolder extends RecyclerView.ViewHolder {

        public NoOrderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
