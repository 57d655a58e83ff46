/*
 * Shows an optional head row followed by one row per license, where each inner array holds a title
 * at index 0 and a body at index 1. A non-null head view only switches on the first row and shifts
 * license indexes by one; the row's content comes from its own inflated layout.
 */
package com.belvara.haitao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;

public class LicenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String[][] mLicenses;
    private final LayoutInflater mInflater;

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_LICENSE = 1;

    private View mHead;

    public LicenseAdapter(Context context, String[][] licenses) {
        mLicenses = licenses;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Example: with a head set and 3 licenses there are 4 rows; with no head and 0 licenses
        // there are none.
        return (mHead == null ? 0 : 1) + (mLicenses.length == 0 ? 0 : mLicenses.length);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mHead != null)
            return TYPE_HEAD;
        // When a head is present, row 1 maps to license 0, and so on.
        int index = mHead != null ? position - 1 : position;
        if (index < mLicenses.length)
            return TYPE_LICENSE;
        return TYPE_HEAD;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same one-row shift as getItemViewType; every inner array needs at least two
        // elements.
        int index = mHead != null ? position - 1 : position;
        if (holder instanceof LicenseViewHolder && mLicenses.length != 0) {
            LicenseViewHolder viewHolder = (LicenseViewHolder) holder;
            viewHolder.titleView.setText(mLicenses[index][0]);
            viewHolder.bodyView.setText(mLicenses[index][1]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                return new HeadViewHolder(mInflater.inflate(R.layout.hh_item_license_head, parent, false));
            case TYPE_LICENSE:
                return new LicenseViewHolder(mInflater.inflate(R.layout.hh_item_license, parent, false));
            default:
                return null;
        }
    }

    /**
     * Does not notify, so a change to the head alters getItemCount only after the caller refreshes
     * the adapter.
     */
    public void setHead(View head) {
        mHead = head;
    }

    class LicenseViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView bodyView;

        public LicenseViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_license_head);
            bodyView = itemView.findViewById(R.id.tv_license_body);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }
}
