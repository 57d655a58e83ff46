/*
 * Shows search keys as a horizontally scrolling row of chips, each a TextView with a close icon
 * and its TypedKeyEntity as tag. mKeys and the chip row are kept in step: addByKey adds to both,
 * while a chip tap or the removal methods take entries out of both, finding chips by tag. Tapping
 * a chip removes it and reports the remaining keys, the removed key and its type to the listener.
 * After each layout, the row is scrolled to its right end when it is wider than the view.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.TypedKeyEntity;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.ArrayList;

/**
 * 搜索keyword，品牌名，类型名
 */
public class TypedKeysView extends HorizontalScrollView implements View.OnClickListener {
    private LinearLayout mLayout;
    /**
     * Entries are kept in the order they were added, and addByKey keeps duplicates out.
     */
    private final ArrayList<TypedKeyEntity> mKeys = new ArrayList<>();
    private Drawable mCloseDrawable;
    private OnKeyViewClickListener mOnKeyViewClickListener;


    public TypedKeysView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TypedKeysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Padding is dp10 on the sides and half of that vertically; the margin is half of dp10, on the
     * left only.
     */
    private TextView generateKeyView(TypedKeyEntity keyEntity) {
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dp10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding / 2, 0, 0, 0);
        TextView keyView = new TextView(getContext());
        keyView.setText(keyEntity.key);
        // The tag lets onClick and the removeAll methods map a chip back to its entity.
        keyView.setTag(keyEntity);
        // Uses the bounds set in init; all chips share that one drawable.
        keyView.setCompoundDrawables(null, null, mCloseDrawable, null);
        keyView.setCompoundDrawablePadding(10);
        keyView.setPadding(padding, padding / 2, padding, padding / 2);
        keyView.setTextColor(getContext().getResources().getColor(R.color.hh_brand_textcolor));
        keyView.setBackgroundResource(R.drawable.hh_btnhot_selector);
        keyView.setOnClickListener(this);
        keyView.setLayoutParams(layoutParams);

        return keyView;
    }

    private void init() {
        mCloseDrawable = getResources().getDrawable(R.drawable.hh_brand_close);
        // Bounds must be set here because chips attach the drawable with setCompoundDrawables,
        // which does not set them.
        mCloseDrawable.setBounds(0, 0, mCloseDrawable.getIntrinsicWidth(), mCloseDrawable.getIntrinsicHeight());
        mLayout = new LinearLayout(getContext());
        mLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    public boolean addByKey(String key, int keyType) {
        // Empty input or a single space is refused.
        if (TextUtils.isEmpty(key) || " ".equals(key))
            return false;

        TypedKeyEntity entity = TypedKeyEntity.create(keyType, key);
        // Duplicates are judged by TypedKeyEntity's equals.
        if (mKeys.contains(entity)) {
            return false;
        }
        mKeys.add(entity);
        TextView v = generateKeyView(entity);
        // With no children the index is -1, which appends. Otherwise the new chip goes before the
        // current last one, so adding A, then B, then C gives B, C, A.
        mLayout.addView(v, mLayout.getChildCount() - 1);
        return true;
    }

    public void clearAll() {
        mKeys.clear();
        mLayout.removeAllViews();
    }


    /**
     * Joins the entities' string forms with commas and no trailing comma, giving an empty string
     * when there are none; getKeywords builds the same string.
     */
    public String getKeys() {
        int size = mKeys.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(mKeys.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public String getKeywords() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = mKeys.size(); i < size; i++) {
            sb.append(mKeys.get(i));
            if (i != size - 1) {
                sb.append(",");
            }

        }
        return sb.toString();
    }

    public boolean hasKeys() {
        return CollectionUtils.isNotEmpty(mKeys);
    }

    public boolean isVisibile() {
        return mKeys.size() > 0;
    }


    @Override
    public void onClick(View v) {
        // The tag set in generateKeyView tells which key this chip holds.
        TypedKeyEntity keyEntity = (TypedKeyEntity) v.getTag();
        mKeys.remove(keyEntity);
        mLayout.removeView(v);
        if (mOnKeyViewClickListener != null) {
            // Called after the removal, so the first argument lists only the remaining keys.
            mOnKeyViewClickListener.onKeyViewClick(getKeywords(), keyEntity.key, keyEntity.keyType);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // When the chip row is wider than this view, scrolling by the difference brings its right
        // end into view.
        int width = r - l;
        if (mLayout != null) {
            int layoutWidth = mLayout.getWidth();
            if (layoutWidth > width) {
                scrollTo(layoutWidth - width, 0);
            }
        }
    }

    public interface OnKeyViewClickListener {
        void onKeyViewClick(String key, String value, int keyType);

    }

    public void removeAll() {
        mLayout.removeAllViews();
        mKeys.clear();
    }

    public void removeAllBrand() {
        // Iterates backwards so that removing an entry doesn't shift the entries not yet visited.
        for (int i = mKeys.size() - 1; i >= 0; i--) {
            TypedKeyEntity entity = mKeys.get(i);
            if (entity.keyType == TypedKeyEntity.TYPE_BRAND) {
                mKeys.remove(entity);
                // findViewWithTag compares tags with equals, locating the chip built for this
                // entity.
                View view = findViewWithTag(entity);
                if (view != null) {
                    mLayout.removeView(view);
                }
            }
        }
    }

    /**
     * Works like removeAllBrand, but for TYPE_CATE entries.
     */
    public void removeAllCates() {
        for (int i = mKeys.size() - 1; i >= 0; i--) {
            TypedKeyEntity entity = mKeys.get(i);
            if (TypedKeyEntity.TYPE_CATE == entity.keyType) {
                mKeys.remove(entity);

                View view = findViewWithTag(entity);
                if (view != null) {
                    mLayout.removeView(view);
                }
            }
        }
    }

    public void setOnKeyViewClickListener(OnKeyViewClickListener onKeyViewClickListener) {
        mOnKeyViewClickListener = onKeyViewClickListener;
    }
}
