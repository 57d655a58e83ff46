/*
 * Binds a list of goods entities to grid cells. getView reuses recycled cells when the grid
 * supplies one; otherwise it inflates the cell layout and caches its child views in a ViewHolder
 * stored as the view's tag. Either way it fills the image, title, label, prices and country from
 * the entity at that position. The list is kept by reference, not copied, so getCount and getItem
 * read whatever the caller's list holds at the time.
 */
package com.belvara.haitao.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.common.glide.GlideUtils;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.TextViewUtils;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {

    private Context context;
    private List<NewGoodsEntity> entities;

    public MyGridAdapter(Context context, List<NewGoodsEntity> goodsEntityList){
        this.context=context;
        this.entities=goodsEntityList;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order rather than identifying a
        // particular entity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is available, so the view lookups run only
        // once per inflated cell. The else branch relies on every inflated cell having been tagged
        // with its holder below.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.hh_ds_grid_item,null);
            holder = new ViewHolder();
            holder.iv_ds_img_01 = (ImageView) convertView.findViewById(R.id.iv_ds_img_01);
            holder.tv_ds_label_01 = (TextView) convertView.findViewById(R.id.tv_ds_label_01);
            holder.tv_ds_title_01 = (TextView) convertView.findViewById(R.id.tv_ds_title_01);
            holder.tv_ds_price_01 = (TextView) convertView.findViewById(R.id.tv_ds_price_01);
            holder.tv_ds_org_price_01 = (TextView) convertView.findViewById(R.id.tv_ds_org_price_01);
            holder.iv_ds_country_01 = (ImageView) convertView.findViewById(R.id.iv_ds_country_01);
            holder.tv_ds_site_01 = (TextView) convertView.findViewById(R.id.tv_ds_site_01);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // All fields are rebound on every call because a recycled cell still shows the previous
        // entity's values.
        NewGoodsEntity goodsEntity = entities.get(position);

        GlideUtils.load(context, goodsEntity.image, holder.iv_ds_img_01);

        TextViewUtils.setText(holder.tv_ds_title_01, goodsEntity.title);
        TextViewUtils.setText(holder.tv_ds_label_01, goodsEntity.label);
        // The sale price is shown after a currency symbol, while the tag price below is shown
        // without one.
        TextViewUtils.setText(holder.tv_ds_price_01, false, "\u00a5", StringUtils.computePrice(goodsEntity.sale_price));
        TextViewUtils.setText(holder.tv_ds_org_price_01, StringUtils.computePrice(goodsEntity.sale_tag_price));
        holder.tv_ds_org_price_01.getPaint().setAntiAlias(true);
        // Setting the strike-through flag marks the tag price as the original price; it is applied
        // on each bind so recycled cells keep it.
        holder.tv_ds_org_price_01.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        GlideUtils.load(context, goodsEntity.country_img, holder.iv_ds_country_01);

        TextViewUtils.setText(holder.tv_ds_site_01, goodsEntity.country);

        return convertView;
    }

    /**
     * Caches one cell's child views so scrolling avoids repeated findViewById calls.
     */
    static class ViewHolder {
        ImageView iv_ds_img_01;
        TextView tv_ds_label_01;
        TextView tv_ds_title_01;
        TextView tv_ds_price_01;
        TextView tv_ds_org_price_01;
        ImageView iv_ds_country_01;
        TextView tv_ds_site_01;
    }
}
