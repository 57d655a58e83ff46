/*
 * Wraps an InputStream so that a region decoder is built from it only when made() is called.
 */
package com.belvara.haitao.discovery.view.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {

    private InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        // The stream is read here and not in the constructor, so it must still be open and unread
        // when made() runs.
        return BitmapRegionDecoder.newInstance(inputStream, false);
    }

}
