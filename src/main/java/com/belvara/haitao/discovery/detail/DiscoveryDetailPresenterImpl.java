/*
 * ArticleDetailPresenter made concrete for a DiscoveryDetailView; the constructor only passes the
 * view on.
 */
package com.belvara.haitao.discovery.detail;

public class DiscoveryDetailPresenterImpl extends ArticleDetailPresenter {

    public DiscoveryDetailPresenterImpl(DiscoveryDetailView view) {
        super(view);
    }
}
