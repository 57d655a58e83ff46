/*
 * Abstract data-binding class for the hh_layout_home_title layout. It holds the four views a
 * concrete subclass passes in, along with the bound HomeFragment.IndicatorViewModel. Its static
 * inflate and bind factories all reach ViewDataBinding with that layout id. The overloads without
 * a component fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * overloads that take one.
 */
package com.belvara.haitao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belvara.haitao.R;
import com.belvara.haitao.module.home.HomeFragment;

public abstract class HhLayoutHomeTitleBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivRightIcon;
    @NonNull
    public final LinearLayout llTitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View vIndicator;
    @Bindable
    protected HomeFragment.IndicatorViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass may register for change
     * tracking. The view arguments are stored exactly as the subclass extracts them from the
     * inflated layout.
     */
    protected HhLayoutHomeTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivRightIcon
            , LinearLayout llTitle
            , TextView tvTitle
            , View vIndicator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivRightIcon = ivRightIcon;
        this.llTitle = llTitle;
        this.tvTitle = tvTitle;
        this.vIndicator = vIndicator;
    }

    @Nullable
    public HomeFragment.IndicatorViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable HomeFragment.IndicatorViewModel model);

    @NonNull
    public static HhLayoutHomeTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HhLayoutHomeTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a view already inflated from hh_layout_home_title instead of inflating a new one.
     */
    public static HhLayoutHomeTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HhLayoutHomeTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (HhLayoutHomeTitleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.hh_layout_home_title, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static HhLayoutHomeTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the root view to
        // a container itself.
        return (HhLayoutHomeTitleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.hh_layout_home_title, null, false, component);
    }

    @Deprecated
    public static HhLayoutHomeTitleBinding bind(@NonNull View view, @Nullable Object component) {
        return (HhLayoutHomeTitleBinding) bind(component, view, R.layout.hh_layout_home_title);
    }
}
