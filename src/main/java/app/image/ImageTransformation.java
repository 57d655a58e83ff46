/*
 * Marks Glide transformations that may be added to LoadOptions.
 */
package app.image;

import com.bumptech.glide.load.Transformation;

public interface ImageTransformation<T> extends Transformation<T> {
}
