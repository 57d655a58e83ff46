package com.belvara.haitao.discovery.view.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

/**
 * The like burst. One overlay per activity, laid over its whole window: bang draws a ring that
 * grows around the tapped view and then dots that fly out of it, while the view pops back from a
 * small size. The overlay takes no touches.
 */
public class SmallBang extends View {

    private static final long DURATION = 700;
    private static final int DOT_COUNT = 12;
    private static final int[] DOT_COLORS = {0xFFF81948, 0xFFFFB300, 0xFF42A5F5, 0xFF66BB6A};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OvershootInterpolator overshoot = new OvershootInterpolator(3f);
    private ValueAnimator animator;
    private float centerX;
    private float centerY;
    private float radius;
    /**
     * 0 to 1 while a burst runs; 1 draws nothing.
     */
    private float progress = 1f;

    public SmallBang(Context context) {
        super(context);
    }

    /**
     * The activity's overlay, added over its window the first time.
     */
    public static SmallBang attach(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SmallBang) {
                return (SmallBang) decor.getChildAt(i);
            }
        }
        SmallBang smallBang = new SmallBang(activity);
        decor.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }

    /**
     * Bursts around view; radius is the ring's final radius in px. A burst still running is ended
     * first.
     */
    public void bang(final View view, float radius, final SmallBangListener listener) {
        if (animator != null) {
            animator.end();
        }
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        view.getLocationInWindow(target);
        centerX = target[0] - own[0] + view.getWidth() / 2f;
        centerY = target[1] - own[1] + view.getHeight() / 2f;
        this.radius = radius;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // The view is small while the ring grows, then pops back past its size.
                float scale = progress < 0.3f ? 0.2f : 0.2f + 0.8f * overshoot.getInterpolation((progress - 0.3f) / 0.7f);
                view.setScaleX(scale);
                view.setScaleY(scale);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progress = 1f;
                view.setScaleX(1f);
                view.setScaleY(1f);
                invalidate();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 1f) {
            return;
        }
        // Ring: grows to radius over the first 30 %, its stroke thinning to nothing.
        if (progress < 0.3f) {
            float ring = progress / 0.3f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(DOT_COLORS[0]);
            paint.setStrokeWidth(radius * (1f - ring));
            canvas.drawCircle(centerX, centerY, radius * ring, paint);
        }
        // Dots: leave the ring's edge from 20 % on, flying to twice the radius and shrinking.
        if (progress > 0.2f) {
            float fly = (progress - 0.2f) / 0.8f;
            float distance = radius * (1f + fly);
            float dotRadius = radius / 6f * (1f - fly);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < DOT_COUNT; i++) {
                double angle = 2 * Math.PI * i / DOT_COUNT;
                paint.setColor(DOT_COLORS[i % DOT_COLORS.length]);
                canvas.drawCircle(centerX + (float) (distance * Math.cos(angle)), centerY + (float) (distance * Math.sin(angle)), dotRadius, paint);
            }
        }
    }
}
