/*
 * Abstract holder whose one-argument onBind does nothing; subclasses bind through the form that
 * also takes position and number.
 */
package com.belvara.haitao.module.category;

import android.view.View;

import com.belvara.haitao.base.BaseVH;

public abstract class CategoryAndBrandVH<T> extends BaseVH<T> {

    public CategoryAndBrandVH(View rootView) {
        super(rootView);
    }
    public abstract void onBind(T data, Integer position, Integer number);
    @Override
    public void onBind(T data) {

    }

}
