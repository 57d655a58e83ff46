/*
 * Rounded, fixed-ratio image view whose non-GIF images are cropped to the ratio before display,
 * not only laid out at it. setImageUrl answers an empty URL or a dead activity with the error
 * drawable, then loads through ImageLoader, adding AspectRatioCropTransformation built from the
 * view's mAspectRate for non-GIF URLs. The transformation puts the ratio into its cache key, so
 * crops at different ratios are stored apart.
 */
package com.belvara.taofen8.widget;

import app.image.ImageLoader;
import app.image.LoadOptions;
import app.image2.BitmapTransformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;
import com.belvara.taofen8.sdk.util.CommonUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ClipRoundAspectRateImageView extends RoundAspectRateImageView {

  public ClipRoundAspectRateImageView(Context context) {
    super(context);
  }

  public ClipRoundAspectRateImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ClipRoundAspectRateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private static boolean isGif(String url) {
    // Case-insensitive suffix check: "a.gif" and "A.GIF" both match, but a URL with text after the
    // extension does not.
    return !TextUtils.isEmpty(url) && url.toUpperCase().endsWith(".GIF");
  }

  @Override
  public void setImageUrl(final String url, @DrawableRes final int placeholderRes,
      @DrawableRes final int errorRes) {
    if (TextUtils.isEmpty(url)) {
      try {
        setImageResource(errorRes);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return;
    }

    try {
      Context context = this.getContext();

      // CommonUtil.isEmpty also rejects the literal string "null", and isActivityAlive rejects a
      // null context and a finishing or destroyed activity.
      if (CommonUtil.isEmpty(url) || !CommonUtil.isActivityAlive(context)) {
        setImageResource(errorRes);
        return;
      }

      if (isGif(url)) {
        LoadOptions.Builder builder = LoadOptions.Builder.create();

        builder.placeholder(placeholderRes);
        builder.error(errorRes);
        ImageLoader.displayWithOptions(this, url, builder.build());
      } else {
        LoadOptions.Builder builder = LoadOptions.Builder.create();
        builder.placeholder(placeholderRes);
        builder.error(errorRes);
        builder.transform(new AspectRatioCropTransformation(mAspectRate));
        ImageLoader.displayWithOptions(this, url, builder.build());
      }
    } catch (Exception e) {
      e.printStackTrace();
      setImageResource(errorRes);
    }
  }

  /**
   * 按照比例裁剪返回格式为Bitmap
   */
  public static final class AspectRatioCropTransformation extends BitmapTransformation {
    private static final String ID = "com.belvara.taofen8.widget.ClipRoundAspectRateImageView$a";
    /**
     * Hashed into the disk cache key; built from the class name, while hashCode uses the ID
     * string.
     */
    private static final byte[] ID_BYTES =
        AspectRatioCropTransformation.class.getName().getBytes(Key.CHARSET);

    private final float aspectRatio;

    public AspectRatioCropTransformation(float aspectRatio) {
      this.aspectRatio = aspectRatio;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
      messageDigest.update(ID_BYTES);
      // The ratio is added as its 4 float bytes, so different ratios give different cache keys for
      // the same image.
      messageDigest.update(ByteBuffer.allocate(4).putFloat(aspectRatio).array());
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
        int outWidth, int outHeight) {
      // Crops a vertically centred band whose height is width times ratio. For example, 1000x1500
      // at 0.75 gives a 750-high band starting at y=375. The band must fit, so ratio must be
      // positive and width times ratio no more than the height; otherwise the image is returned
      // uncropped.
      int resultHeight = (int) (toTransform.getWidth() * aspectRatio);
      if (resultHeight <= 0 || resultHeight > toTransform.getHeight()) {
        return toTransform;
      }
      return Bitmap.createBitmap(toTransform, 0, (toTransform.getHeight() - resultHeight) / 2,
          toTransform.getWidth(), resultHeight);
    }

    @Override
    public boolean equals(Object o) {
      // Equality by ratio alone lets the loader treat two instances with the same ratio as one
      // transformation, matching updateDiskCacheKey and hashCode.
      return o instanceof AspectRatioCropTransformation &&
          ((AspectRatioCropTransformation) o).aspectRatio == aspectRatio;
    }

    @Override
    public int hashCode() {
      return Util.hashCode(ID.hashCode(), Util.hashCode(aspectRatio));
    }
  }
}
