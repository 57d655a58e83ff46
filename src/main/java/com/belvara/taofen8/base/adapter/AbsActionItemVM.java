/*
 * Extends the item view model with a listener of any type A, set after construction, through which
 * a row can reach whatever handles its actions; until it is set, getActionsListener returns null.
 */
package com.belvara.taofen8.base.adapter;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbsActionItemVM<B extends ViewDataBinding, A> extends AbsItemVM<B> {

    private A actionsListener;

    /**
     * Gets actions listener.
     *
     * @return the actions listener
     */
    public A getActionsListener() {
        return actionsListener;
    }

    /**
     * Sets actions listener.
     */
    public void setActionsListener(@NonNull A actionsListener) {
        this.actionsListener = actionsListener;
    }

}
