/*
 * Draws a set of straight paths from a start dot, either by growing each line frame by frame in
 * onDraw or by revealing it with a dash phase driven by an ObjectAnimator. setPathList prepares
 * the stepping mode and setPathListAnimated builds the animator; the toggle methods show or hide
 * the view and restart the drawing. The isRuning flag, shared by these steps, blocks toggles until
 * a run ends, and at that point the optional labels layout is made visible. Visibility changes and
 * animator starts are posted to the main looper through handle.
 */
package com.belvara.haitao.ui.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class PathView extends View {
    /**
     * Created by the first setPathList or setPathListAnimated call; onDraw and drawWholePaths draw
     * nothing while it is null.
     */
    Paint paint;
    private List<CustomPath> pathList;
    ObjectAnimator animator;
    /**
     * Longest path length seen by setPathListAnimated; calls only ever raise it.
     */
    float length;
    FrameLayout labels;
    Handler handle = new Handler(Looper.getMainLooper());

    public PathView(Context context) {
        super(context);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True while a run is drawing. setPathList, toggleVisibility and the animator start set it;
     * onDraw reaching an end or the animator ending clears it.
     */
    boolean isRuning = false;
    /**
     * Dash and gap both equal the path length, and the offset shrinks as phase grows, so the drawn
     * part equals phase times length. With length 200 and phase 0.25 the offset is 150, leaving 50
     * pixels drawn.
     */
    private static PathEffect createPathEffect(float pathLength, float phase, float offset) {
        return new DashPathEffect(new float[]{pathLength, pathLength},
                pathLength - phase * pathLength);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) return;
        if (pathList != null && pathList.size() > 0) {
            // 任一路径到达终点即停止重绘
            boolean isAnyFinish = false;
            // Each path is drawn as a 5-pixel start dot plus a line from its start to its current
            // point; then the current point is advanced for the next frame.
            for (CustomPath path : pathList) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(path.startX, path.startY, 5, paint);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(path.startX, path.startY, path.currX, path.currY, paint);
                // Each frame, the end point moves one thirtieth of the horizontal span, using
                // integer division and at least one pixel. Example: start 0, end 100 gives a step
                // of 3, and the value is clamped so it never passes the end. Only the X coordinate
                // moves.
                if (path.endX > path.startX) {
                    if (path.currX < path.endX) {
                        path.currX = Math.min(path.endX,
                                path.currX + Math.max(1, (path.endX - path.startX) / 30));
                    } else {
                        path.currX = path.endX;
                        isAnyFinish = true;
                    }
                } else {
                    // For a path running leftward the step is negative: start 100 and end 0 give a
                    // step of -3, and Math.max keeps currX from passing the end.
                    if (path.currX > path.endX) {
                        path.currX = Math.max(path.endX,
                                path.currX + Math.min(-1, (path.endX - path.startX) / 30));
                    } else {
                        path.currX = path.endX;
                        isAnyFinish = true;
                    }
                }
            }
            // Redraws every 15 ms until some path reaches its end. Then labels are shown and
            // isRuning is cleared, so toggles work again.
            if (!isAnyFinish) {
                postInvalidateDelayed(15);
            } else {
                if (labels != null) labels.setVisibility(VISIBLE);
                isRuning = false;
            }
        }
    }

    /**
     * Draws each CustomPath's own Path geometry instead of the line to currX, with the same start
     * dot.
     */
    public void drawWholePaths(Canvas canvas) {

        if (paint == null) return;
        if (pathList != null && pathList.size() > 0) {
            for (CustomPath path : pathList) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(path.startX, path.startY, 5, paint);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
            }
        }
    }

    public void setPathList(List<CustomPath> pathList, FrameLayout label) {
        this.pathList = pathList;
        this.labels = label;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);

        }
        postInvalidate();
        // A run only counts as started when there are paths and the view is visible.
        isRuning = pathList != null && !pathList.isEmpty() && getVisibility() == VISIBLE;
    }

    public void setPathListAnimated(List<CustomPath> pathList, FrameLayout label) {
        this.pathList = pathList;
        this.labels = label;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);

        }
        // The longest measured path sets the dash length, so shorter paths are fully revealed
        // before phase reaches 1.
        for (Path p : pathList) {
            PathMeasure pm = new PathMeasure(p, false);
            float len = pm.getLength();
            if (len > length) {
                length = pm.getLength();
            }
        }
        // ObjectAnimator finds setPhase through the "phase" property name and calls it with values
        // from 0 to 1 over 800 ms.
        animator = ObjectAnimator.ofFloat(this, "phase", 0.0f, 1.0f);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(800);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRuning = false;
                if (getVisibility() == View.VISIBLE) {
                    label.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The start is posted to the main looper so the animator begins there, and isRuning is set
        // in the same step.
        handle.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
                isRuning = true;
            }
        });


    }

    /**
     * Requires the paint to exist. Only setPathListAnimated sets that up before the animator calls this.
     */
    public void setPhase(float phase) {
        Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
        paint.setPathEffect(createPathEffect(length, phase, 0.0f));
        postInvalidate();
    }

    /**
     * Ignored while a run is in progress. If the view is hidden, it becomes visible and every
     * current point is reset to its start, so onDraw grows the lines again; otherwise the view and
     * its labels are hidden.
     */
    public void toggleVisibility() {

        if (isRuning) return;

        handle.post(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                    if (pathList != null) {
                        for (CustomPath path : pathList) {
                            path.currX = path.startX;
                            path.currY = path.startY;
                        }
                    }
                    postInvalidate();
                    isRuning = true;
                } else {
                    setVisibility(GONE);
                    if (labels != null) labels.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Needs the animator from setPathListAnimated and does nothing while a run or the animator is
     * active. Showing restarts the animator; hiding also hides the labels.
     */
    public void toggleVisibilityAnimated() {

        if (isRuning) return;
        if (animator == null) return;
        if (animator.isRunning() || animator.isStarted()) return;
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                    if (animator != null) animator.start();
                    isRuning = true;
                } else {
                    setVisibility(GONE);
                    if (labels != null) labels.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * A Path that carries integer start, end and current coordinates. currX and currY mark the
     * moving end of the drawn line, and toggleVisibility resets them to the start.
     */
    public static class CustomPath extends Path {
        public int startX;
        public int startY;

        public int endX;
        public int endY;

        public int currX;
        public int currY;

        public int time;
    }


}
