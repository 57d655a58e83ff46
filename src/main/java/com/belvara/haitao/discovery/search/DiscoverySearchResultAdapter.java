/*
 * Holds the search result rows and binds each with the single DiscoveryVH type. Every bound row is
 * tagged with the keywords given at construction and the page source Search.
 */
package com.belvara.haitao.discovery.search;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;
import com.belvara.haitao.discovery.commonviewholder.DiscoveryVH;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.belvara.haitao.discovery.search
 * @ClassName: DiscoverySearchResultAdapter
 * @Description: 搜索结果Adapter
 */
public class DiscoverySearchResultAdapter extends RecyclerView.Adapter<BaseVH> {

    private Context mContext;
    private List<DiscoveryEntity> mList = new ArrayList<>();
    //用户输入的搜索字
    private String keywords;

    public DiscoverySearchResultAdapter(Context context, String keywords) {
        mContext = context;
        this.keywords = keywords;
    }

    /**
     * Null or empty lists are ignored, so an empty refresh keeps the earlier rows. Otherwise the
     * rows are replaced by copying the given items into the adapter's own list.
     */
    public void setList(List<DiscoveryEntity> list) {
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty lists are ignored. Otherwise the items are added to the end and all rows are
     * redrawn.
     */
    public void append(List<DiscoveryEntity> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position shares this holder type, whatever viewType is.
        return (BaseVH) DiscoveryVH.create(mContext, parent);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        int itemType = getItemViewType(position);
        DiscoveryEntity entity = mList.get(position);

        DiscoveryVH vh = (DiscoveryVH) holder;
        // The keywords are those passed to the constructor, and later keyword changes in the
        // activity do not reach them.
        vh.onBind(entity);
        //注入keywords
        vh.searchKewords = keywords;
        vh.fromPage("Search");
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

}
