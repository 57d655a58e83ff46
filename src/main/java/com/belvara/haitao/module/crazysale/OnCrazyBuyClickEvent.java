/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.belvara.haitao.module.crazysale;

public class OnCrazyBuyClickEvent {

}
