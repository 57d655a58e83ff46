/*
 * Image view that can force its height to a fixed fraction of its width, and that loads images
 * from URLs through ImageLoader. The ratio comes from the aspect_rate XML attribute or
 * setAspectRate and is applied in onMeasure. setImageUrl defers the load with post until the view
 * has a size, so the loader can be given the view's dimensions.
 */
package com.belvara.taofen8.widget;

import app.image.ImageLoader;
import app.image.LoadOptions;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.google.android.material.imageview.ShapeableImageView;
import com.belvara.taofen8.sdk.R;

public class AspectRateImageView extends ShapeableImageView {

  /**
   * A ratio of zero or below turns fixed-ratio measuring off.
   */
  private static final float DEFAULT_ASPECT_RATE = 0;
  float mAspectRate = DEFAULT_ASPECT_RATE;

  public AspectRateImageView(Context context) {
    super(context);
  }

  public AspectRateImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AspectRateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRateImageView,
        defStyleAttr, 0);
    mAspectRate = typedArray.getFloat(R.styleable.AspectRateImageView_aspect_rate, DEFAULT_ASPECT_RATE);
    typedArray.recycle();
  }

  private void postLoadImageUrl(String url, @DrawableRes int placeholderRes,
      @DrawableRes int errorRes) {
    loadImageUrl(url, placeholderRes, errorRes);
  }

  private void loadImageUrl(String url, @DrawableRes int placeholderRes,
      @DrawableRes int errorRes) {
    try {
      if (getContext() != null) {
        if (getContext() instanceof Activity) {
          if (((Activity) getContext()).isFinishing()) {
            // A finishing activity gets the error drawable at once instead of starting a load.
            setImageResource(errorRes);
            return;
          }
        }
        LoadOptions.Builder builder = LoadOptions.Builder.create();
        builder.placeholder(placeholderRes);
        builder.error(errorRes);
        builder.scaleType(1);
        // Size is passed only after layout has given the view nonzero dimensions.
        if (getWidth() > 0 && getHeight() > 0) {
          builder.size(getWidth(), getHeight());
        }
        ImageLoader.displayWithOptions(this, url, builder.build());
      }
    } catch (Exception e) {
      e.printStackTrace();
      setImageResource(errorRes);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width comes from the width spec (0 when unspecified) and height becomes width times the
    // ratio, truncated: 1080 at 0.5 gives 540. Both are then forced EXACTLY for the superclass.
    if (mAspectRate > 0) {
      setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
          getDefaultSize(0, heightMeasureSpec));

      int contentWidth = getMeasuredWidth();
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
      heightMeasureSpec =
          MeasureSpec.makeMeasureSpec((int) (contentWidth * mAspectRate), MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Takes effect at the next measure pass; it does not request a new layout itself.
   */
  public void setAspectRate(float aspectRate) {
    mAspectRate = aspectRate;
  }

  public void setImageUrl(String url) {
    setImageUrl(url, R.drawable.taofen8, R.drawable.taofen8);
  }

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
    if (getWidth() > 0 && getHeight() > 0) {
      loadImageUrl(url, placeholderRes, errorRes);
    } else {
      // Before the first layout the view is 0x0, so the load is posted to the view's message queue
      // to run later, normally after a size has been assigned.
      post(() -> postLoadImageUrl(url, placeholderRes, errorRes));
    }
  }
}
