/*
 * Presenter contract; detach releases the view when its screen goes away.
 */
package com.belvara.haitao.base;

public interface MvpPresenter<V extends MvpView> {

    void detach();
}
