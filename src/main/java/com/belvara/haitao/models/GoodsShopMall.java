/*
 * Cart list row that carries only a section title, set through the constructor.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.ui.views.DeprecatedSwipeMenu;

@DeprecatedSwipeMenu
public class GoodsShopMall extends ShoppingGoodsEntity {
    public String shopMallTitle;// 商品分类标题

    public GoodsShopMall(String shopMallTitle) {
        this.shopMallTitle = shopMallTitle;
    }
}
