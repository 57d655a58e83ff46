/*
 * Glide transformation that redraws a decoded bitmap with rounded corners of a fixed radius and
 * keeps the source's size. transform hands each bitmap to roundCrop, which takes an ARGB_4444
 * bitmap from Glide's pool and paints the source into it through a shader clipped to a rounded
 * rectangle. updateDiskCacheKey feeds the class-name-plus-radius id into Glide's cache key, so
 * results for different radii are cached apart.
 */
package com.belvara.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Description :
 * 圆矩形
 */
public class GlideRoundTransform extends BitmapTransformation {

	/**
	 * Per instance, so each transform keeps its own radius, including in getId.
	 */
	private float radius = 0f;

	public GlideRoundTransform(Context context, float radius) {
		super();
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		// outWidth and outHeight are ignored and the result takes the incoming bitmap's size, so
		// any resizing must come from an earlier transformation such as CenterCrop.
		return roundCrop(pool, toTransform);
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null)
			return null;
		int width = source.getWidth();
		int height = source.getHeight();
		// ARGB_4444 keeps an alpha channel for the see-through corners at half the memory of
		// ARGB_8888, with only 4 bits per channel.
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_4444);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, width, source.getHeight());
		// Only the rounded rectangle is painted; the pixels cut off at the corners stay as the
		// pool bitmap had them.
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// CHARSET comes from Glide's Key interface; without this call, images rounded with
		// different radii could share one cached result.
		messageDigest.update(getId().getBytes(CHARSET));
	}

	public String getId() {
		// The full radius is used as the suffix, so radii 7.6 and 8.4 get different ids.
		return getClass().getName() + radius;
	}
}
