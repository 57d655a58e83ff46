/*
 * Fills the hot-tag row: each item shows a tag image and name. A tap opens NewSearchActivity with
 * the tag's keyword and logs event 14140. setData only stores the caller's list, so the caller
 * must notify the adapter afterwards. A null list gives zero items.
 */
package com.belvara.haitao.module.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.HotTagEntity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.EventLogger;
import app.image.ImageLoader;
import com.belvara.haitao.utils.TextViewHelper;

import java.util.List;

public class HotTagAdapter extends RecyclerView.Adapter<HotTagAdapter.TagHolder> {
    private List<HotTagEntity> mDatas;
    private Context mContext;

    public HotTagAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the list reference without notifying observers; HotTagVH calls notifyDataSetChanged
     * right after.
     */
    public void setData(List<HotTagEntity> datas) {
        mDatas = datas;
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int p) {
        // The position is taken from the holder, and the item is captured for the click listener.
        int pos = holder.getAdapterPosition();
        final HotTagEntity item = mDatas.get(pos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到搜索页
                Intent intent = NewSearchActivity.createIntent(mContext, item.keyword, "", "0", 216);
                mContext.startActivity(intent);
                EventLogger.sendLog(14140, "keyword=" + item.keyword);
            }
        });
        ImageLoader.loadImage(mContext,
                item.img_url,
                holder.imageView,
                ImageLoader.PicSize.SMALL);
        TextViewHelper.setTextSafe(holder.titleText, item.tag_name);

    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hh_item_home_hot_tag, parent, false);
        return new TagHolder(view);
    }

    class TagHolder extends RecyclerView.ViewHolder {

        final ImageView imageView;
        final TextView titleText;

        public TagHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }
}
