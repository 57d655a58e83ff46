/*
 * Feeds the limited-time group-buy card's horizontal row. setData copies the rationing index list
 * from a theme and keeps the rationing object and ids. getItemCount caps the row at six positions,
 * and getItemViewType turns the sixth into a see-all cell when more than five items exist. Both
 * product and see-all taps build a URL: ration_action_url when set, otherwise a mobileHost page
 * carrying the activity and event ids. setClickAction opens that URL as a wap action and logs a
 * home or non-home event. setInHome and needWriteCookie only set flags that are read at tap time.
 */
package com.belvara.haitao.module.home.viewholder;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.data.models.ActionEntity;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.GroupProductRationing;
import com.belvara.haitao.data.models.GroupProductRationingIndex;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;

/**
 * 限时抢卡片
 */
public class HomeLimitTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types for the product cell and the trailing see-all cell.
     */
    private static final int TYPE_CELL = 190;
    private static final int TYPE_SEE_ALL = 200;
    private final ArrayList<GroupProductRationingIndex> mDatas = new ArrayList<>();
    private final Context mContext;
    private GroupProductRationing mProduct;
    private String mCategoryId;
    private boolean isInHome = true;
    private boolean mIsNeed;
    private String themeId;

    public HomeLimitTimeAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Each type that getItemViewType returns gets its own layout and holder class.
        switch (viewType) {
            case TYPE_CELL:
                view = LayoutInflater.from(mContext).inflate(R.layout.hh_item_banner_pin, parent, false);
                holder = new CellHolder(view);
                break;
            case TYPE_SEE_ALL:
                view = LayoutInflater.from(mContext).inflate(R.layout.hh_item_see_all, parent, false);
                holder = new SeeAllHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        // Binding works from the holder's adapter position rather than the pos argument.
        final int position = holder.getAdapterPosition();
        if (holder instanceof CellHolder) {
            final GroupProductRationingIndex item = mDatas.get(position);
            bindCellHolder((CellHolder) holder, item, position);
        } else if (holder instanceof SeeAllHolder) {
            bindSeeAllHOlder((SeeAllHolder) holder);
        }
    }

    private void bindCellHolder(CellHolder holder, final GroupProductRationingIndex item, final int position) {
        ImageLoader.display(holder.imageView, item.imgUrl);
        holder.oldPriceText.getPaint().setAntiAlias(true);
        holder.oldPriceText.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        TextViewHelper.setTextSafe(holder.priceText, String.format("¥ %s", StringUtils.stripFraction(item.group_price)));
        TextViewHelper.setTextSafe(holder.oldPriceText, StringUtils.stripFraction(item.compare_price));
        TextViewHelper.setTextSafe(holder.nameText, item.shortTitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // mProduct is read at tap time, so the tap uses the product from the latest
                // setData.
                if (TextUtils.isEmpty(mProduct.ration_action_url)) {
                    // This URL adds the cell's packageId; the see-all URL below is the same
                    // without package_id.
                    url = WebConfig.mobileHost + "/groupbyFlashSale.html?" +
                            "package_id=" + item.packageId
                            + "&activityId=" + mProduct.groupEvent.activityId
                            + "&eventId=" + mProduct.groupEvent.id
                            + "&actityType=" + mProduct.groupActivity.activity_type;
                } else {
                    url = mProduct.ration_action_url;
                }
                setClickAction(url, position);
            }
        });
    }

    private void bindSeeAllHOlder(SeeAllHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                if (TextUtils.isEmpty(mProduct.ration_action_url)) {
                    url = WebConfig.mobileHost + "/groupbyFlashSale.html?"
                            + "activityId=" + mProduct.groupEvent.activityId
                            + "&eventId=" + mProduct.groupEvent.id
                            + "&actityType=" + mProduct.groupActivity.activity_type;
                } else {
                    url = mProduct.ration_action_url;
                }
                setClickAction(url, 99);
            }
        });
    }

    private void setClickAction(String url, int position) {
        // The URL is wrapped as a "wap" action inside an image entity so ActionUtils can handle
        // it, and the flag from needWriteCookie is passed along.
        ActionImageEntity entity = new ActionImageEntity(null);
        ActionEntity actionEntity = new ActionEntity();
        entity.action = actionEntity;
        actionEntity.type = "wap";
        actionEntity.arg = url;
        ActionUtils.handleAction(mContext, entity, mIsNeed);

        // Home rows log event 14080 with category and theme; other screens log 20060 with the
        // theme alone.
        if (isInHome) {
            EventLogger.sendLog(14080, "category_id=" + mCategoryId + "&theme_id=" + themeId);
        } else {
            EventLogger.sendLog(20060, "theme_id=" + themeId);
        }
    }


    @Override
    public int getItemViewType(int position) {
        int colSize = 5;
        int viewType = TYPE_CELL;
        int itemCount = getItemCount();
        // Only with more than five items does the last of the six positions become see-all. Seven
        // items give cells 0–4 and see-all at 5. Exactly five items give five cells and no
        // see-all. Six items also end in see-all, so the sixth product is never shown.
        if (itemCount > colSize && itemCount - 1 == position) {
            viewType = TYPE_SEE_ALL;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (mDatas != null) {
            final int size = mDatas.size();
            // Caps the count, so 3 items give 3 positions and 8 items give 6.
            itemCount = size > 5 ? 6 : size;
        }
        return itemCount;
    }

    /**
     * Chooses which log event taps send; defaults to home.
     */
    public void setInHome(boolean inHome) {
        isInHome = inHome;
    }

    public void setData(ThemeEntity itemData) {
        mCategoryId = itemData.local_category_id;
        mProduct = itemData.group_product_rationing;
        // With a null list, the previous items stay while the product and ids are still replaced.
        if (mProduct.groupProductRationingIndexList != null) {
            mDatas.clear();
            mDatas.addAll(mProduct.groupProductRationingIndexList);
        }

        themeId = itemData.id;

        // Full refresh, since the list may have been replaced entirely.
        notifyDataSetChanged();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView priceText;
        final TextView oldPriceText;
        final TextView nameText;

        public CellHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_goods);
            priceText = itemView.findViewById(R.id.tv_price);
            oldPriceText = itemView.findViewById(R.id.tv_old_price);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    static class SeeAllHolder extends RecyclerView.ViewHolder {
        final View rootView;

        public SeeAllHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            ImageView seeAllIcon = itemView.findViewById(R.id.iv_see_all);
        }
    }

    /**
     * Stores the flag handed to ActionUtils.handleAction on each tap.
     */
    public void needWriteCookie(boolean isNeed) {
        mIsNeed = isNeed;
    }

}
