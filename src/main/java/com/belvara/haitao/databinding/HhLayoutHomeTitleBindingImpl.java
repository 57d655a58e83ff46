/*
 * Concrete binding for hh_layout_home_title that pushes the model's title text into tvTitle and
 * shows or hides vIndicator from its selected flag. Setters and observable callbacks only OR bits
 * into mDirtyFlags under the object lock and then request a rebind. executeBindings later takes
 * and clears those bits, re-registers the observables it reads, and updates only the views whose
 * bits are set.
 */
package com.belvara.haitao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belvara.haitao.BrIds;
import com.belvara.haitao.R;

public class HhLayoutHomeTitleBindingImpl extends HhLayoutHomeTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no binding expression go to slots 3 and 4 of the bindings array.
        // Slots 0 to 2 hold the root, tvTitle and vIndicator, which mapBindings locates from their
        // layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_title, 3);
        sViewsWithIds.put(R.id.iv_right_icon, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public HhLayoutHomeTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 5 slots, one more than the highest index read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HhLayoutHomeTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tags used to locate bound views are cleared once mapped, and setRootTag then records
        // this binding on the root so a later bind of the same view can find it.
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        this.vIndicator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing because 0x8 falls inside both the 0xd and 0xe masks in
                // executeBindings, which forces the title and the indicator to be rebound.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BrIds.viewModel == variableId) {
            setViewModel((com.belvara.haitao.module.home.HomeFragment.IndicatorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belvara.haitao.module.home.HomeFragment.IndicatorViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both the 0xd and 0xe masks, so a new model refreshes the title and the
            // indicator together.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BrIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field ids match the updateRegistration slots in executeBindings: 0 is the
                // title field and 1 is the selected flag.
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelShowIndicator((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only a change reported under BrIds._all marks the title dirty; any other field id is
        // ignored and returns false.
        if (fieldId == BrIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowIndicator(androidx.databinding.ObservableBoolean ViewModelShowIndicator, int fieldId) {
        if (fieldId == BrIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are read and cleared under the lock, so a change that arrives while views update
        // sets fresh bits and schedules another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        com.belvara.haitao.module.home.HomeFragment.IndicatorViewModel viewModel = mViewModel;
        int viewModelShowIndicatorViewVISIBLEViewGONE = 0;
        boolean viewModelShowIndicatorGet = false;
        androidx.databinding.ObservableBoolean viewModelShowIndicator = null;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    // This runs even when viewModelTitle is null, which drops the listener on a
                    // previous model's title so that model's later changes are no longer observed.
                    updateRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selected
                        viewModelShowIndicator = viewModel.selected;
                    }
                    updateRegistration(1, viewModelShowIndicator);


                    if (viewModelShowIndicator != null) {
                        // read viewModel.selected.get()
                        viewModelShowIndicatorGet = viewModelShowIndicator.get();
                    }
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelShowIndicatorGet) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read viewModel.selected.get() ? View.VISIBLE : View.GONE
                    viewModelShowIndicatorViewVISIBLEViewGONE = ((viewModelShowIndicatorGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null model or null title passes null text here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.vIndicator.setVisibility(viewModelShowIndicatorViewVISIBLEViewGONE);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* dirty flags
        0x1L: viewModel.title
        0x2L: viewModel.selected
        0x4L: viewModel
        0x8L: invalidate all
        0x10L / 0x20L: viewModel.selected.get() false / true
    */
}
