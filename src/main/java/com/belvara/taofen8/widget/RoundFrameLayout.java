/*
 * Frame layout that clips its children to a rounded rectangle, with the corner radii taken from
 * XML. A single radius applies to all four corners unless a per-corner radius is set. The radii
 * are stored in the eight-value x/y order that Path.addRoundRect expects, and dispatchDraw clips
 * the canvas to that path before the children draw.
 */
package com.belvara.taofen8.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvara.taofen8.sdk.R;

/**
 * 可以在xml设置圆角的FrameLayout，绘制子View时按圆角路径裁剪
 */
public class RoundFrameLayout extends FrameLayout {

	/**
	 * Pairs of x and y radii, clockwise from the top-left: top-left, top-right, bottom-right,
	 * bottom-left.
	 */
	private float[] cornerRadii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

	public RoundFrameLayout(@NonNull Context context) {
		this(context, null);
	}

	public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout, 0, 0);
		if (typedArray != null) {
			float radius = typedArray.getDimension(R.styleable.RoundFrameLayout_rf_radius, 0f);
			float topLeftRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rf_topLeftRadius, 0f);
			float topRightRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rf_topRightRadius, 0f);
			float bottomLeftRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rf_bottomLeftRadius, 0f);
			float bottomRightRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rf_bottomRightRadius, 0f);

			// If any one corner is set, the unset corners stay 0 and the general radius is
			// ignored. For example, rf_radius 8 with rf_topLeftRadius 4 rounds only the top-left
			// corner.
			if (topLeftRadius == 0f && topRightRadius == 0f && bottomLeftRadius == 0f && bottomRightRadius == 0f) {
				topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
			}
			cornerRadii[1] = cornerRadii[0] = topLeftRadius;
			cornerRadii[3] = cornerRadii[2] = topRightRadius;
			cornerRadii[5] = cornerRadii[4] = bottomRightRadius;
			cornerRadii[7] = cornerRadii[6] = bottomLeftRadius;
			typedArray.recycle();
		}

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try{
			int saveCount = canvas.save();
			Path clipPath = new Path();
			// A new path is built on every draw from the canvas size, so size changes need no
			// extra handling.
			clipPath.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), cornerRadii, Path.Direction.CW);
			// From API 26 the default intersect op is used, because ops such as REPLACE that can
			// widen the clip are deprecated there.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				canvas.clipPath(clipPath);
			}else {
				canvas.clipPath(clipPath, Region.Op.REPLACE);
			}
			super.dispatchDraw(canvas);
			canvas.restoreToCount(saveCount);
		}catch (Exception e) {
			e.printStackTrace();
			super.dispatchDraw(canvas);
		}
	}
}
