/*
 * Binds the brand list to rows showing a logo and a trimmed name, and gives
 * StickyRecyclerHeadersAdapter a letter header for each brandGroup. A tap on a row opens
 * NewSearchActivity for that brand's name. Rows read from the list passed to the constructor, so
 * the owner must change that same list and then notify the adapter. getFirstOf finds the first row
 * of a group, which is used for jumps from the letter bar.
 */
package com.belvara.haitao.module.brand;

import app.image.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.brand.Brand;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.ui.views.stickyheader.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class BrandListAdapter extends RecyclerView.Adapter<BrandListAdapter.BrandHolder> implements StickyRecyclerHeadersAdapter {
    /**
     * The array order gives each group's header id: A is 0, Z is 25 and # is 26.
     */
    private final String[] mLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};
    private final Context mContext;
    private ArrayList<Brand> mDatas;

    public BrandListAdapter(Context context, ArrayList<Brand> brands) {
        mContext = context;
        mDatas = brands;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getHeaderId(final int position) {
        // Rows whose brandGroup matches an entry in mLetters share that letter's index as header
        // id. Any other group, null included, falls back to the row's own position; e.g. row 40
        // with group "?" gets id 40.
        String letter = mDatas.get(position).brandGroup;

        for (int i = 0; i < mLetters.length; i++) {
            String groupLetter = mLetters[i];
            if (groupLetter.equals(letter)) {
                return i;
            }
        }
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hh_header_letter, parent, false);
        return new LetterHeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        LetterHeaderHolder hd = (LetterHeaderHolder) holder;
        Brand brand = mDatas.get(position);
        hd.title.setText(brand.brandGroup);
        String formatTag = brand.brandGroup;
        // The first row always shows its title. A later row hides it when the previous row has the
        // same group; e.g. groups A, A, B show titles at rows 0 and 2.
        if (position == 0) {
            hd.title.setVisibility(View.VISIBLE);
            hd.title.setText(formatTag);
        } else {
            String lastTag = mDatas.get(position - 1).brandGroup;
            if (formatTag.equals(lastTag)) {
                hd.title.setVisibility(View.GONE);
            } else {
                hd.title.setVisibility(View.VISIBLE);
                hd.title.setText(formatTag);
            }
        }
    }

    @Override
    public void onBindViewHolder(BrandHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        final Brand brand = mDatas.get(adapterPosition);
        ImageLoader.display(holder.logoView, brand.getLogoUrl());
        holder.nameView.setText(brand.brand.trim());
        // The listener captures this row's brand, so a rebind replaces it with a listener for the
        // new brand.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed brand name fills both of the first two text arguments; the last two
                // are empty.
                Intent intent = NewSearchActivity.createBrandIntent(mContext, brand.brand.trim(), brand.brand.trim(), "", "");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hh_item_brand, parent, false);
        return new BrandHolder(view);
    }

    static class LetterHeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        public LetterHeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_letter);
        }

    }

    static class BrandHolder extends RecyclerView.ViewHolder {
        final ImageView logoView;
        final TextView nameView;

        public BrandHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_brand);
            logoView = (ImageView) itemView.findViewById(R.id.iv_brand);
        }

    }

    public int getFirstOf(String letter) {
        int size = mDatas.size();
        // Scans from the top, so the first match in list order is returned. -1 means no brand is
        // in that group.
        for (int position = 0; position < size; position++) {
            String formatTag = mDatas.get(position).brandGroup;
            if (formatTag.equals(letter)) return position;
        }
        return -1;
    }

}
