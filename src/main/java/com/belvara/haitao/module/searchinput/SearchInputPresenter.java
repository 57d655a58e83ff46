/*
 * Abstract base presenter holding the search keyword for recommendation requests.
 */
package com.belvara.haitao.module.searchinput;

import com.belvara.haitao.base.RxPresenter;

public abstract class SearchInputPresenter extends RxPresenter<SearchView> {

    public String keyword;
}
