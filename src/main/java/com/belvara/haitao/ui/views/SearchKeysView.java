/*
 * Shows search keywords as a horizontally scrolling row of removable chips, each a TextView with a
 * close icon, followed by a narrow inflated edit view kept as the last child. mKeys holds every
 * chip's text in display order, and mBrands holds the subset added as brands. Each chip is tagged
 * with its text so it can be found again for removal. Tapping a chip drops it from both lists and
 * reports the remaining comma-joined keywords to the listener. Each layout pass scrolls to the
 * right end so the newest chips stay in view.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;

public class SearchKeysView extends HorizontalScrollView implements View.OnClickListener {
  private final ArrayList<String> mKeys = new ArrayList<>();
  private final ArrayList<String> mBrands = new ArrayList<>();
  private OnKeyViewClickListener mOnKeyViewClickListener;
  private Drawable mCloseDrawable;
  private LinearLayout mLayout;
  private View mEditText;

  public SearchKeysView(Context context) {
    super(context);
    init();
  }

  public SearchKeysView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SearchKeysView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * 通过关键字构造结果的View
   */
  private TextView generateKeyView(String key) {
    TextView textView = new TextView(getContext());
    textView.setText(key);
    textView.setTag(key);
    textView.setCompoundDrawables(null, null, mCloseDrawable, null);
    textView.setCompoundDrawablePadding(10);
    textView.setBackgroundResource(R.drawable.hh_search_key);
    textView.setTextColor(Color.WHITE);
    // Padding, margins and drawable padding here are raw pixels, not dp.
    textView.setPadding(15, 10, 15, 10);
    textView.setOnClickListener(this);
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    textParams.setMargins(5, 0, 5, 0);
    textView.setLayoutParams(textParams);
    return textView;
  }

  private void init() {
    mCloseDrawable = getResources().getDrawable(R.drawable.hh_cate_close);
    // The bounds are set to the intrinsic size because setCompoundDrawables draws with whatever
    // bounds the drawable already holds.
    mCloseDrawable.setBounds(0, 0, mCloseDrawable.getIntrinsicWidth(), mCloseDrawable.getIntrinsicHeight());
    mLayout = new LinearLayout(getContext());
    mLayout.setGravity(Gravity.CENTER_VERTICAL);
    addView(mLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // The edit view is 16dp wide and full height. Chips are inserted at index childCount - 1,
    // which keeps it the last child.
    mEditText = LayoutInflater.from(getContext()).inflate(R.layout.hh_search_edt, null, false);
    mLayout.addView(mEditText, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 16.0F),
        LinearLayout.LayoutParams.MATCH_PARENT));
  }

  /**
   * 添加一个关键字
   *
   * @return true 添加成功 false 添加失败
   */
  public boolean addByKey(String key) {
    // Null, empty, a single space and duplicates are rejected with false; adding "shoes" twice
    // returns true, then false.
    if (mKeys.contains(key) || TextUtils.isEmpty(key) || " ".equals(key)) {
      return false;
    }
    mKeys.add(key);
    TextView textView = generateKeyView(key);
    mLayout.addView(textView, mLayout.getChildCount() - 1);
    return true;
  }

  /**
   * 添加品牌，已存在时移除
   *
   * @return true 已添加或移除 false 品牌为空
   */
  public boolean addOrRemoveByBrand(String brand) {
    if (TextUtils.isEmpty(brand) || " ".equals(brand)) {
      return false;
    }
    // A brand is added only if it is neither a brand nor a plain key yet. Otherwise the else
    // branch removes it, so text already added through addByKey is dropped rather than added as a
    // brand.
    if (!mBrands.contains(brand) && !mKeys.contains(brand)) {
      mKeys.add(brand);
      mBrands.add(brand);
      TextView textView = generateKeyView(brand);
      mLayout.addView(textView, mLayout.getChildCount() - 1);
    } else {
      mBrands.remove(brand);
      mKeys.remove(brand);
      View targetView = findViewWithTag(brand);
      if (targetView != null) {
        mLayout.removeView(targetView);
      }
    }
    return true;
  }

  /**
   * 清除所关键字和品牌
   */
  public void clearAll() {
    mKeys.clear();
    mBrands.clear();
    mLayout.removeAllViews();
    // Re-adding the edit view restores the row to its initial single-child state.
    mLayout.addView(mEditText);
  }

  /**
   * Joins mKeys with commas in display order, so ["a","b","c"] gives "a,b,c" and an empty list
   * gives "". getKeywords builds the same string.
   */
  public String getKeys() {
    int size = mKeys.size();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < size; ++i) {
      builder.append(mKeys.get(i));
      if (i != size - 1) {
        builder.append(",");
      }
    }
    return builder.toString();
  }

  /**
   * 获取所有关键字
   */
  public String getKeywords() {
    StringBuilder builder = new StringBuilder();
    int size = mKeys.size();
    for (int i = 0; i < size; ++i) {
      builder.append(mKeys.get(i));
      if (i != size - 1) {
        builder.append(",");
      }
    }
    return builder.toString();
  }

  @Override
  public void onClick(View view) {
    // generateKeyView is the only place here that sets this listener, so the tag is the chip's
    // text. The listener receives the keywords left after removal and the dropped key.
    String key = (String) view.getTag();
    mKeys.remove(key);
    mBrands.remove(key);
    mLayout.removeView(view);
    if (mOnKeyViewClickListener != null) {
      mOnKeyViewClickListener.onKeyViewClick(getKeywords(), key);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // When the row is wider than the view, scrolling to layoutW - width shows its right end; a
    // 900px row in a 600px view scrolls to 300.
    int width = r - l;
    if (mLayout != null) {
      int layoutW = mLayout.getWidth();
      if (layoutW > width) {
        scrollTo(layoutW - width, 0);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * 移除所有品牌
   */
  public void removeAllBrand() {
    // Each brand is removed from mKeys and its chip from the row, and mBrands is emptied
    // afterwards, leaving plain keys and the edit view in place.
    for (int i = mBrands.size() - 1; i >= 0; --i) {
      String brand = mBrands.get(i);
      if (mKeys.contains(brand)) {
        mKeys.remove(brand);
      }
      View targetView = findViewWithTag(brand);
      if (targetView != null) {
        mLayout.removeView(targetView);
      }
    }
    mBrands.clear();
  }

  public void setOnKeyViewClickListener(OnKeyViewClickListener onKeyViewClickListener) {
    mOnKeyViewClickListener = onKeyViewClickListener;
  }

  public interface OnKeyViewClickListener {
    void onKeyViewClick(String keywords, String dropKey);
  }
}
