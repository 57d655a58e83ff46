package com.belvara.haitao.discovery.detail;

/**
 * The article-detail presenter under the names ArticleDetailActivity uses. The requests are those
 * of ArticleDetailContract.Presenter, which reads the article id from article_id.
 */
public abstract class DiscoveryDetailPresenter extends ArticleDetailContract.Presenter {

    public String articleId;

    public void requestDiscoveryDetail() {
        article_id = articleId;
        discoveryDetail();
    }

    public void requestDiscussList(boolean isClear) {
        article_id = articleId;
        discuss(isClear);
    }
}
