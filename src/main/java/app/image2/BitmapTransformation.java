/*
 * Glide bitmap transformation base that also meets the ImageTransformation<Bitmap> contract.
 */
package app.image2;

import app.image.ImageTransformation;

import android.graphics.Bitmap;

public abstract class BitmapTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation implements ImageTransformation<Bitmap> {


}
