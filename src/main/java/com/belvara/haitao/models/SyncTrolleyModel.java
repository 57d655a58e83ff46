/*
 * Type with no fields or methods, so its instances carry no data.
 */
package com.belvara.haitao.models;

public class SyncTrolleyModel {
}
