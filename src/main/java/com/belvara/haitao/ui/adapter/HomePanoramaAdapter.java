/*
 * Lists ThemeGoodsEntity cells and always adds one trailing "see all" cell. A cell of type "0"
 * binds its global_goods and opens goods detail on tap; type "1" binds its bonded_goods group and
 * opens the group detail action. setList supplies the list, category id, home flag and a caller
 * view code, which together decide whether a tap navigates and which EventLogger code is sent. The
 * see-all cell runs the ActionImageEntity from setActionImage with the flag from needWriteCookie.
 */
package com.belvara.haitao.ui.adapter;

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
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.data.models.ThemeGoodsEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePanoramaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ThemeGoodsEntity> mList;
    private ActionImageEntity mActionImageEntity;
    private boolean mIsNeed;
    private boolean mIsHomePage;
    private String mCategoryId;
    /**
     * Caller-supplied section code from setList, separate from the RecyclerView view types 0 and
     * 1; on the home page only the value 4 triggers navigation and logging.
     */
    private int viewType;

    public HomePanoramaAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // getItemViewType only returns 0 for a product cell or 1 for the see-all cell.
        switch (type) {
            case 0:
                return new PanoramaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_panorama, viewGroup, false));
            case 1:
                return new SeeAllViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_see_all, viewGroup, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof PanoramaViewHolder) {
            final PanoramaViewHolder holder = (PanoramaViewHolder) viewHolder;
            // The type string picks the binding; a value other than "0" or "1" binds nothing in
            // this cell.
            if ("0".equals(mList.get(position).type)) {
                final GoodsAbridgedEntity goods = mList.get(position).global_goods;
                ImageLoader.loadImage(mContext, goods.selected_sku.image_url, holder.goodsImage, ImageLoader.PicSize.MIDDLE);

                String title = !TextUtils.isEmpty(goods.short_title) ? goods.short_title : goods.title;
                // Titles are cut to 8 characters: a 10-character short_title shows only its first
                // 8; short_title is preferred when non-empty.
                String goodTitle = title.length() > 8 ? title.substring(0, 8) : title;
                TextViewHelper.setTextSafe(holder.goodsName, goodTitle);
                TextViewHelper.setJoinedText(holder.price, false, "¥", StringUtils.stripFraction(goods.selected_sku.fixed_price));
                TextViewHelper.setTextSafe(holder.oldPrice, StringUtils.stripFraction(goods.selected_sku.tag_price));
                holder.oldPrice.getPaint().setAntiAlias(true);
                // setFlags replaces every paint flag with strike-through plus anti-alias, which
                // already includes what the line above set.
                holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the home page, detail opens only for viewType 4, with a
                        // HOME/THEME/PANORAMA source; off the home page it opens with a null
                        // source.
                        if (mIsHomePage) {
                            if (viewType == 4) {
                                GoodsDetailActivity.startOverrideActivity(mContext, goods, new SourceEntity.Builder(SourceEntity.Page.HOME.getName()).model(SourceEntity.Model.THEME.getName()).type(SourceEntity.Type.PANORAMA.getName()).build());
                            }
                        } else {
                            GoodsDetailActivity.startOverrideActivity(mContext, goods, null);
                        }
                        clickEventReport(goods.goods_id);
                    }
                });
                // The PC country icon is preferred and country_icon used only when it is empty.
                ImageLoader.display(holder.storeIcon, !TextUtils.isEmpty(goods.pc_country_icon) ? goods.pc_country_icon : goods.country_icon);
                TextViewHelper.setJoinedText(holder.storeName, false, goods.mall_name, "直邮");
                holder.storeLayout.setVisibility(View.VISIBLE);
            } else if ("1".equals(mList.get(position).type)) {

                final GroupGoodsAbridgedEntity groupGoods = mList.get(position).bonded_goods;
                ImageLoader.loadImage(mContext, groupGoods.default_square_image_250, holder.goodsImage, ImageLoader.PicSize.MIDDLE);
                // With a non-empty goods_list, its first item supplies the name, country text and
                // icon; otherwise the group title is shown and the store row is hidden.
                if (CollectionUtils.isNotEmpty(groupGoods.goods_list)) {
                    GoodsAbridgedEntity goods = groupGoods.goods_list.get(0);
                    String title = !TextUtils.isEmpty(goods.short_title) ? goods.short_title : goods.title;
                    String goodTitle = title.length() > 8 ? title.substring(0, 8) : title;
                    TextViewHelper.setTextSafe(holder.goodsName, goodTitle);
                    TextViewHelper.setJoinedText(holder.storeName, false, groupGoods.goods_list.get(0).country, "直采");
                    holder.storeLayout.setVisibility(View.VISIBLE);
                    if (groupGoods.goods_list != null && groupGoods.goods_list.size() > 0) {
                        ImageLoader.display(holder.storeIcon, groupGoods.goods_list.get(0).getCountryIconUrl());
                    }
                } else {
                    TextViewHelper.setTextSafe(holder.goodsName, groupGoods.title);
                    holder.storeLayout.setVisibility(View.GONE);
                }

                // The price here comes from getDisplayPrice as is, while a type "0" cell joins "¥"
                // with the stripped fixed price.
                holder.price.setText(groupGoods.getDisplayPrice());
                TextViewHelper.setTextSafe(holder.oldPrice, StringUtils.stripFraction(groupGoods.compare_price));
                holder.oldPrice.getPaint().setAntiAlias(true); //去锯齿
                holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Group taps always pass false as the cookie flag and report package_id as
                        // the product id.
                        ActionUtils.handleAction(mContext, ActionUtils.buildGroupDetailAction(groupGoods.package_id), false);
                        clickEventReport(groupGoods.package_id);
                    }
                });
            }
        } else if (viewHolder instanceof SeeAllViewHolder) {
            SeeAllViewHolder holder = (SeeAllViewHolder) viewHolder;
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses whatever setActionImage last stored and the current mIsNeed at tap
                    // time, not at bind time.
                    ActionUtils.handleAction(mContext, mActionImageEntity, mIsNeed);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0–2 return 0 and position 3, the extra cell, returns 1.
        if (position <= mList.size() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Even an empty list yields one row, the see-all cell.
        return (mList == null) ? 0 : mList.size() + 1; // +1表示seeall;
    }

    /**
     * Keeps the caller's list reference without copying it, and notifies so every cell rebinds
     * with the new flags.
     */
    public void setList(@NonNull List<ThemeGoodsEntity> list, String categoryId, boolean ishome, int viewType) {
        mList = list;
        mIsHomePage = ishome;
        mCategoryId = categoryId;
        this.viewType = viewType;
        this.notifyDataSetChanged();
    }

    public void needWriteCookie(boolean isNeed) {
        mIsNeed = isNeed;
    }

    public void setActionImage(ActionImageEntity actionImageEntity) {
        mActionImageEntity = actionImageEntity;
    }

    /**
     * Store icon, name and row are looked up through ParentVH.find; the rest come from
     * findViewById on the item view.
     */
    class PanoramaViewHolder extends ParentVH {
        LinearLayout rootView;
        ImageView goodsImage;
        TextView goodsName;
        TextView price;
        TextView oldPrice;
        public final ImageView storeIcon;
        public final TextView storeName;
        View storeLayout;

        public PanoramaViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.root_view);
            goodsImage = v.findViewById(R.id.iv_goods);
            goodsName = v.findViewById(R.id.tv_goods_name);
            price = v.findViewById(R.id.tv_price);
            oldPrice = v.findViewById(R.id.tv_old_price);
            storeIcon = find(R.id.iv_store);
            storeName = find(R.id.tv_store_name);
            storeLayout = find(R.id.rl_store);

        }
    }

    class SeeAllViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public SeeAllViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.root_view);
            ImageView imageView = v.findViewById(R.id.iv_see_all);
        }
    }

    /**
     * Example: on the home page with viewType 4, category "12" and goods "A1", this sends 14040
     * with "category_id=12&product_id=A1"; on the home page with any other viewType it sends
     * nothing; off the home page it sends 20030 with the product id only.
     */
    private void clickEventReport(String goodsId) {

        if (mIsHomePage) {
            if (viewType == 4) {
                EventLogger.sendLog(14040, "category_id=" + mCategoryId + "&product_id=" + goodsId);
            }
        } else {
            EventLogger.sendLog(20030, "product_id=" + goodsId);
        }
    }

}
