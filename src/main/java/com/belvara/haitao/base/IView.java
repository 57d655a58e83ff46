/*
 * Base view contract; presenters are typed against it, and it exposes isActive.
 */
package com.belvara.haitao.base;

public interface IView {

    boolean isActive();

}
