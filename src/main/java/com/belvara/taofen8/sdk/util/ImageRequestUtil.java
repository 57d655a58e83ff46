/*
 * Static entry point that builds an ImageRequest for a URL through ImageRequestFactory.
 */
package com.belvara.taofen8.sdk.util;

import app.request.ImageRequest;
import app.request.ImageRequestFactory;

public class ImageRequestUtil {

  public static ImageRequest buildRequest(String url) {
    return ImageRequestFactory.create(url);
  }
}
