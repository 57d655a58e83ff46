package com.belvara.haitao.discovery.detail;

/**
 * The article-detail view under the name ArticleDetailActivity uses; its callbacks are those of
 * ArticleDetailContract.View.
 */
public interface DiscoveryDetailView extends ArticleDetailContract.View {
}
