/*
 * Feeds a horizontal strip of group-buy preview goods: at most five goods cells, then one "see
 * all" cell when the list holds more than five entries. getItemCount caps the count at six, and
 * getItemViewType turns the last of those six positions into the see-all type, which
 * onCreateViewHolder inflates from a different layout. Both kinds of cell open a web page on
 * click, but a user who is not logged in is sent to the login screen instead. The goods page
 * carries the item's package_id. setData must run before the RecyclerView asks for the count,
 * since mDatas starts out null.
 */
package com.belvara.haitao.module.group;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import app.image.ImageLoader;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AdvanceAdapter extends RecyclerView.Adapter<AdvanceAdapter.CellViewHolder> {

    /**
     * View type ids; they are only compared with each other, so any two distinct values work.
     */
    private static final int TYPE_CELL = 190; // 普通cell样式
    private static final int TYPE_SEE_ALL = 200;

    private Context mContext;
    private List<GroupGoodsAbridgedEntity> mDatas;

    public AdvanceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other viewType; getItemViewType only ever returns the two handled
        // types.
        CellViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_CELL: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.hh_item_advance_item, parent, false);
                viewHolder = new CellViewHolder(view);
                break;
            }
            case TYPE_SEE_ALL: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.hh_item_search_see_all, parent, false);
                viewHolder = new SeeAllViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        // SeeAllViewHolder is tested first because it extends CellViewHolder, so a see-all holder
        // would also pass the second check and index into mDatas.
        if (holder instanceof SeeAllViewHolder) {
            bindSeeAllHolder((SeeAllViewHolder) holder);
        } else if (holder instanceof CellViewHolder) {
            // pos is always a goods index here, because the see-all cell is the only holder at
            // position 5.
            final GroupGoodsAbridgedEntity goods = mDatas.get(pos);
            bindCellHolder((CellViewHolder) holder, goods);
        }
    }

    private void bindCellHolder(CellViewHolder holder, final GroupGoodsAbridgedEntity goods) {
        ImageLoader.loadImage(mContext, goods.default_square_image_250, holder.image, ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(holder.price, "¥" + StringUtils.stripFraction(goods.flash_price));
        TextViewHelper.setTextSafe(holder.oldPrice, StringUtils.stripFraction(goods.compare_price));
        // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
        // strike-through.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActionUtils.isNotLoggedIn()) {
                    mContext.startActivity(LoginMainActivity.createIntent(mContext, ""));
                } else {
                    // The page gets the goods' package_id and mode=release, and the whole URL goes
                    // through buildCookieAuthUrl before LinkActivity opens it.
                    String url = AppConfig.expandUrl + "/html/announce/advancenotice.html?package_id=" + goods.package_id + "&mode=release";
                    mContext.startActivity(LinkActivity.createIntent(mContext, ActionUtils.buildCookieAuthUrl(url)));
                }
            }
        });
    }

    private void bindSeeAllHolder(SeeAllViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActionUtils.isNotLoggedIn()) {
                    mContext.startActivity(LoginMainActivity.createIntent(mContext, ""));
                } else {
                    String url = WebConfig.mobileHost + "/activitys/advanceNotice.html";
                    mContext.startActivity(LinkActivity.createIntent(mContext, ActionUtils.buildCookieAuthUrl(url)));
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 8 goods give a count of 6, so newPos is 5 and position 5 becomes TYPE_SEE_ALL;
        // with 5 goods newPos stays -1 and every position is a cell.
        int newPos = -1;
        int size = getItemCount();
        if (size > 5) {
            newPos = size - 1;
        }

        return newPos == position ? TYPE_SEE_ALL : TYPE_CELL;
    }

    @Override
    public int getItemCount() {
        // Six slots once there are more than five goods: five goods plus the see-all cell. Throws
        // if setData has not run yet.
        return mDatas.size() > 5 ? 6 : mDatas.size();
    }

    public void setData(List<GroupGoodsAbridgedEntity> data) {
        // A null list becomes an empty one so getItemCount returns 0; the caller still has to
        // notify the adapter.
        mDatas = data != null ? data : new ArrayList<GroupGoodsAbridgedEntity>();
    }

    class CellViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView price;
        final TextView oldPrice;

        public CellViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_goods);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            oldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);
        }
    }

    /**
     * Inherits the goods view lookups, which also run against the see-all layout; only the see-all
     * click is bound on it.
     */
    class SeeAllViewHolder extends CellViewHolder {

        final View rootView;

        public SeeAllViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.root_view);
            ImageView ivSeeAll = (ImageView) itemView.findViewById(R.id.iv_see_all);
        }
    }
}
