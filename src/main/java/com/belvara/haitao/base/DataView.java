/*
 * View contract for a loaded result, flagged as local or not, and for errors.
 */
package com.belvara.haitao.base;

public interface DataView<T> extends MvpView {

    void showData(T data,boolean isLocal);

    void onError(Throwable throwable);
}
