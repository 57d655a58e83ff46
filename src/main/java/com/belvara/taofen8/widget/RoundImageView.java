/*
 * Network image view that draws its drawable clipped to a circle, with a stroke ring around it. It
 * caches a bitmap holding a filled black circle inset by the stroke width. The drawable is drawn
 * into a layer and masked with that bitmap using DST_IN, so only the pixels under the circle
 * remain, and then a circle is stroked in the stroke color. A change to the stroke settings
 * recycles the cached mask and invalidates the view, so the next draw rebuilds the mask.
 */
package com.belvara.taofen8.widget;

import app.parse.NumberUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.belvara.taofen8.sdk.R;

public class RoundImageView extends NetworkImageView {

	/**
	 * Cached circular mask; it is built lazily in onDraw and cleared by resetCircle.
	 */
	private Bitmap mBmpSrc = null;
	private Paint mPaint = new Paint();
	private int mCircleStrokeColor;
	private int mCircleStrokeWidth = 1;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
		initAttributeArray(t);
		t.recycle();
	}

	private void initAttributeArray(TypedArray t) {
		mCircleStrokeColor = t.getColor(R.styleable.RoundImageView_rv_circleStrokeColor, NumberUtils.parseColor(""));
		// The dimension is truncated to whole pixels.
		mCircleStrokeWidth = (int) t.getDimension(R.styleable.RoundImageView_rv_circleStrokeWidth, mCircleStrokeWidth);
		resetCircle();
	}

	private void resetCircle() {
		// Recycling frees the bitmap's pixel memory before the reference is dropped.
		if(mBmpSrc != null) {
			mBmpSrc.recycle();
			mBmpSrc = null;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a canvas or a size there is nothing to mask, so normal drawing is used.
		if (canvas == null || getWidth() <= 0 || getHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}

		try {
			// Half the shorter side. The circle fills the top-left square of side 2 * radio; a 200
			// x 120 view gives radio 60 and a 120 px square.
			int radio = Math.min(getWidth(), getHeight())/2;

			if(mBmpSrc == null) {
				// ARGB_4444 is enough because DST_IN uses only the mask's alpha.
				Bitmap bmptemp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
				Canvas temp = new Canvas(bmptemp);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.BLACK);
				// A round rect whose corner radius is half its side is a circle; with stroke width
				// 2 and radio 60 it spans 2 to 118 with radius 58.
				temp.drawRoundRect(new RectF(mCircleStrokeWidth, mCircleStrokeWidth, radio * 2 - mCircleStrokeWidth, radio * 2 - mCircleStrokeWidth), radio - mCircleStrokeWidth, radio - mCircleStrokeWidth, paint);
				mBmpSrc = bmptemp;
			}

			mPaint.reset();
			mPaint.setFilterBitmap(false);
			// DST_IN keeps the drawn drawable only where the mask is opaque.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			Drawable drawable = getDrawable();
			if (drawable != null) {
				int saveFlags = Canvas.ALL_SAVE_FLAG;

				// The offscreen layer confines DST_IN to the drawable's pixels, leaving whatever
				// is behind the view untouched.
				int count = canvas.saveLayer(0, 0, radio * 2, radio * 2, null, saveFlags);
				// The drawable is stretched into the square rather than placed through the image
				// matrix.
				drawable.setBounds(0, 0, radio * 2, radio * 2);
				drawable.draw(canvas);
				canvas.drawBitmap(mBmpSrc, 0, 0, mPaint);

				mPaint.setXfermode(null);
				mPaint.setStyle(Paint.Style.STROKE);  //设置空心
				mPaint.setStrokeWidth(mCircleStrokeWidth);  //边框粗
				mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				mPaint.setColor(mCircleStrokeColor);
				// The stroke is centered on radius radio - width, the same radius as the mask
				// edge, so the ring straddles the edge of the image.
				canvas.drawCircle(radio, radio, radio - mCircleStrokeWidth, mPaint);

				// Restoring composites the masked layer, with its ring, onto the view's canvas.
				canvas.restoreToCount(count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCircle(@ColorInt int strokeColor, int strokeWidth) {
		try{
			mCircleStrokeColor = strokeColor;
			mCircleStrokeWidth = strokeWidth;
			resetCircle();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCircleColor(@ColorInt int strokeColor) {
		try{
			mCircleStrokeColor = strokeColor;
			resetCircle();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCircleStrokeWidth(int width) {
		mCircleStrokeWidth = width;
		resetCircle();
	}
}
