/*
 * A shopping-goods subclass carrying a fee string, set in the constructor, and an int weight.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.ui.views.DeprecatedSwipeMenu;

@DeprecatedSwipeMenu
public class GoodsExpressFee extends ShoppingGoodsEntity{
    public String fee;

    public int weight;//重量 默认是0 代表不需要申报重量

    public GoodsExpressFee(String fee){
        super();
        this.fee = fee;
    }


}
