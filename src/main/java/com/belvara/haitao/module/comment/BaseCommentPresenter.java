/*
 * Presenter base exposing goods id and sort type for comment-list loading.
 */
package com.belvara.haitao.module.comment;

import com.belvara.haitao.base.RxPresenter;

public abstract class BaseCommentPresenter extends RxPresenter<CommentDetailView> {
    public String goodsId;
    public String sortType;
}
