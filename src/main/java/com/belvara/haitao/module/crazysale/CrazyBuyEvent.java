/*
 * Empty bus event that a goods row's buy button posts so the sale popup closes.
 */
package com.belvara.haitao.module.crazysale;

public class CrazyBuyEvent {
}
