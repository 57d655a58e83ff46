/*
 * Defines what a large-image view offers. The image can come from a region-decoder factory, with
 * an optional placeholder drawable, or from a drawable, bitmap or drawable resource. The view
 * exposes a scale, the image dimensions, a load flag and a load listener.
 */
package com.belvara.haitao.discovery.view.largeimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.belvara.haitao.discovery.view.largeimage.factory.BitmapDecoderFactory;

interface ILargeImageView {

    void setImageDrawable(Drawable drawable);

    void setImage(BitmapDecoderFactory decoder);

    void setImage(BitmapDecoderFactory decoder, Drawable placeholderDrawable);

    void setImage(@DrawableRes int placeHolderResId);

    void setImage(Bitmap bitmap);

    void setImage(Drawable drawable);

    void setScale(float scale);

    float getScale();

    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener listener);

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();

    boolean hasLoad();

    int getImageWidth();

    int getImageHeight();

}
