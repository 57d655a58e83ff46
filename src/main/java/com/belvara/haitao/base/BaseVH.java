/*
 * Subclasses fill the item's views from one T in onBind.
 */
package com.belvara.haitao.base;

import android.view.View;

public abstract class BaseVH<T> extends ParentVH {

    public BaseVH(View itemView) {
        super(itemView);
    }

    public abstract void onBind(T data);
}
