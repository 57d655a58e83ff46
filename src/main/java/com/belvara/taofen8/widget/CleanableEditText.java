/*
 * Edit text that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. setDrawable decides the icon's visibility; it runs on
 * each text change, on focus change and once in init. Taps on the icon are found in onTouchEvent
 * from the bitmap's width, and the keyboard is shown or hidden after a 200 ms delay.
 */
package com.belvara.taofen8.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.belvara.taofen8.sdk.R;
import com.belvara.taofen8.sdk.util.ResourceUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class CleanableEditText extends AppCompatEditText {

  /**
   * Set by each constructor before init runs, because init needs it to get the input method
   * service.
   */
  private Context mContext;
  private boolean isClearShowing;

  private BitmapDrawable mClearDrawable;

  private InputMethodManager mInputMethodManager;
  /**
   * Separate focus callback, since init takes the view's own focus-change listener; replacing that
   * listener through setOnFocusChangeListener would stop the icon following focus.
   */
  OnFocusListener onFocusListener;

  public CleanableEditText(Context context) {
    super(context);
    this.mContext = context;
    init();
  }

  public CleanableEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    init();
  }

  public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.mContext = context;
    init();
  }

  private void hideKeyboard() {
    if (mInputMethodManager != null) {
      mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
  }

  /**
   * 焦点变化时更新清除图标并回调监听
   */
  private void handleFocusChange(View v, boolean hasFocus) {
    setDrawable();
    if (onFocusListener != null) {
      onFocusListener.onFocusChange(v, hasFocus);
    }
  }

  private void showKeyboard() {
    if (mInputMethodManager != null) {
      mInputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  private void init() {
    mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    mClearDrawable = (BitmapDrawable) ResourceUtil.getDrawable(R.drawable.sdk_tf8_search_clear);
    setFocusable(true);
    setFocusableInTouchMode(true);
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        setDrawable();
      }
    });

    setDrawable();
    setOnFocusChangeListener((v, hasFocus) -> handleFocusChange(v, hasFocus));
  }

  private void setDrawable() {
    setCompoundDrawablePadding(ScreenUtil.dpToPx(getContext(), 2));
    // Needs at least one character and focus, so the icon hides when text is cleared or focus
    // leaves.
    if (length() >= 1 && isFocused()) {
      showClear();
    } else {
      hideClear();
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  public void hideClear() {
    isClearShowing = false;
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
  }

  public void hideSoftInput() {
    postDelayed(() -> hideKeyboard(), 200);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isClearShowing && mClearDrawable != null) {
      // Without a bitmap there is no width to size the tap area, so clear handling is skipped.
      if (mClearDrawable.getBitmap() == null) {
        return super.onTouchEvent(event);
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // Tap area: right edge less right padding, widened by half the icon width on each side of
        // the icon. With right 1000, padding 20 and width 48 it spans 908 to 1004 over the visible
        // height.
        rect.right = rect.right - getPaddingRight();
        rect.left = rect.right - mClearDrawable.getBitmap().getWidth() - mClearDrawable.getBitmap().getWidth() / 2;
        rect.right = rect.right + mClearDrawable.getBitmap().getWidth() / 2;
        if (rect.contains(x, y)) {
          // The touch still goes on to super, and clearing fires afterTextChanged, which hides the
          // icon.
          setText("");
        }
      }
    }
    return super.onTouchEvent(event);
  }

  public void setOnFocusListener(OnFocusListener listener) {
    this.onFocusListener = listener;
  }

  public void showClear() {
    isClearShowing = true;
    setCompoundDrawablesWithIntrinsicBounds(null, null, mClearDrawable, null);
  }

  public void showSoftInput() {
    requestFocus();
    // Focus is requested first so the keyboard has a focused target when the delayed show runs.
    postDelayed(() -> showKeyboard(), 200);
  }

  public  interface OnFocusListener {
    void onFocusChange(View v, boolean hasFocus);
  }
}
