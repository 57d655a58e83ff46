package com.belvara.haitao.utils.rxview;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Base for events tied to a source view. The view is fixed at construction and never changes.
 */
public abstract class ViewEvent<T extends View> {

    private final T view;

    /**
     * Create new event for {@code view}.
     *
     * @param view  The source {@link T} for this event.
     */
    protected ViewEvent(@NonNull T view) {
        this.view = view;
    }

    @NonNull
    public T getView() {
        return view;
    }
}
