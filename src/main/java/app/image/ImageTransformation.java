package app.image;

import com.bumptech.glide.load.n;

/**
 * Entries added through LoadOptions.Builder.transform run after the corner-radius transform in
 * ImageLoader.
 */
public interface ImageTransformation<T> extends n<T> {
}
