/*
 * Empty model class with no fields or behavior.
 */
package com.belvara.haitao.data.models;

public class SyncTrolleyModel {

}
