package com.belvara.haitao.discovery.view.largeimage.source;

import android.graphics.BitmapRegionDecoder;

import com.belvara.haitao.discovery.view.largeimage.factory.BitmapDecoderFactory;

import java.io.File;
import java.io.IOException;

/**
 * An image file on disk as a source of region decoders for LargeImageView.
 */
public class FileImageSource implements BitmapDecoderFactory {

    private final File file;

    public FileImageSource(File file) {
        this.file = file;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        return BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
    }
}
