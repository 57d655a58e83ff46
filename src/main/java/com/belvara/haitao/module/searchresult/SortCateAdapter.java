/*
 * Offers the same single-choice, confirm-to-apply filter as SortBrandAdapter, here for category
 * names, and draws rows with the brand item layout. mSelectedCates is the committed choice,
 * mTempSelectedCates the draft, and mStatus decides which list marks the rows. Taps edit only the
 * draft; confirm commits it, reset restores it from the committed list, and clearAll empties both.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.ArrayList;

public class SortCateAdapter extends RecyclerView.Adapter<SortCateAdapter.ViewHolder> {

    private ArrayList<String> mSelectedCates = new ArrayList<>();
    private ArrayList<String> mTempSelectedCates = new ArrayList<>();
    private Context mContext;
    private ArrayList<String> mDatas;

    public SortCateAdapter(Context context, ArrayList<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBrand;
        ImageView ivBrand;

        public ViewHolder(View view) {
            super(view);
            tvBrand = view.findViewById(R.id.tv_brand);
            ivBrand = view.findViewById(R.id.iv_brand);
        }
    }

    //0 表示初始状态，1 表示修改状态
    private int mStatus = 0;

    /**
     * Set to 1 by a tap and back to 0 by reset and confirm.
     */
    private boolean isSeletced(String brand) {
        if (mStatus == 1) {
            return mTempSelectedCates.contains(brand);
        } else {
            return mSelectedCates.contains(brand);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_sort_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        // Selection checks use the trimmed name, but the label is overwritten with the raw entry
        // on the following line.
        final String coureBrand = mDatas.get(adapterPosition).trim();
        holder.tvBrand.setText(coureBrand);
        holder.tvBrand.setText(mDatas.get(position));
        holder.tvBrand.setTextColor(isSeletced(coureBrand) ? mContext.getResources().getColor(R.color.hh_sort_txt_color) : mContext.getResources().getColor(R.color.hh_c_000000));
        holder.ivBrand.setVisibility(isSeletced(coureBrand) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the draft with this category, or empties it when the category was
                // already marked, so a tap leaves at most one draft entry.
                mStatus = 1;
                boolean isSelect = !isSeletced(coureBrand);
                mTempSelectedCates.clear();
                if (isSelect) {
                    mTempSelectedCates.add(coureBrand);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Drops the category from the committed list only; the draft keeps it until reset or the next
     * tap.
     */
    public void remove(String cate) {
        mSelectedCates.remove(cate);
        notifyDataSetChanged();
    }

    /**
     * Comma-joined committed categories: [X, Y] gives "X,Y", and no selection gives an empty
     * string.
     */
    public String getSeletedCates() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mSelectedCates.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(mSelectedCates.get(i));
        }
        return sb.toString();
    }


    public boolean hasSelectedCate() {
        return CollectionUtils.isNotEmpty(mSelectedCates);
    }

    /**
     * Unlike reset, this also clears the committed choice.
     */
    public void clearAll() {
        mSelectedCates.clear();
        mTempSelectedCates.clear();
        notifyDataSetChanged();
    }

    public void reset() {
        mStatus = 0;
        mTempSelectedCates.clear();
        mTempSelectedCates.addAll(mSelectedCates);
        notifyDataSetChanged();
    }


    /**
     * Returns the live committed list, not a copy.
     */
    public ArrayList<String> confirm() {
        mStatus = 0;
        mSelectedCates.clear();
        mSelectedCates.addAll(mTempSelectedCates);
        return mSelectedCates;
    }
}
