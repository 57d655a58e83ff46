/*
 * Contract for downloading a URL into a file with optional percent progress, plus callback shapes
 * that receive a downloaded body as raw bytes or as a decoded GIF drawable, each with its own
 * failure path.
 */
package com.belvara.haitao.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public interface Downloader {
    void download(String url, @NonNull File dist, @Nullable ProgressListener listener);

    interface ProgressListener {
        void onProgressUpdate(int percent, boolean hasFinish);
        void onFailure(Throwable e);
    }

    interface BytesListener {
        void getBytes (byte[] bytes);
        void onFailure(Throwable e);
    }

    interface GifDrawableListener {
        void getGifDrawable (GifDrawable gifDrawable);
        void onFailure(Throwable e);
    }
}
