package com.belvara.taofen8.base.adapter;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

public abstract class AbsItemVM<B extends ViewDataBinding> extends BaseObservable {

    public AbsItemVM() {
    }

    /**
     * Binding variable id under which this view model is set on the item layout.
     */
    public abstract int getItemBrId();

    /**
     * on binding view method with the adapter, position and item count. So you can get the position on the method
     */
    public void onBinding(@NonNull RecyclerBindingAdapter adapter, @NonNull B binding, int position, int itemCount) {
        // Each overload drops one argument and calls the next, so overriding any level still ends
        // in the variable being set.
        onBinding(binding, position, itemCount);
    }

    /**
     * on binding view method with the position. So you can get the position on the method
     */
    public void onBinding(@NonNull B binding, int position, int itemCount) {
        onBinding(binding);
    }

    /**
     * on binding view method.
     */
    public void onBinding(@NonNull B binding) {
        binding.setVariable(getItemBrId(), this);
    }

}
