/*
 * Full-width popup for picking brands or categories from one of two RecyclerViews that share a
 * reset button and a confirm button. setDisplayType chooses which list is shown and which adapter
 * those buttons act on. It must run before the buttons are used: the default value 0 matches
 * neither display constant, so reset would clear nothing and confirm would pass a null list. Each
 * button reports to the Callback and then dismisses the window, which also fires onDismiss. The
 * brand and category data live in mBrands and mCates, the same list objects handed to the
 * adapters.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IntDef;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.module.searchresult.SortBrandAdapter;
import com.belvara.haitao.module.searchresult.SortCateAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SortWindow extends PopupWindow implements View.OnTouchListener {
    public static final int TYPE_SORT = 0;
    public static final int TYPE_ALL_BRAND = 1;

    @IntDef({DISPLAY_CATEGORY, DISPLAY_BRAND})
    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {
    }

    public static final int DISPLAY_CATEGORY = 20;
    public static final int DISPLAY_BRAND = 19;
    private final Context mContext;
    private @TYPE int mDisplayType;
    @Deprecated
    private int mSortType; // 排序类别
    private RecyclerView mRvAllBrand;
    private RecyclerView mRvAllCate;
    private Callback mCallback;
    private SortBrandAdapter mSortBrandAdapter;
    private SortCateAdapter mSortCateAdapter;
    private final ArrayList<String> mBrands = new ArrayList<>();
    private final ArrayList<String> mCates = new ArrayList<>();

    public SortWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {

        // Of the two setAnimationStyle calls, the later one with hh_Ppo_Animation is the style in
        // effect. setTouchInterceptor routes touches through onTouch first.
        setOutsideTouchable(false);
        setAnimationStyle(R.style.hh_PopAnim);
        setBackgroundDrawable(new ColorDrawable(
                mContext.getResources().getColor(R.color.hh_transparent)));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchInterceptor(this);
        setFocusable(true);
        setAnimationStyle(R.style.hh_Ppo_Animation);

        View view = View.inflate(mContext, R.layout.hh_sort_list, null);
        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDisplayType == DISPLAY_BRAND) {
                    mSortBrandAdapter.clearAll();
                }else if (mDisplayType == DISPLAY_CATEGORY){
                    mSortCateAdapter.clearAll();
                }
                if (mCallback != null) {

                    mCallback.onResetClick(mDisplayType);
                }

                dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Filled from the adapter that matches mDisplayType; it stays null for any other
                // value.
                ArrayList<String> seletedBrand = null;
                if (mDisplayType == DISPLAY_BRAND) {
                    seletedBrand = mSortBrandAdapter.confirm();
                }else if (mDisplayType == DISPLAY_CATEGORY){
                    seletedBrand = mSortCateAdapter.confirm();
                }

                if (mCallback != null) {

                    mCallback.onConfirmClick(mDisplayType, seletedBrand);
                }

                dismiss();
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCallback != null) {
                    mCallback.onDismiss();
                }
            }
        });

        mRvAllBrand = (RecyclerView) view.findViewById(R.id.rv_brand_all);
        mBrands.clear();
        // The adapters get mBrands and mCates themselves, so resetBrand and resetCate refill these
        // lists in place and call reset instead of building new adapters.
        mSortBrandAdapter = new SortBrandAdapter(mContext,mBrands);
        mRvAllBrand.setAdapter(mSortBrandAdapter);

        mRvAllCate = (RecyclerView) view.findViewById(R.id.rv_cat_all);
        mSortCateAdapter = new SortCateAdapter(mContext,mCates);
        mRvAllCate.setAdapter(mSortCateAdapter);

        setContentView(view);

    }

    /**
     * Appends the brand to the shared list, marks it selected in the adapter and redraws the whole
     * list. Calling it twice with the same brand adds a second entry to mBrands.
     */
    public void addBrand(String brand) {
        mBrands.add(brand);
        mSortBrandAdapter.addSelectedBrand(brand);
        mSortBrandAdapter.notifyDataSetChanged();
    }

    public void clearAllData() {
        clearBrandData();
        clearSortCateData();
    }

    public void clearBrandData() {
        mSortBrandAdapter.clearAll();
    }

    public void clearSortCateData() {
        mSortCateAdapter.clearAll();
    }

    public String getSelectedBrands() {
        return mSortBrandAdapter.getSeletedBrands();
    }

    public String getSeletedCates() {
        return mSortCateAdapter.getSeletedCates();
    }

    public int getSortType() {
        return mSortType;
    }

    public boolean hasSelectedBrand() {
        return mSortBrandAdapter.hasSelectedBrand();
    }

    public boolean hasSelectedCate() {
        return mSortCateAdapter.hasSelectedCate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is examined. Every event returns false, so it still reaches the popup's
        // own handling.
        if (MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View contentView = getContentView();
        if (contentView != null) {
            Rect rect = new Rect();
            ViewGroup group = (ViewGroup) contentView;
            // The reference area is the content view's child at index mSortType, which defaults to
            // 0. A press outside that child's visible on-screen rectangle dismisses the popup.
            View keyView = group.getChildAt(mSortType);
            keyView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return false;
    }

    public void removeBrand(String brand) {
        mSortBrandAdapter.remove(brand);
    }

    public void removeCate(String cate) { mSortCateAdapter.remove(cate);}

    /**
     * Replaces the contents rather than the list itself, keeping the same instance that was passed
     * to SortBrandAdapter.
     */
    public void resetBrand(List<String> brands) {
        mBrands.clear();
        mBrands.addAll(brands);
        mSortBrandAdapter.reset();
    }

    public void resetCate(List<String> cates){
        mCates.clear();
        mCates.addAll(cates);
        mSortCateAdapter.reset();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setDisplayType(@TYPE int type) {
        mDisplayType = type;
        // The brand list is visible only for DISPLAY_BRAND. The category list is visible for every
        // other value, including one that is neither constant.
        mRvAllBrand.setVisibility(type == DISPLAY_BRAND ? View.VISIBLE:View.GONE);
        mRvAllCate.setVisibility(mDisplayType == DISPLAY_BRAND ? View.GONE:View.VISIBLE);
    }

    public void setSortType(int type) {
        mSortType = type;
    }

    public interface Callback {
        void onResetClick(int type);

        /**
         * list is null when the display type was neither constant at confirm time.
         */
        void onConfirmClick(int type, ArrayList<String> list);

        /**
         * Also called after reset and confirm, since both dismiss the window.
         */
        void onDismiss();
    }
}
