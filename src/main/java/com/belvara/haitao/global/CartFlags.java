package com.belvara.haitao.global;

/**
 * Raised when an add to cart changed the cart, so it is shown fresh.
 */
public class CartFlags {
    public static boolean needRefresh;
}
