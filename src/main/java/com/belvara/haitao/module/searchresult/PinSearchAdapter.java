/*
 * Shows a short preview of group goods search results: up to five item cells, plus a see-all cell
 * when the data holds more than five entries. setData supplies the list without notifying.
 * getItemCount caps the row count at 6, and getItemViewType marks the last row of a capped list as
 * the see-all row. Tapping an item opens its group detail and logs an event; tapping see-all posts
 * a GroupSearchPlaceholder on the bus.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.module.groupsearch.GroupSearchPlaceholder;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class PinSearchAdapter extends RecyclerView.Adapter<PinSearchAdapter.GoodsCellHolder> {
    /**
     * Null until setData runs; getItemCount reads it directly, so setData must be called before
     * the adapter is queried.
     */
    private List<GroupGoodsAbridgedEntity> mDatas;
    private Context mContext;
    private static final int TYPE_CELL = 190;
    private static final int TYPE_SEE_ALL = 200;

    public PinSearchAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public GoodsCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GoodsCellHolder holder = null;
        switch (viewType) {
            case TYPE_CELL:
                holder = new GoodsCellHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_search_pin_item, parent, false));
                break;
            case TYPE_SEE_ALL:
                holder = new SeeAllHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_search_see_all, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsCellHolder holder, int position) {
        // Binds by the holder's current adapter position rather than by the passed argument.
        position = holder.getAdapterPosition();
        // SeeAllHolder is tested first because it extends GoodsCellHolder and would otherwise
        // match the cell branch.
        if (holder instanceof SeeAllHolder) {
            bindSeeAllHolder((SeeAllHolder) holder);
        } else if (holder instanceof GoodsCellHolder) {
            bindCellHolder(holder, mDatas.get(position));
        }
    }


    @Override
    public int getItemCount() {
        // More than five entries gives five cells plus see-all: 8 entries give 6 rows with row 5
        // as see-all, so the sixth entry onward is never shown as a cell.
        return mDatas.size() > 5 ? 6 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        if (count > 5 && (count - 1) == position) {
            return TYPE_SEE_ALL;
        }
        return TYPE_CELL;
    }


    public void setData(List<GroupGoodsAbridgedEntity> commons) {
        mDatas = commons == null ? new ArrayList<>() : commons;
    }

    private void bindCellHolder(GoodsCellHolder holder, GroupGoodsAbridgedEntity entity) {
        ImageLoader.loadImage(mContext, entity.default_square_image_250, holder.ivGoods, ImageLoader.PicSize.SMALL);
        holder.tvTitle.setText(entity.getDisplayTitle());
        holder.tvPrice.setText(entity.getDisplayPrice());
        String valuePrice = "¥" + StringUtils.stripFraction(entity.group_price);
        // This overwrites the price set just above, so the row shows the currency sign followed by
        // group_price after StringUtils.stripFraction.
        holder.tvPrice.setText(valuePrice);
        String compare_price = StringUtils.stripFraction(entity.compare_price);
        TextViewHelper.setTextSafe(holder.tvOldPrice, compare_price);
        //中划线
        holder.tvOldPrice.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags with these two, which keeps anti-aliasing and adds the
        // strike-through on the old price.
        holder.tvOldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(entity.package_id), false);
                // Logs the tap with this package id as the product id and a group business type.
                EventLogger.sendLog(15040, "product_id=" + entity.package_id + "&biz_type=" + "group");
            }
        });
    }

    private void bindSeeAllHolder(final SeeAllHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusManager.getInstance().post(new GroupSearchPlaceholder());
            }
        });
    }

    class GoodsCellHolder extends RecyclerView.ViewHolder {
        final ImageView ivGoods;
        final TextView tvTitle;
        final TextView tvPrice;
        final TextView tvOldPrice;

        public GoodsCellHolder(View itemView) {
            super(itemView);
            ivGoods = itemView.findViewById(R.id.iv_goods);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvOldPrice = itemView.findViewById(R.id.tv_old_price);
        }
    }

    /**
     * Inherits the cell view lookups, so its cell fields hold whatever those ids find in the
     * see-all layout.
     */
    class SeeAllHolder extends GoodsCellHolder {
        final View rootView;

        public SeeAllHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            ImageView ivSeeAll = itemView.findViewById(R.id.iv_see_all);
        }
    }
}
