/*
 * Shows an article's tag list through an ArticleTagsView, hiding the view when the list is null or
 * empty. setArticleId passes the id straight to the tags view instead of keeping it here, so it
 * can be called before or after a bind.
 */
package com.belvara.haitao.discovery.detail.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseVH;
import com.belvara.haitao.base.ParentVH;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryTagEntity;
import com.belvara.haitao.discovery.view.ArticleTagsView;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.List;

public class TagsVH extends BaseVH<List<DiscoveryTagEntity>> {
    private final ArticleTagsView article_tags_view;

    public TagsVH(View itemView) {
        super(itemView);
        article_tags_view = (ArticleTagsView) itemView.findViewById(R.id.article_tags_view);
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        return new TagsVH(ParentVH.inflate(context, R.layout.hh_discovery_detail_item_tags, parent));
    }

    public void setArticleId(String articleId) {
        article_tags_view.setArticleId(articleId);
    }

    @Override
    public void onBind(List<DiscoveryTagEntity> item) {
        // Because the view is hidden here, setData only ever receives a list that CollectionUtils
        // reports as non-empty.
        if (CollectionUtils.isEmpty(item)) {
            article_tags_view.setVisibility(View.GONE);
            return;
        }
        article_tags_view.setVisibility(View.VISIBLE);
        article_tags_view.setData(item);
    }
}
