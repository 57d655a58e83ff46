/*
 * Adapts the album picker's ImageEngine calls onto ImageLoader, so the picker's thumbnails and
 * previews use the same Glide request path as the rest of the app. A single lazily created
 * instance is handed to the picker. getCacheBitmap blocks on a synchronous decode, while the three
 * view methods start asynchronous loads into the given ImageView.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Glide 的 图片加载类
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    /**
     * The second null check runs under the class lock, so concurrent first calls construct the
     * instance at most once.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    private GlideEngine() {
        // not outside instance
    }


    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int width, int height) {
        return ImageLoader.loadBitmap(context, uri, width, height);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        ImageLoader.loadUri(imageView, uri, true);
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        ImageLoader.loadUri(imageView, uri, false);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Passes false, so this takes the same non-GIF request path as loadPhoto.
        ImageLoader.loadUri(imageView, uri, false);
    }
}
