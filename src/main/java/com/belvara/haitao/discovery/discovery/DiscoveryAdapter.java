/*
 * RecyclerView adapter for the discovery feed: it holds the current page of DiscoveryEntity items
 * plus the tag list, and DiscoveryFragment drives it with setList on refresh, append on load-more
 * and setCurrentTagId when a tag is picked. Each of these calls notifyDataSetChanged, so every
 * visible row is rebound. While binding, each holder receives the fragment's CompositeDisposable,
 * the source page and the selected tag id along with its data.
 */
package com.belvara.haitao.discovery.discovery;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.StringDef;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryTagEntity;
import com.belvara.haitao.discovery.commonviewholder.DiscoveryTagsVH;
import com.belvara.haitao.discovery.commonviewholder.DiscoveryVH;
import com.belvara.haitao.utils.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_TAGS marks a row bound with the whole tag list, but getItemViewType below returns
     * TYPE_DISCOVERY for every position, so all rows are created and bound as DiscoveryVH.
     */
    private static final int TYPE_TAGS = 0;
    private static final int TYPE_DISCOVERY = 1;

    private final Context mContext;
    private List<DiscoveryEntity> mList;
    private List<DiscoveryTagEntity> mTagsList;

    private CompositeDisposable mCompositeSubscription;
    private String mCurrentTagId;

    public static final String FP_DISCOVRY = "Discovery";
    public static final String FP_SEARCH = "Search";
    public static final String FP_PROFILE = "Profile";
    public static final String FP_LABEL = "Label";

    /**
     * Limits fromPage arguments to the listed constants at lint time only, because retention is
     * SOURCE.
     */
    @StringDef(value = {FP_DISCOVRY, FP_LABEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FROM_PAGE {
    }

    private @FROM_PAGE
    String from_page = FP_DISCOVRY;
    private DiscoveryAdapter.OnTagClickListener mTagClickCallbackListener;

    public DiscoveryAdapter(Context context) {
        super();
        mContext = context;
        mList = new ArrayList<>();
        mTagsList = new ArrayList<>();
    }

    public void append(List<DiscoveryEntity> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void fromPage(@FROM_PAGE final String from) {
        this.from_page = from;
    }

    @Override
    public int getItemCount() {
        // Only feed items are counted; the tag list adds no row of its own.
        int count = 0;
        if (CollectionUtils.isNotEmpty(mList)) {
            count += mList.size();
        }
        return count;
    }

    public List<DiscoveryEntity> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Indexes mList directly by position, which lines up with getItemCount because no extra
        // header row is counted.
        DiscoveryEntity data = mList.get(position);
        switch (viewType) {
            case TYPE_DISCOVERY:
                DiscoveryVH discoveryVH = (DiscoveryVH) holder;
                discoveryVH.setCompositeSubscription(mCompositeSubscription);
                discoveryVH.fromPage(from_page);
                discoveryVH.onBind(data);
                discoveryVH.setCurrentTagId(mCurrentTagId);
                break;
            case TYPE_TAGS:
                DiscoveryTagsVH tagsVH = (DiscoveryTagsVH) holder;
                tagsVH.setCurrentTagId(mCurrentTagId);
                tagsVH.setTagClickCallbackListener(mTagClickCallbackListener);
                tagsVH.onBind(mTagsList);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_DISCOVERY:
                holder = DiscoveryVH.create(mContext, parent);
                break;
            case TYPE_TAGS:
                holder = DiscoveryTagsVH.create(mContext, parent);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DISCOVERY;
    }

    public void setCompositeSubscription(CompositeDisposable compositeSubscription) {
        mCompositeSubscription = compositeSubscription;
    }

    /**
     * Rebinds all rows so each holder picks up the new id; DiscoveryFragment calls this before
     * requesting data, so the later setList check sees the new id.
     */
    public void setCurrentTagId(String currentTagId) {
        this.mCurrentTagId = currentTagId;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object instead of copying it, so later append calls add into that
     * same list.
     */
    public void setList(List<DiscoveryTagEntity> tagsList, List<DiscoveryEntity> list) {
        mList = list;
        //当前为全部标签时总是替换，否则仅在有数据时替换
        if ("-1".equals(mCurrentTagId)) {
            mTagsList = tagsList;
        } else {
            // Example: with tag "5" selected and an empty tagsList the previous tags stay; with
            // "-1" selected the empty list replaces them.
            if (CollectionUtils.isNotEmpty(tagsList)) {
                mTagsList = tagsList;
            }
        }
        notifyDataSetChanged();
    }

    public interface OnTagClickListener {
        void onTagClick(DiscoveryTagEntity entity);
    }


    public void setTagClickCallbackListener(OnTagClickListener listener) {
        this.mTagClickCallbackListener = listener;
    }
}
