/*
 * Holds the attached view. isViewAttached is true only while a view is set and reports itself
 * active, and detach drops the reference.
 */
package com.belvara.haitao.base;

public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    protected V view;

    protected boolean isViewAttached() {
        return view != null && view.isActive();
    }

    @Override
    public void detach() {
        view = null;
    }

    public void setView(V view) {
        this.view = view;
    }

}
