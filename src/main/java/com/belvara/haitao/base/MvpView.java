/*
 * View contract; isActive tells presenters whether results may still be shown.
 */
package com.belvara.haitao.base;

public interface MvpView {

    boolean isActive();
}
