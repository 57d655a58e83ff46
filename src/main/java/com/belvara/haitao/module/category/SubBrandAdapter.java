/*
 * Shows brand logos followed by one trailing see-more cell, all inflated from the same item
 * layout. setData stores the list, a source code and a category id, then notifies. getItemCount
 * and getItemViewType treat the last position as the see-more cell, or the only position when the
 * list has no entries. onBindViewHolder passes the whole list and the index to the holder, or a -1
 * sentinel triple when there are no entries. The holder picks a background by column and wires a
 * click that logs an event and opens either a brand search or the brand list, with mInWhere
 * choosing which search intent and see-more event are used.
 */
package com.belvara.haitao.module.category;

import app.image.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.module.brand.BrandListActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SubBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source codes passed to setData as form; the brand click compares from against them to pick
     * log event 11161 or 11165.
     */
    public static final int FROM_ONE = 1111;
    public static final int FROM_TWO = 2222;

    /**
     * View types returned by getItemViewType; onCreateViewHolder ignores them and inflates one
     * layout, so the holder branches on the type passed to bind instead.
     */
    private static final int TYPE_BRAND = 1000;
    private static final int TYPE_MORE = 1001;
    /**
     * Set by the constructor; IN_FIRST_CATE selects the keyword brand intent and event 22801, and
     * any other value takes the else branches with the category intent and event 22814.
     */
    public int mInWhere;
    public static final int IN_FIRST_CATE = 1;
    public static final int IN_SECOND_CATE = 2;

    public final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Starts as an empty list, so before setData the adapter reports one item, the see-more cell.
     */
    private List<GlobalBrandEntity> mGlobalBrandEntitys = new ArrayList<>();

    /**
     * Per instance, so calling setData on one adapter changes only its own click logging.
     */
    private int from;
    /**
     * Read only by the FROM_TWO click log, where it is sent as category_id.
     */
    private String category_id;

    public SubBrandAdapter(Context context, int where) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInWhere = where;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the see-more cell: 8 brands give 9 items, and no entries give just 1.
        if (CollectionUtils.isNotEmpty(mGlobalBrandEntitys)) {
            return mGlobalBrandEntitys.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are brands and position size is see-more; with 8 brands, position
        // 8 is TYPE_MORE. Because getItemCount stops at size+1, the fallback 0 is not reached
        // through this adapter's own positions.
        if (CollectionUtils.isNotEmpty(mGlobalBrandEntitys)) {
            if (position < mGlobalBrandEntitys.size()) {
                return TYPE_BRAND;
            } else if (position == mGlobalBrandEntitys.size()) {
                return TYPE_MORE;
            }
        } else {
            return TYPE_MORE;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only BrandViewHolder.
        BrandViewHolder viewHolder = (BrandViewHolder) holder;
        if (CollectionUtils.isNotEmpty(mGlobalBrandEntitys)) {
            viewHolder.bind(mGlobalBrandEntitys, position, getItemViewType(position));
        } else {
            // The null, -1, -1 triple is the sentinel that bind checks for to draw the lone
            // see-more cell.
            viewHolder.bind(null, -1, -1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.hh_item_newbrand, parent, false);
        return new BrandViewHolder(view);
    }


    /**
     * Keeps the caller's list itself, so later changes to that list only show after another
     * notify. The form and category_id values go to this adapter's own fields.
     */
    public void setData(List<GlobalBrandEntity> globalBrandEntitys, int form, String category_id_from_detail) {
        mGlobalBrandEntitys = globalBrandEntitys;
        from = form;
        category_id = category_id_from_detail;
        // Redraws every cell; click listeners read from and category_id from these fields at click
        // time, not at bind time.
        notifyDataSetChanged();
    }


    class BrandViewHolder extends ParentVH {
        private final LinearLayout itemLayout;
        private final ImageView brandImage;
        /**
         * Index within a row of four, recomputed from the position on each bind.
         */
        private int column;

        public BrandViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_item_layout);
            brandImage = view.findViewById(R.id.ivBrand);
        }

        public void bind(final List<GlobalBrandEntity> globalBrandEntitys, final int position, int itemViewType) {
            // All three sentinel values must match; this branch gives the cell a quarter of the
            // screen width and an 80dp height, and opens the brand list without logging.
            if (globalBrandEntitys == null && position == -1 && itemViewType == -1) {
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext) / 4,
                        ScreenUtil.dpToPx(mContext, 80.0F)));
                itemLayout.setBackgroundResource(R.drawable.hh_item_background_bottom_right);
                brandImage.setImageResource(R.drawable.hh_see_more);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = BrandListActivity.createIntent(mContext);
                        mContext.startActivity(in);
                    }
                });
            } else {
                // Position 7 gives column 3, the last of four, which gets the bottom-only
                // background; columns 0 to 2 get bottom and right edges.
                column = position % 4;
                if (CollectionUtils.isNotEmpty(globalBrandEntitys)) {
                    if (itemViewType == TYPE_BRAND) {
                        final GlobalBrandEntity brand = globalBrandEntitys.get(position);
                        if (column != 3) {
                            itemLayout.setBackgroundResource(R.drawable.hh_item_background_bottom_right);
                        } else {
                            itemLayout.setBackgroundResource(R.drawable.hh_item_background_bottom);
                        }
                        ImageLoader.display(brandImage, brand.avatar);
                        // The brand id is tagged on the root itemView, while the click listener
                        // sits on itemLayout.
                        itemView.setTag(brand.brand_id);
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The logged event depends on this adapter's from value. Any
                                // value other than FROM_ONE or FROM_TWO sends no log.
                                if (from == FROM_ONE) {
                                    EventLogger.sendLog(11161, "brand="
                                            + brand.title);
                                } else if (from == FROM_TWO) {
                                    EventLogger.sendLog(11165, "category_id=" + category_id + "&brand="
                                            + brand.title);
                                }

                                // Both intents read the element at position from the list at click
                                // time rather than the captured brand; only the first-category
                                // intent includes keywords.
                                if (mInWhere == IN_FIRST_CATE) {
                                    mContext.startActivity(NewSearchActivity.createBrandIntent(mContext,
                                            globalBrandEntitys.get(position).keywords,
                                            globalBrandEntitys.get(position).title,
                                            globalBrandEntitys.get(position).category_desc,
                                            globalBrandEntitys.get(position).search_arg));
                                } else {
                                    mContext.startActivity(NewSearchActivity.createBrandWithCategoryIntent(mContext,
                                            globalBrandEntitys.get(position).title,
                                            globalBrandEntitys.get(position).category_desc,
                                            globalBrandEntitys.get(position).search_arg));
                                }
                            }
                        });
                    } else if (itemViewType == TYPE_MORE) {
                        // The see-more cell sits at position size, so its column follows the brand
                        // count: 6 brands put it at column 2 with a right edge, and 7 brands put
                        // it at column 3 without one.
                        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext) / 4,
                                ScreenUtil.dpToPx(mContext, 80.0F)));
                        if (column != 3) {
                            itemLayout.setBackgroundResource(R.drawable.hh_item_background_bottom_right);
                        } else {
                            itemLayout.setBackgroundResource(R.drawable.hh_item_background_bottom);
                        }
                        brandImage.setImageResource(R.drawable.hh_see_more);
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The brand list starts before the event is logged; the event id
                                // depends only on mInWhere, not on from.
                                Intent in = BrandListActivity.createIntent(mContext);
                                mContext.startActivity(in);
                                if (mInWhere == IN_FIRST_CATE) {
                                    EventLogger.logEvent(22801);
                                } else {
                                    EventLogger.logEvent(22814);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
