/*
 * Banner carousel: a RelativeLayout holding a LoopViewPager whose height is its width times
 * aspectRate, plus an optional dot indicator created on demand. Pager selections arrive already
 * folded to real page indices and go to the indicator and to one outside listener. Once
 * startAutoTurning has run, a Handler chain advances one page every autoTurningTime milliseconds.
 * Touches pause that chain, releases restart it, and detaching from the window stops it. refresh
 * and setBannerPointView count pages through the pager, so they see nothing until an adapter is
 * set.
 */
package com.belvara.taofen8.widget.bannerpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.taofen8.sdk.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.lang.reflect.Field;

/**
 * 默认图片宽高比为32:10
 */
public class BannerPager extends RelativeLayout {

    private BannerPointView pointView;
    protected LoopViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 图片宽高比为32:10
     */
    private static final float ASPECT_RATE = 10f / 32f;

    /**
     * True once startAutoTurning has run; stopAutoTurning leaves it set, so touch releases and
     * reattachment restart the timer.
     */
    private boolean autoTurning = false;
    /**
     * True only while a turn is scheduled; the task checks it together with autoTurning before
     * paging.
     */
    private boolean turningActive = false;

    protected float aspectRate = ASPECT_RATE;

    private long autoTurningTime = 5000;

    private boolean pointEnable = true;

    private float touchDownX;
    private float touchDownY;


    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerPager, defStyleAttr, 0);
        aspectRate = typedArray.getFloat(R.styleable.BannerPager_aspectRate, ASPECT_RATE);

        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager = new LoopViewPager(context);

        // Replaces ViewPager's private scroller by reflection, so every scroll the pager animates
        // uses FixedSpeedScroller's fixed duration; if the field cannot be set, the trace is
        // printed and the default scroller stays.
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addView(viewPager, param);

        // LoopViewPager wraps this listener and reduces positions modulo the real page count
        // before these methods see them.
        viewPager.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (getBannerPointView() != null) {
                    getBannerPointView().selectPoint(position);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    /**
     * Creates the default indicator on first use and adds it at the bottom left with 10dp margins
     * (20dp on the right); returns null whenever pointEnable is false, even if a view exists.
     */
    private BannerPointView getBannerPointView() {
        if (!pointEnable) {
            return null;
        }
        if (pointView == null) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pointView = new BannerPointView(getContext());
            int margin = ScreenUtil.dpToPx(getContext(), 10.0F);
            param.setMargins(margin, margin, margin * 2, margin);
            param.addRule(ALIGN_PARENT_BOTTOM);
            param.addRule(ALIGN_PARENT_LEFT);
            addView(pointView, param);
        }
        return pointView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only after auto-turning was started: a press or drag cancels the pending turn, and
        // a release or cancel reschedules it with a full delay.
        if (autoTurning) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoTurning();
                    break;

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    stopAutoTurning();

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Worked example: width 1080 with ratio 10/32 gives 1080 × 0.3125 = 337.5, truncated to an
     * exact height of 337.
     */
    protected int getAspectHeightSpec(int widthSize) {
        return MeasureSpec.makeMeasureSpec(((int) (widthSize * aspectRate)), MeasureSpec.EXACTLY);
    }

    /**
     * Without an adapter this does nothing; otherwise it notifies the adapter and rebuilds the
     * dots, which hides them for one page or none.
     */
    public void refresh() {
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            if (getBannerPointView() != null) {
                getBannerPointView().setPointCount(viewPager.getRealCount());
            }
        }
    }

    private Handler handler = new Handler();

    public void startAutoTurning() {
        // Removing any pending task first keeps repeated calls from stacking several timers.
        stopAutoTurning();
        autoTurning = true;
        turningActive = true;
        handler.postDelayed(autoTurnTask, autoTurningTime);
    }

    public void stopAutoTurning() {
        turningActive = false;
        handler.removeCallbacks(autoTurnTask);
    }

    private Runnable autoTurnTask = new Runnable() {
        @Override
        public void run() {
            // Turns one page right with a smooth scroll, then schedules the next turn, a chain
            // that runs until stopAutoTurning removes it.
            if (autoTurning && viewPager != null && turningActive) {
                viewPager.scrollPageRight(true);
                startAutoTurning();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (autoTurning) {
            //如果开启了自动翻页，则重新开始定时器
            startAutoTurning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so no turns are posted while off screen.
        super.onDetachedFromWindow();

        //停止定时器
        stopAutoTurning();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only on ACTION_UP, when horizontal travel exceeds vertical: down (100,50) and
        // up (160,70) give 60/20 = 3 > 1, so the child page gets a cancel instead of a click. With
        // no vertical travel it never intercepts, which also avoids dividing by zero.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float deltaY = Math.abs(ev.getY() - touchDownY);
                float deltaX = Math.abs(upX - touchDownX);
                if (0 != deltaY && deltaX / deltaY > 1) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the offered width (0 when unspecified) and discards the offered height, measuring
        // the children with an exact height from getAspectHeightSpec instead.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        // 高度按宽度和宽高比计算
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = getAspectHeightSpec(childWidthSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (adapter != null) {
            viewPager.setAdapter(adapter);
            refresh();
        }
    }

    public void setAspectRate(float aspectRate) {
        this.aspectRate = aspectRate;
        requestLayout();
        refresh();
    }

    public void setAutoTurningTime(long autoTurningTime) {
        // Takes effect from the next scheduling; a turn already posted keeps its old delay.
        this.autoTurningTime = autoTurningTime;
    }

    public void setBannerPointView(BannerPointView bannerPointView) {
        // Only detaches the old indicator; the new view is not added as a child here, so the
        // caller places it. Passing null turns the dots off.
        if (pointView != null && indexOfChild(pointView) != -1) {
            removeView(pointView);
        }
        pointEnable = bannerPointView != null;
        pointView = bannerPointView;
        if (pointView != null) {
            pointView.setPointCount(viewPager.getRealCount());
        }
    }

    public void setCurrentItem(int item) {
        // LoopViewPager moves without animation to a looped index whose remainder is item.
        viewPager.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        pageChangeListener = onPageChangeListener;
    }

    public void setPageMargin(int pageMargin) {
        viewPager.setPageMargin(pageMargin);
    }

    public void setPointEnable(boolean pointEnable) {
        // Only governs getBannerPointView; an indicator already added stays on screen but gets no
        // updates while disabled.
        this.pointEnable = pointEnable;
    }
}
