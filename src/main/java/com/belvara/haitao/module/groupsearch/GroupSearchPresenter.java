/*
 * Abstract presenter holding the search keywords, which the activity sets before loading.
 */
package com.belvara.haitao.module.groupsearch;

import com.belvara.haitao.base.RxPresenter;

/**
 * Presenter for {@link GroupSearchActivity}.
 */
public abstract class GroupSearchPresenter extends RxPresenter<GroupSearchView> {

    public String keywords;


}
