/*
 * Plain holder of the cart-add reply; every field stays a string, counts included.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Reply of ht.ginza.addToShoppingCart.
 */
public class AddToShoppingCartModel implements Serializable {
    public String status;
    public String sku_seq;
    public String tips;
    public String shoppingcart_count;
}
