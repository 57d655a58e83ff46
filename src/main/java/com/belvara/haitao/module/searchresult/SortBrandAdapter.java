/*
 * Lists brand names as a single-choice filter whose selection takes effect only when confirmed.
 * mSelectedBrands holds the committed choice and mTempSelectedBrands the draft, and mStatus picks
 * which list drives the highlight and the check mark. A tap switches to the draft and replaces it
 * with just that brand, or empties it if the brand was already chosen. confirm copies the draft
 * into the committed list, and reset throws the draft away.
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

public class SortBrandAdapter extends RecyclerView.Adapter<SortBrandAdapter.ViewHolder> {

    private ArrayList<String> mSelectedBrands = new ArrayList<>();
    private ArrayList<String> mTempSelectedBrands = new ArrayList<>();
    private Context mContext;
    private ArrayList<String> mDatas;

    public SortBrandAdapter(Context context, ArrayList<String> datas) {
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

    /**
     * In edit mode (1) rows reflect the draft list, otherwise the committed list; a tap sets 1,
     * and reset and confirm set 0.
     */
    private int mStatus = 0;//0 表示初始状态，1 表示修改状态

    private boolean isSeletced(String brand) {
        if (mStatus == 1) {
            return mTempSelectedBrands.contains(brand);
        } else {
            return mSelectedBrands.contains(brand);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hh_item_sort_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        // The trimmed name is the key for selection checks and for the draft, but the label is
        // then overwritten with the untrimmed entry.
        final String coureBrand = mDatas.get(adapterPosition).trim();
        holder.tvBrand.setText(coureBrand);
        holder.tvBrand.setText(mDatas.get(position));
        holder.tvBrand.setTextColor(isSeletced(coureBrand) ? mContext.getResources().getColor(R.color.hh_sort_txt_color) : mContext.getResources().getColor(R.color.hh_c_000000));
        holder.ivBrand.setVisibility(isSeletced(coureBrand) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a brand shown as selected empties the draft; tapping any other brand
                // makes it the only draft entry, so a tap leaves at most one brand chosen.
                mStatus = 1;
                boolean isSelect = !isSeletced(coureBrand);
                mTempSelectedBrands.clear();
                if (isSelect) {
                    mTempSelectedBrands.add(coureBrand);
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
     * Adds the brand to both lists, skipping duplicates, and does not notify the adapter.
     */
    public void addSelectedBrand(String brand) {
        if (!mSelectedBrands.contains(brand)) {
            mSelectedBrands.add(brand);
        }

        if (!mTempSelectedBrands.contains(brand)) {
            mTempSelectedBrands.add(brand);
        }
    }

    /**
     * Removes the brand only from the committed list; a draft in edit mode still holds it.
     */
    public void remove(String brand) {
        mSelectedBrands.remove(brand);
        notifyDataSetChanged();
    }

    /**
     * Joins the committed brands with commas: [A, B] gives "A,B", and an empty selection gives an
     * empty string.
     */
    public String getSeletedBrands() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mSelectedBrands.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(mSelectedBrands.get(i));
        }
        return sb.toString();
    }


    public boolean hasSelectedBrand() {
        return CollectionUtils.isNotEmpty(mSelectedBrands);
    }

    public void clearAll() {
        mTempSelectedBrands.clear();
        mSelectedBrands.clear();
        notifyDataSetChanged();
    }

    public void reset() {
        mStatus = 0;
        mTempSelectedBrands.clear();
        mTempSelectedBrands.addAll(mSelectedBrands);
        notifyDataSetChanged();
    }


    /**
     * Returns the internal committed list itself, so later selection changes show through the
     * returned reference.
     */
    public ArrayList<String> confirm() {
        mStatus = 0;
        mSelectedBrands.clear();
        mSelectedBrands.addAll(mTempSelectedBrands);
        return mSelectedBrands;
    }
}
