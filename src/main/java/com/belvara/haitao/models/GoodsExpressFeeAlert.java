/*
 * A ShoppingGoodsEntity subclass with no fields of its own, built through the superclass
 * no-argument constructor.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.ui.views.DeprecatedSwipeMenu;

/**
 * 购物车
 */
@DeprecatedSwipeMenu
public class GoodsExpressFeeAlert extends ShoppingGoodsEntity {

    public GoodsExpressFeeAlert(){
        super();
    }


}
