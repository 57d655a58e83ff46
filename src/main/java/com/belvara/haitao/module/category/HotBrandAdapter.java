/*
 * Builds a flat hot-brand list from grouped data: an optional head row with an all-brands button,
 * then, for each HotBrandEntity, one title row followed by content rows of up to four brand logos.
 * setList runs caculateSize, which stamps each entity with its row count and the cumulative end
 * position of its rows. caculateEntity and caculateInnerPos then turn any adapter position back
 * into an entity and an offset within it. Tapping a logo opens a brand search; the trailing more
 * icon and the head button open the brand list.
 */
package com.belvara.haitao.module.category;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.GlobalBrand4Entity;
import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.data.models.HotBrandEntity;
import com.belvara.haitao.module.brand.BrandListActivity;
import com.belvara.haitao.module.searchresult.BaseSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class HotBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<HotBrandEntity> mList;

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_BRANDS_TITLE = 1;
    private static final int TYPE_BRANDS_CONTENT = 2;
    private View mHead;

    public HotBrandAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The total is the last entity's cumulative end, which already counts the head slot added in
     * caculateSize; in the example there, 6.
     */
    @Override
    public int getItemCount() {
        if (CollectionUtils.isNotEmpty(mList)) {
            return mList.get(mList.size() - 1).local_item_last_size;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // mHead is only tested for null here; the head row itself is inflated from its own layout
        // in onCreateViewHolder.
        if (position == 0 && mHead != null) {
            return TYPE_HEAD;
        }

        HotBrandEntity entity = caculateEntity(position);
        int innerPos = caculateInnerPos(entity, position);

        // Offset 0 within an entity is its title row, and every later offset is a row of four
        // logos.
        if (innerPos == 0) {
            return TYPE_BRANDS_TITLE;
        } else {
            return TYPE_BRANDS_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // For the head position this still resolves the first entity, whose range also covers
        // position 0, but the head binding ignores it.
        HotBrandEntity entity = caculateEntity(position);
        switch (itemType) {
            case TYPE_HEAD:
                bindHeadHolder((HeadViewHolder) holder);
                break;
            case TYPE_BRANDS_TITLE:
                bindBrandTitleHolder((BrandTitleViewHolder) holder, entity);
                break;
            case TYPE_BRANDS_CONTENT:
                bindBrandContentHolder((BrandContentViewHolder) holder, entity, position);
                break;
            default:
                break;
        }
        // Logged on every bind, so rebinding while scrolling logs again.
        EventLogger.logEvent(11071);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEAD:
                rootView = mInflater.inflate(R.layout.hh_item_brand_head, parent, false);
                viewHolder = new HeadViewHolder(rootView);
                break;
            case TYPE_BRANDS_TITLE:
                rootView = mInflater.inflate(R.layout.hh_item_brand_title, parent, false);
                viewHolder = new BrandTitleViewHolder(rootView);
                break;
            case TYPE_BRANDS_CONTENT:
                rootView = mInflater.inflate(R.layout.hh_item_brand_content, parent, false);
                viewHolder = new BrandContentViewHolder(rootView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * A linear scan for the first entity whose cumulative end exceeds position, which is the
     * entity whose rows contain it. Returns null once position is past the last entity, and relies
     * on caculateSize having run.
     */
    private HotBrandEntity caculateEntity(int position) {
        //获取当前的HotBrandEntity;
        for (HotBrandEntity entity : mList) {
            if (entity.local_item_last_size > position) {
                return entity;
            }
        }
        return null;
    }

    private int caculateInnerPos(HotBrandEntity entity, int position) {
        // Subtracts the entity's first position, which is its end minus its own size. Example: end
        // 6 and size 2 give start 4, so position 5 is offset 1, the first content row.
        return position - (entity.local_item_last_size - entity.local_item_size);
    }

    /**
     * Must run after mList changes and before any position lookup, and it writes local_item_size,
     * local_item_last_size and local_brand_4list onto the entities themselves. Example: entity A,
     * whose brands turn into 2 four-logo rows, gets size 3 and end 4; entity B with 1 row then
     * gets size 2 and end 6. So position 0 is the head, positions 1–3 are A and positions 4–5 are
     * B.
     */
    private void caculateSize() {
        int index = 1;//最开头的热销品牌 入口
        for (HotBrandEntity entity : mList) {
            // Null entities add no rows and take no positions.
            if (entity == null) {
                continue;
            }
            // The title row is counted also without a desc; bindBrandTitleHolder hides it then.
            int size = 1;

            List<GlobalBrandEntity> brands = entity.brand_list;
            if (brands != null) {
                List<GlobalBrand4Entity> list = GlobalBrand4Entity.turnToBrands4Entity(brands);
                if (CollectionUtils.isNotEmpty(list)) {
                    // Only non-empty grouped lists are stored, so an entity with no brands keeps
                    // just its title row.
                    entity.local_brand_4list = list;
                    size += list.size();
                }
            }

            index += size;
            entity.local_item_size = size;
            entity.local_item_last_size = index;
        }
    }

    /**
     * The listener is set on every bind because holders are reused.
     */
    private void bindHeadHolder(HeadViewHolder holder) {
        holder.allBrandsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(11080);
                Intent intent = BrandListActivity.createIntent(mContext);
                mContext.startActivity(intent);
            }
        });
    }

    private void bindBrandTitleHolder(BrandTitleViewHolder holder, HotBrandEntity entity) {
        if (!TextUtils.isEmpty(entity.desc)) {
            holder.titleView.setText(entity.desc);
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    private void bindBrandContentHolder(BrandContentViewHolder holder, HotBrandEntity entity, int position) {
        // Content rows start at offset 1 because offset 0 is the entity's title.
        int innerPos = caculateInnerPos(entity, position);
        if (entity.local_brand_4list.size() > innerPos - 1 - 1) {
            // Offset 1 is the first content row, hence the shift to index 0 of the grouped list.
            GlobalBrand4Entity brand4Entity = entity.local_brand_4list.get(innerPos - 1);

            int imageType;
            //最后一个item需要+icon代表有更多品牌,0不占位，1占位+ICON,2占位
            int icon_index = 0;

            // The slots are checked from 4 down to 1, so the last match wins: icon_index ends as
            // the first empty slot, or stays 0 when all four hold a brand id.
            if (brand4Entity.item4 == null || TextUtils.isEmpty(brand4Entity.item4.brand_id)) {
                icon_index = 4;
            }
            if (brand4Entity.item3 == null || TextUtils.isEmpty(brand4Entity.item3.brand_id)) {
                icon_index = 3;
            }
            if (brand4Entity.item2 == null || TextUtils.isEmpty(brand4Entity.item2.brand_id)) {
                icon_index = 2;
            }
            if (brand4Entity.item1 == null || TextUtils.isEmpty(brand4Entity.item1.brand_id)) {
                icon_index = 1;
            }

            // For each slot, a brand with an id shows its logo, the first empty slot shows the
            // more icon and later empty slots are hidden. Example: items 1 and 2 filled with 3 and
            // 4 empty gives icon_index 3, so the types are 0, 0, 1, 2.
            if (brand4Entity.item1 != null && !TextUtils.isEmpty(brand4Entity.item1.brand_id)) {
                imageType = 0;
            } else if (icon_index == 1) {
                imageType = 1;
            } else {
                imageType = 2;
            }
            dealSingleBrand(brand4Entity.item1, holder.itemImage1, imageType);

            if (brand4Entity.item2 != null && !TextUtils.isEmpty(brand4Entity.item2.brand_id)) {
                imageType = 0;
            } else if (icon_index == 2) {
                imageType = 1;
            } else {
                imageType = 2;
            }
            dealSingleBrand(brand4Entity.item2,holder.itemImage2, imageType);

            if (brand4Entity.item3 != null && !TextUtils.isEmpty(brand4Entity.item3.brand_id)) {
                imageType = 0;
            } else if (icon_index == 3) {
                imageType = 1;
            } else {
                imageType = 2;
            }
            dealSingleBrand(brand4Entity.item3, holder.itemImage3, imageType);

            if (brand4Entity.item4 != null && !TextUtils.isEmpty(brand4Entity.item4.brand_id)) {
                imageType = 0;
            } else if (icon_index == 4) {
                imageType = 1;
            } else {
                imageType = 2;
            }
            dealSingleBrand(brand4Entity.item4, holder.itemImage4, imageType);
        }

    }

    /**
     * @param type 0正常 1更多（图标的icon）2.占位用空间
     */
    private void dealSingleBrand(GlobalBrandEntity globalBrandEntity, ImageView imageView, int type) {
        switch (type) {
            // Only reached with a non-null entity, since type 0 is chosen only when the slot has a
            // brand id.
            case 0:
                ImageLoader.display(imageView, globalBrandEntity.avatar);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search is keyed by the brand's keywords and title and tagged with a
                        // category-brand source constant.
                        Intent intent = NewSearchActivity.createIntent(mContext, globalBrandEntity.keywords, globalBrandEntity.title, "2", BaseSearchActivity.FROM_CATEGORY_BRAND);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                imageView.setImageResource(R.drawable.hh_more_padding);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = BrandListActivity.createIntent(mContext);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 2://占位
                imageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Keeps the caller's list and annotates its entities in place. mHead must be set before the
     * rows are laid out for position 0 to become the head row.
     */
    public void setList(List<HotBrandEntity> list) {
        this.mList = list;
        caculateSize();
        notifyDataSetChanged();
    }

    public void setupHead(View mHead) {
        this.mHead = mHead;
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {

        final Button allBrandsButton;

        public HeadViewHolder(View rootView) {
            super(rootView);
            allBrandsButton = rootView.findViewById(R.id.btn_all_brands);
        }
    }

    static class BrandTitleViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        public BrandTitleViewHolder(View rootView) {
            super(rootView);
            titleView = rootView.findViewById(R.id.tv_brand);
        }
    }

    static class BrandContentViewHolder extends RecyclerView.ViewHolder {
        final ImageView itemImage1;
        final ImageView itemImage2;
        final ImageView itemImage3;
        final ImageView itemImage4;

        public BrandContentViewHolder(View rootView) {
            super(rootView);
            itemImage1 = rootView.findViewById(R.id.item1);
            itemImage2 = rootView.findViewById(R.id.item2);
            itemImage3 = rootView.findViewById(R.id.item3);
            itemImage4 = rootView.findViewById(R.id.item4);
        }
    }

}
