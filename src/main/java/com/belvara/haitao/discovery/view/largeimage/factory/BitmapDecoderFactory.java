/*
 * Defers the creation of a BitmapRegionDecoder until made() is called, which may throw
 * IOException.
 */
package com.belvara.haitao.discovery.view.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
}
