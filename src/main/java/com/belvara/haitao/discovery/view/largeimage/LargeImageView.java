/*
 * Draws the image fitted to the view's width and scrolls it vertically with touch gestures.
 * setImage stops any fling, resets the scroll and hands the source to the BlockImageLoader; when
 * the loader reports the image size, onLoadImageSize resets the scroll again and redraws. Each
 * onDraw picks a sample size, asks the loader for every block in the visible rows and draws those
 * already decoded; the loader queues the rest and calls onBlockImageLoadFinished, which redraws.
 * Flings run on the OverScroller and advance in computeScroll, and every scroll position is
 * clamped between 0 and getMaxScrollY.
 */
package com.belvara.haitao.discovery.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.belvara.haitao.discovery.view.largeimage.factory.BitmapDecoderFactory;

/**
 * Shows a large image at the view's width and scrolls it vertically. Only the blocks in sight are
 * decoded, through BitmapRegionDecoder, at the coarsest sample size that still covers the view's
 * width. A tap is a click.
 */
public class LargeImageView extends View implements BlockImageLoader.OnImageLoadListener {

    private final BlockImageLoader loader = new BlockImageLoader(this);
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops a running fling, and returning true lets the detector see the
                // rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the finger's move since the last event, positive when it moves up,
                // so it is added to the scroll.
                scrollTo(0, clampScrollY(getScrollY() + (int) distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because the content scrolls against the finger; the fling
                // stays between 0 and getMaxScrollY, and computeScroll moves the view along it.
                scroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, getMaxScrollY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setImage(BitmapDecoderFactory decoder) {
        scroller.forceFinished(true);
        scrollTo(0, 0);
        loader.load(decoder);
        invalidate();
    }

    /**
     * Image pixels to view pixels: the image is fitted to the view's width.
     */
    private float getScale() {
        // A zero image width gives no finite scale, so callers check the width first.
        return getWidth() / (float) loader.getWidth();
    }

    private int getMaxScrollY() {
        if (loader.getWidth() == 0) {
            return 0;
        }
        // For example a 4000 x 8000 image in a 1080 px wide view has scale 0.27 and is 2160 px
        // tall; in a 1920 px high view the scroll can go up to 240.
        return Math.max(0, (int) (loader.getHeight() * getScale()) - getHeight());
    }

    private int clampScrollY(int y) {
        return Math.max(0, Math.min(y, getMaxScrollY()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, clampScrollY(scroller.getCurrY()));
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int imageWidth = loader.getWidth();
        int imageHeight = loader.getHeight();
        if (imageWidth == 0 || imageHeight == 0 || getWidth() == 0) {
            return;
        }
        float scale = getScale();
        // For example a 4000 px wide image in a 1080 px view is decoded at sample size 2 (2000 px).
        int sampleSize = 1;
        // Doubling stops before the decoded width would fall below the view's width, so blocks are
        // drawn shrunk rather than enlarged, unless the image is narrower than the view and the
        // sample size stays 1.
        while (imageWidth / (sampleSize * 2) >= getWidth()) {
            sampleSize *= 2;
        }
        int blockSize = loader.getBlockSize(sampleSize);
        // The canvas is already moved by the scroll, so the visible rows are found in image pixels.
        int firstRow = (int) (getScrollY() / scale) / blockSize;
        // The row under the visible band's bottom, capped at the image's last row: an 8000 px tall
        // image with 1024 px blocks has rows 0 to 7, since (8000 - 1) / 1024 = 7.
        int lastRow = Math.min((int) ((getScrollY() + getHeight()) / scale) / blockSize, (imageHeight - 1) / blockSize);
        // Every column is requested because the image's whole width is in view.
        int lastCol = (imageWidth - 1) / blockSize;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = 0; col <= lastCol; col++) {
                // Null means the block is queued or decoding; it is drawn on the redraw that
                // onBlockImageLoadFinished asks for.
                Bitmap block = loader.getBlock(sampleSize, row, col);
                if (block != null) {
                    Rect rect = loader.getBlockRect(sampleSize, row, col);
                    // The block's bounds go from image pixels to view pixels, and the decoded
                    // bitmap, about 1/sampleSize of those bounds, is stretched into them.
                    drawRect.set(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
                    canvas.drawBitmap(block, null, drawRect, paint);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the loader reports a zero size, so nothing is drawn until setImage is called
        // again.
        loader.recycle();
    }

    @Override
    public void onLoadImageSize(int imageWidth, int imageHeight) {
        scrollTo(0, 0);
        invalidate();
    }

    @Override
    public void onBlockImageLoadFinished() {
        invalidate();
    }

    @Override
    public void onLoadFail(Exception e) {
        e.printStackTrace();
    }
}
