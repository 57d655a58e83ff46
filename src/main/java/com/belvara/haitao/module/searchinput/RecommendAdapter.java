/*
 * Binds search recommendations to rows and forwards taps to an OnItemClickListener, which
 * InputActivity implements. Rows of activity type "0" show the keyword with optional category tags
 * and hide the description and activity labels. Rows of other types show those labels and hide the
 * tags. A tag tap first offers "keyword,tag" to the listener's onKeyCategoryClick; when the
 * listener declines, the adapter starts NewSearchActivity directly and records the tag in search
 * history.
 */
package com.belvara.haitao.module.searchinput;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.config.SearchHistory;
import com.belvara.haitao.data.models.SearchRecommendEntity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.SearchWordViews;

import java.util.List;

/**
 * 搜索推荐Adapter
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied; null counts as zero rows.
     */
    private List<SearchRecommendEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public RecommendAdapter(Context cxt) {
        this.mContext = cxt;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<SearchRecommendEntity> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        // Position and entity are captured at bind time and reused by the click listener below.
        final int adapterPosition = holder.getAdapterPosition();
        final SearchRecommendEntity data = mDatas.get(adapterPosition);
        holder.descView.setText(data.activity_desc);
        holder.actView.setVisibility("0".equals(data.activity_type) ? View.GONE : View.VISIBLE);
        holder.descView.setVisibility("0".equals(data.activity_type) ? View.GONE : View.VISIBLE);
        if ("0".equals(data.activity_type) && CollectionUtils.isNotEmpty(data.tag_list)) {
            holder.tagsScrollView.setVisibility(View.VISIBLE);
            // Tag views are removed before refilling because recycled holders still carry the
            // previous row's tags.
            holder.tagsScrollView.removeAllViews();
            holder.bindTags(data.key_word, holder.tagsScrollView, data.tag_list, mOnItemClickListener);
        } else {
            holder.tagsScrollView.setVisibility(View.GONE);
        }
        holder.keywordView.setText(data.key_word);
        // The click listener is replaced on every bind, so a recycled view reports only its
        // current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, adapterPosition, data);
                }
            }
        });
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hh_item_search_recommend, parent, false);
        return new RecommendViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(RecommendAdapter.RecommendViewHolder holder, int position, SearchRecommendEntity data);

        /**
         * Returns true when the listener has used the category key; false lets the adapter open a
         * new search itself.
         */
        boolean onKeyCategoryClick(String categoryKey);
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        final Context context;
        final TextView keywordView;
        final TextView descView;
        final TextView actView;
        final HorizontalScrollView tagsScrollView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            keywordView = (TextView) itemView.findViewById(R.id.tv_keyword);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            actView = (TextView) itemView.findViewById(R.id.tv_act);
            tagsScrollView = (HorizontalScrollView) itemView.findViewById(R.id.sv_tags);
        }

        public void bindTags(final String keyword, HorizontalScrollView scrollView, List<String> tags, final OnItemClickListener listener) {
            SearchWordViews.fillCategoryTags(scrollView, tags, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, tag taps do nothing. Example: keyword "shoes" and tag
                    // "men" offer "shoes,men"; if that is declined, the same string opens
                    // NewSearchActivity and only "men" is added to history.
                    if (listener != null && !listener.onKeyCategoryClick(keyword + "," + v.getTag())) {
                        String category = (String) v.getTag();
                        Intent intent = NewSearchActivity.createIntent(context, keyword + "," + category, "", "0", InputActivity.FROM_HOME);
                        context.startActivity(intent);
                        SearchHistory.add(category);
                    }
                }
            });
        }
    }
}
