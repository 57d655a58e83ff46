/*
 * Web view used inside a DetailViewPager. It turns off the on-screen zoom buttons at construction,
 * and on each touch down it registers itself with the nearest enclosing pager. The pager then
 * queries its left and right edge state to decide whether a horizontal drag turns the page or
 * scrolls the web content.
 */
package com.belvara.haitao.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

public class DetailCustWebView extends IxlaVikWebView {

    public DetailCustWebView(Context context) {
        this(context, null);
    }

    public DetailCustWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailCustWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableZoomController();
    }

    @SuppressLint("NewApi")
    private void disableZoomController() {
        // From Honeycomb on, pinch zoom stays available through the built-in controls while their
        // on-screen buttons are hidden; older versions take the reflective path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
        } else {
            getControlls();
        }
    }

        /**
         * 此为undocument API
         */
        private void getControlls() {

        // Any failure of the reflective lookup or call is printed and otherwise ignored.
        try {
            Class<?> webview = Class.forName("android.webkit.WebView");
            Method method = webview.getMethod("getZoomButtonsController");
            ZoomButtonsController mZoomButtonsController = (ZoomButtonsController) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setThisViewToParentViewPager() {
        ViewParent parent = getParent();
        while (null != parent) {
            if (parent instanceof DetailViewPager) {
                ((DetailViewPager) parent).setInnerWebView(this);
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Registers this view with the enclosing DetailViewPager on touch down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Registration happens during dispatch, after the pager's own ACTION_DOWN handling has
        // cleared its previous inner view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setThisViewToParentViewPager();
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isAtLeft(){
        return getScrollX()==0;
    }

    public boolean isAtTop() {
        return getScrollY() == 0;
    }

    public boolean isAtRight(){
        // Uses the same 2 px tolerance as CustHorizontalScrollView.isAtRight.
        return getWidth()+getScrollX()>= computeHorizontalScrollRange()-2;
    }

}
