/*
 * Presenter contract typed to a view: attach binds it, detach releases it.
 */
package com.belvara.haitao.base;

public interface IPresenter<V extends IView> {

    void attach(V view);

    void detach();
}
