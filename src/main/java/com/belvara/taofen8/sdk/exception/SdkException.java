/*
 * Checked exception that holds only a message; ScreenUtil reports one to crash reporting.
 */
package com.belvara.taofen8.sdk.exception;

public class SdkException extends Exception {

  public SdkException(String message) {
    super(message);
  }
}
